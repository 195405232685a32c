package com.alribex.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Restores the Nether's lava ocean after decoration: every column outside island reach gets back the
 * lava-ocean profile that the land mask and the raw stamp use, so nothing placed by features stays
 * over the lava.
 */
public final class AlribexNetherSanitizer {

    private AlribexNetherSanitizer() {
    }

    public static void sanitize(WorldGenLevel level, ChunkAccess chunk) {
        int sea = level.getSeaLevel();
        // Below sea level - 10 the profile is solid ground, which decoration may keep.
        int minY = Math.max(chunk.getMinBuildHeight(), sea - 10);
        int maxY = chunk.getMaxBuildHeight();
        BlockState lava = Blocks.LAVA.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        ChunkPos pos = chunk.getPos();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = pos.getMinBlockX() + localX;
                int z = pos.getMinBlockZ() + localZ;
                if (AlribexRadiusState.NETHER.isWithinIslandReach(x, z)) {
                    continue;
                }
                for (int y = minY; y < maxY; y++) {
                    chunk.setBlockState(cursor.set(x, y, z), y <= sea ? lava : air, false);
                }
            }
        }
    }
}
