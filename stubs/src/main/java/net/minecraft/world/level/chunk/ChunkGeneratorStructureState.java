// Stand-in for Minecraft's structure placement state: the structure sets it was built from.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;

public record ChunkGeneratorStructureState(List<?> structureSets) {
    public static ChunkGeneratorStructureState createForFlat(RandomState randomState, long seed, BiomeSource biomeSource,
            Stream<?> structureSets) {
        return new ChunkGeneratorStructureState(structureSets.toList());
    }
}
