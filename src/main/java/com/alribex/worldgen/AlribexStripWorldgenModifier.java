/*
 * Removes world features from the biomes listed in the "biomes" field, which CODEC reads from
 * data. NeoForge calls modify for each biome in each phase, and only the REMOVE phase of a listed
 * biome has any effect. In that case it empties every carver list, and every feature list except
 * vegetal decoration, so plants and trees still generate.
 */
package com.alribex.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * In the REMOVE phase, strips every carver and every feature step other than
 * {@link GenerationStep.Decoration#VEGETAL_DECORATION} from the configured biomes.
 */
public record AlribexStripWorldgenModifier(HolderSet<Biome> biomes) implements BiomeModifier {

    public static final MapCodec<AlribexStripWorldgenModifier> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(Biome.LIST_CODEC.fieldOf("biomes").forGetter(AlribexStripWorldgenModifier::biomes))
            .apply(instance, AlribexStripWorldgenModifier::new));

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Any other phase, or a biome outside the configured set, returns with the builder
        // unchanged.
        if (phase != Phase.REMOVE || !biomes.contains(biome)) {
            return;
        }
        for (GenerationStep.Carving step : GenerationStep.Carving.values()) {
            builder.getGenerationSettings().getCarvers(step).clear();
        }
        // Looping over values() covers every decoration step, so only VEGETAL_DECORATION keeps its
        // features.
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            if (step != GenerationStep.Decoration.VEGETAL_DECORATION) {
                builder.getGenerationSettings().getFeatures(step).clear();
            }
        }
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
