/*
 * A noise chunk generator that runs the vanilla noise pipeline with terrain blending disabled and
 * adds island-specific surface steps. Biome creation, noise filling and surface building all pass
 * Blender.empty(). buildSurface refills the chunk's biomes from the island biome source, runs the
 * surface rules, turns shore soil near sea level to sand, then normalizes snow. Decoration refills
 * the biomes again outside the nether, then either sanitizes nether chunks or normalizes snow a
 * second time. Shore placement reads the shared AlribexRadiusState for the overworld's active flag
 * and the ocean blend.
 */
package com.alribex.worldgen;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.blending.Blender;

public final class AlribexNoiseChunkGenerator extends NoiseBasedChunkGenerator {

    /**
     * Sampler whose six climate parameters are all constant zero, with no spawn targets;
     * decoration has no RandomState, so the biome refill there uses this instead.
     */
    private static final Climate.Sampler BIOME_SAMPLER = new Climate.Sampler(
        DensityFunctions.zero(), DensityFunctions.zero(), DensityFunctions.zero(),
        DensityFunctions.zero(), DensityFunctions.zero(), DensityFunctions.zero(),
        List.of());

    public AlribexNoiseChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource, settings);
    }

    /** Creates biomes with {@code Blender.empty()} instead of the given blender. */
    @Override
    public CompletableFuture<ChunkAccess> createBiomes(
        RandomState randomState, Blender blender, StructureManager structureManager, ChunkAccess chunk
    ) {
        return super.createBiomes(randomState, Blender.empty(), structureManager, chunk);
    }

    /** Fills from noise with {@code Blender.empty()} instead of the given blender. */
    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(
        Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk
    ) {
        return super.fillFromNoise(Blender.empty(), randomState, structureManager, chunk);
    }

    /**
     * Fills the chunk's biomes from the island biome source before the surface rules run, then
     * lays the beach and normalizes snow on the islands.
     */
    @Override
    public void buildSurface(
        ChunkAccess chunk, WorldGenerationContext context, RandomState random,
        StructureManager structureManager, BiomeManager biomeManager, Registry<Biome> biomes, Blender blender
    ) {
        // The refill must come before super.buildSurface so that the surface rules pick blocks for
        // the island biomes rather than the delegate's.
        unifyIslandBiomes(chunk, random.sampler());
        super.buildSurface(chunk, context, random, structureManager, biomeManager, biomes, Blender.empty());
        layBeach(chunk);
        if (getBiomeSource() instanceof AlribexOceanBiomeSource islands) {
            AlribexSnowNormalizer.apply(chunk, islands, generatorSettings().value().seaLevel());
        }
    }

    /**
     * Turns the top soil of shore columns near sea level into sand, up to three blocks deep,
     * stopping at the first block that is not shore soil. Skipped for netherrack-based settings.
     */
    private void layBeach(ChunkAccess chunk) {
        // Does nothing when the overworld state is inactive or the settings place netherrack as
        // the default block.
        if (!AlribexRadiusState.OVERWORLD.isActive() || generatorSettings().value().defaultBlock().is(Blocks.NETHERRACK)) return;
        int sea = generatorSettings().value().seaLevel();
        ChunkPos pos = chunk.getPos();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState sand = Blocks.SAND.defaultBlockState();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = pos.getMinBlockX() + lx;
                int wz = pos.getMinBlockZ() + lz;
                double shore = AlribexRadiusState.oceanBlend(wx, wz);
                // Only the shore band gets sand: a blend of 0.5 qualifies, while 0.05 (inland) and
                // 1.0 (open ocean) are skipped.
                if (shore < 0.12D || shore >= 1.0D) continue;
                int top = findSurface(chunk, p, wx, wz, sea);
                // With sea level 63, only surfaces from y 61 to 67 are sanded; columns with no
                // solid block are skipped as well.
                if (top == Integer.MIN_VALUE || top > sea + 4 || top < sea - 2) continue;
                for (int i = 0; i < 3; i++) {
                    int y = top - i;
                    BlockState state = chunk.getBlockState(p.set(wx, y, wz));
                    // Stops at the first block that is not soil, so the sand never replaces what
                    // lies beneath it. Sand and stone count as soil, so they are overwritten too.
                    if (!isShoreSoil(state)) break;
                    chunk.setBlockState(p, sand, false);
                }
            }
        }
    }

    /** Scan down from well above sea; return the column's top non-air non-water block, else MIN_VALUE. */
    private static int findSurface(ChunkAccess chunk, BlockPos.MutableBlockPos p, int wx, int wz, int sea) {
        int minY = chunk.getMinBuildHeight();
        // Caps the scan at sea + 48 (111 for sea level 63). Taller terrain returns the cap itself,
        // which the caller then rejects as too high.
        int topY = Math.min(chunk.getMaxBuildHeight() - 1, sea + 48);
        // The bottom layer at minY is never checked, so a column that is solid only there returns
        // MIN_VALUE.
        for (int y = topY; y > minY; y--) {
            BlockState s = chunk.getBlockState(p.set(wx, y, wz));
            if (!s.isAir() && !s.is(Blocks.WATER)) return y;
        }
        return Integer.MIN_VALUE;
    }

    /** True for any block that can be a column-top / shallow soil the shore sand should override. */
    private static boolean isShoreSoil(BlockState s) {
        return s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.DIRT) || s.is(Blocks.COARSE_DIRT)
            || s.is(Blocks.ROOTED_DIRT) || s.is(Blocks.PODZOL) || s.is(Blocks.MUD)
            || s.is(Blocks.SAND) || s.is(Blocks.STONE);
    }

    @Override
    public void applyBiomeDecoration(
        WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager
    ) {
        // Island biomes are refilled only outside the nether; unifyIslandBiomes skips
        // nether-flagged sources by itself as well.
        if (!isNether(level)) {
            unifyIslandBiomes(chunk, BIOME_SAMPLER);
        }
        super.applyBiomeDecoration(level, chunk, structureManager);
        if (isNether(level)) {
            AlribexNetherSanitizer.sanitize(level, chunk);
        } else if (getBiomeSource() instanceof AlribexOceanBiomeSource islands) {
            AlribexSnowNormalizer.apply(chunk, islands, generatorSettings().value().seaLevel());
        }
    }

    private void unifyIslandBiomes(ChunkAccess chunk, Climate.Sampler sampler) {
        // Only a non-nether AlribexOceanBiomeSource replaces the chunk's biomes; any other biome
        // source leaves them as generated.
        if (!(getBiomeSource() instanceof AlribexOceanBiomeSource islands) || islands.nether()) return;
        chunk.fillBiomesFromNoise(islands, sampler);
    }

    /**
     * Resolves the dimension from a ServerLevel, or from the level behind a WorldGenRegion; any
     * other level type counts as not the nether.
     */
    private static boolean isNether(WorldGenLevel level) {
        if (level instanceof ServerLevel sl) {
            return Level.NETHER.equals(sl.dimension());
        }
        if (level instanceof WorldGenRegion wgr) {
            return Level.NETHER.equals(wgr.getLevel().dimension());
        }
        return false;
    }
}
