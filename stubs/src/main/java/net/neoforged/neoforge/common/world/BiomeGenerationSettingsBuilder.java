// Stand-in for NeoForge's editable biome generation settings: carver and feature ids per step.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.levelgen.GenerationStep;

public final class BiomeGenerationSettingsBuilder {
    private final Map<GenerationStep.Carving, List<String>> carvers = new EnumMap<>(GenerationStep.Carving.class);
    private final Map<GenerationStep.Decoration, List<String>> features = new EnumMap<>(GenerationStep.Decoration.class);

    /**
     * Entries are plain ids here, where NeoForge's lists hold registry holders of carvers and
     * placed features.
     */
    public List<String> getCarvers(GenerationStep.Carving step) {
        return carvers.computeIfAbsent(step, s -> new ArrayList<>());
    }

    public List<String> getFeatures(GenerationStep.Decoration step) {
        return features.computeIfAbsent(step, s -> new ArrayList<>());
    }
}
