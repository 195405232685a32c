// Stand-in for Minecraft's noise generator: blocks from the router's final density, a plain grass surface.
package net.minecraft.world.level.levelgen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    /** The default block where the final density is above 0, the fluid at or below sea level, air above. */
    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk) {
        // Unlike the game, which samples density in cells, interpolates, runs aquifers and works
        // off-thread, this stub computes the final density at each block on the calling thread and
        // returns a completed future.
        NoiseGeneratorSettings config = settings.value();
        DensityFunction density = randomState.router().finalDensity();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
            for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
                for (int y = chunk.getMinBuildHeight(); y < chunk.getMaxBuildHeight(); y++) {
                    if (density.compute(new DensityFunction.SinglePointContext(x, y, z)) > 0) {
                        chunk.setBlockState(cursor.set(x, y, z), config.defaultBlock(), false);
                    } else if (y <= config.seaLevel()) {
                        chunk.setBlockState(cursor.set(x, y, z), config.defaultFluid(), false);
                    }
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    /** Stone columns topping out above sea level get a grass block and three dirt below it. */
    @Override
    public void buildSurface(ChunkAccess chunk, WorldGenerationContext context, RandomState random,
            StructureManager structureManager, BiomeManager biomeManager, Registry<Biome> biomes, Blender blender) {
        // The surface rule, biomes and random state are ignored here, unlike the game, which
        // builds the surface from the settings' surface rule.
        int sea = settings.value().seaLevel();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
            for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
                int top = chunk.getMaxBuildHeight() - 1;
                while (top > chunk.getMinBuildHeight() && chunk.getBlockState(cursor.set(x, top, z)).isAir()) {
                    top--;
                }
                if (top <= sea || !chunk.getBlockState(cursor.set(x, top, z)).is(Blocks.STONE)) {
                    continue;
                }
                chunk.setBlockState(cursor, Blocks.GRASS_BLOCK.defaultBlockState(), false);
                for (int y = top - 1; y >= top - 3 && chunk.getBlockState(cursor.set(x, y, z)).is(Blocks.STONE); y--) {
                    chunk.setBlockState(cursor, Blocks.DIRT.defaultBlockState(), false);
                }
            }
        }
    }
}
