package com.alribex.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Normalizes snow on overworld islands: columns whose nearest island biome is cold get a snow layer on their ground,
 * all other columns have snow removed.
 */
public final class AlribexSnowNormalizer {

    /** Base temperature below which an island's biome counts as snowy. */
    private static final float SNOW_TEMPERATURE = 0.15f;

    private AlribexSnowNormalizer() {
    }

    public static void apply(ChunkAccess chunk, AlribexOceanBiomeSource biomes, int seaLevel) {
        // Snow is handled only for overworld islands; Nether biome sources and disabled islands
        // leave the chunk untouched.
        if (!AlribexRadiusState.OVERWORLD.isActive() || biomes.nether()) {
            return;
        }
        ChunkPos pos = chunk.getPos();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState snowLayer = Blocks.SNOW.defaultBlockState();
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockState sand = Blocks.SAND.defaultBlockState();
        // The scan window runs from sea level − 16 to sea level + 160, clipped to the build
        // limits. For sea level 63 that is 47 to 223.
        int maxY = Math.min(chunk.getMaxBuildHeight() - 1, seaLevel + 160);
        int minY = Math.max(chunk.getMinBuildHeight(), seaLevel - 16);

        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = pos.getMinBlockX() + localX;
                int z = pos.getMinBlockZ() + localZ;
                boolean snow = snowAt(biomes, x, z);
                if (snow) {
                    int ground = Integer.MIN_VALUE;
                    BlockState groundState = air;
                    for (int y = maxY; y >= minY; y--) {
                        BlockState state = chunk.getBlockState(cursor.set(x, y, z));
                        if (state.isAir() || state.is(Blocks.SNOW) || isCover(state)) {
                            continue; // scan through cover to the real surface
                        }
                        // A fluid block ends the scan without a ground, so submerged columns never
                        // get snow.
                        if (state.getFluidState().isEmpty()) {
                            ground = y;
                            groundState = state;
                        }
                        break;
                    }
                    // A column with nothing but cover in the window is also skipped.
                    if (ground == Integer.MIN_VALUE || groundState.is(Blocks.SNOW_BLOCK)
                            || groundState.is(Blocks.POWDER_SNOW) || groundState.is(Blocks.ICE)
                            || groundState.is(Blocks.PACKED_ICE)) {
                        continue; // underwater stays out; solid snow already correct
                    }
                    int aboveY = ground + 1;
                    // Ground at the top of the window leaves no room for a layer.
                    if (aboveY > maxY) {
                        continue;
                    }
                    BlockState above = chunk.getBlockState(cursor.set(x, aboveY, z));
                    // Plants and other cover sitting on the ground are replaced by the snow layer.
                    if (above.isAir() || above.is(Blocks.SNOW) || isCover(above)) {
                        chunk.setBlockState(cursor, snowLayer, false);
                        markSnowy(chunk, cursor, x, ground, z, true);
                    }
                } else {
                    wipeSnow(chunk, cursor, x, z, maxY, minY, seaLevel, air, grass, sand);
                }
            }
        }
    }

    /**
     * Wipes any stray snow out of a warm column: snow layers become air, snow blocks become sand near sea level in the
     * coast band and grass elsewhere, and snowy flags are cleared.
     */
    private static void wipeSnow(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z, int maxY, int minY,
            int seaLevel, BlockState air, BlockState grass, BlockState sand) {
        double blend = AlribexRadiusState.oceanBlend(x, z);
        for (int y = maxY; y >= minY; y--) {
            BlockState state = chunk.getBlockState(cursor.set(x, y, z));
            if (state.is(Blocks.SNOW)) {
                chunk.setBlockState(cursor, air, false);
            } else if (state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.POWDER_SNOW)) {
                // A blend of 0.12 or more means the column is in the coast band. There, blocks up
                // to sea level + 4 (67 at sea level 63) become sand.
                BlockState replacement = blend >= 0.12 && y <= seaLevel + 4 ? sand : grass;
                chunk.setBlockState(cursor, replacement, false);
            } else if (state.hasProperty(SnowyDirtBlock.SNOWY) && state.getValue(SnowyDirtBlock.SNOWY)) {
                chunk.setBlockState(cursor, state.setValue(SnowyDirtBlock.SNOWY, Boolean.FALSE), false);
            }
        }
    }

    /** True when the biome at the nearest island's centre is cold enough for snow at this column. */
    private static boolean snowAt(AlribexOceanBiomeSource biomes, int x, int z) {
        AlribexRadiusState.DimState overworld = AlribexRadiusState.OVERWORLD;
        if (!overworld.isWithinIslandReach(x, z)) {
            return false;
        }
        double[] center = overworld.nearestCenter(x, z);
        // The biome is sampled at the island's centre, so every column of one island, coast band
        // included, gets the same snow decision.
        Holder<Biome> island = biomes.biomeAt(Mth.floor(center[0]), Mth.floor(center[1]));
        // A missing biome means no snow; a temperature of exactly 0.15 counts as warm.
        return island != null && island.value().getBaseTemperature() < SNOW_TEMPERATURE;
    }

    /** Non-solid, replaceable, dry cover the surface scan should see through on its way to the ground. */
    private static boolean isCover(BlockState state) {
        return !state.isSolid() && state.canBeReplaced() && state.getFluidState().isEmpty();
    }

    /** Sets a surface block's snowy flag when it differs from {@code snowy}. */
    private static void markSnowy(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int y, int z,
            boolean snowy) {
        BlockState state = chunk.getBlockState(cursor.set(x, y, z));
        // Blocks are written only when the flag actually changes.
        if (state.hasProperty(SnowyDirtBlock.SNOWY) && state.getValue(SnowyDirtBlock.SNOWY) != snowy) {
            chunk.setBlockState(cursor, state.setValue(SnowyDirtBlock.SNOWY, snowy), false);
        }
    }
}
