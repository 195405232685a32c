// Stand-in for Minecraft's chunk generator: biomes from its biome source; decoration places nothing.
package net.minecraft.world.level.chunk;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Registry;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.blending.Blender;

public abstract class ChunkGenerator {
    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public CompletableFuture<ChunkAccess> createBiomes(RandomState randomState, Blender blender,
            StructureManager structureManager, ChunkAccess chunk) {
        // Fills the chunk on the calling thread and returns a finished future, where Minecraft
        // hands this work to a background executor.
        chunk.fillBiomesFromNoise(getBiomeSource(), randomState.sampler());
        return CompletableFuture.completedFuture(chunk);
    }

    public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk);

    public abstract void buildSurface(ChunkAccess chunk, WorldGenerationContext context, RandomState random,
            StructureManager structureManager, BiomeManager biomeManager, Registry<Biome> biomes, Blender blender);

    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
    }
}
