/*
 * Moves players who arrive in the Overworld or the Nether away from open water and onto the
 * nearest island. It acts only when that dimension's AlribexRadiusState is active with a positive
 * island radius and the arrival point lies outside island reach. It rounds the nearest island
 * center to a block, finds a standing height, lays a platform with headroom, tries to build a
 * portal there and then teleports the player onto the platform.
 */
package com.alribex.worldgen;

import com.alribex.Alribex;
import com.alribex.AlribexConstants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = AlribexConstants.MOD_ID)
public final class AlribexPortalEvents {
    private AlribexPortalEvents() {
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only server-side players can be moved, so any other entity is ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Arrivals in any dimension other than these two are left where they land.
        if (!Level.NETHER.equals(event.getTo()) && !Level.OVERWORLD.equals(event.getTo())) {
            return;
        }
        snapToNearestIsland(player);
    }

    private static void snapToNearestIsland(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        AlribexRadiusState.DimState state = AlribexRadiusState.of(level.dimension());
        int px = player.getBlockX();
        int pz = player.getBlockZ();
        // With islands off or a radius of 0 there is no island to move to, so the arrival stays.
        if (!state.isActive() || state.getIslandRadius() <= 0 || state.isWithinIslandReach(px, pz)) {
            return;
        }

        double[] center = state.nearestCenter(px, pz);
        int x = (int) Math.round(center[0]);
        int z = (int) Math.round(center[1]);
        // The platform and portal must use the same height that the teleport uses below.
        int y = standY(level, state, x, z);
        BlockPos stand = new BlockPos(x, y, z);
        // Runs before the portal and teleport so that the player lands on a solid block with two
        // air blocks above it.
        prepareStand(level, stand);

        // A failure to build the portal is logged only at debug level and does not stop the
        // teleport.
        try {
            // Uses the player's facing axis when it is horizontal, and otherwise X.
            level.getPortalForcer().createPortal(stand, player.getDirection().getAxis().isHorizontal()
                    ? player.getDirection().getAxis() : Direction.Axis.X);
        } catch (Exception e) {
            Alribex.LOGGER.debug("Alribex: could not create arrival portal at {}", stand, e);
        }

        // The offsets put the player at the block's center, one block above the platform.
        player.teleportTo(x + 0.5D, y + 1.0D, z + 0.5D);
        Alribex.LOGGER.info("Alribex: snapped portal arrival in {} to island ({}, {}, {})",
                level.dimension().location(), x, y, z);
    }

    private static int standY(ServerLevel level, AlribexRadiusState.DimState state, int x, int z) {
        int mapped = state.islandSurfaceY(x, z, level.getSeaLevel());
        // Integer.MIN_VALUE from islandSurfaceY means no surface is mapped here, so the heightmap
        // is used instead.
        if (mapped != Integer.MIN_VALUE) {
            return mapped;
        }
        int heightmap = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // Keeps the platform above sea level, e.g. sea level 63 with a heightmap value of 40 gives
        // 64.
        return Math.max(level.getSeaLevel() + 1, heightmap);
    }

    private static void prepareStand(ServerLevel level, BlockPos stand) {
        BlockState platform = Level.NETHER.equals(level.dimension())
                ? Blocks.NETHERRACK.defaultBlockState() : Blocks.STONE.defaultBlockState();
        // Air or any non-solid block is replaced, while an existing solid block is kept as the
        // floor.
        if (level.getBlockState(stand).isAir() || !level.getBlockState(stand).isSolid()) {
            level.setBlockAndUpdate(stand, platform);
        }
        // Clears the feet and head blocks above the platform.
        level.setBlockAndUpdate(stand.above(), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(stand.above(2), Blocks.AIR.defaultBlockState());
    }
}
