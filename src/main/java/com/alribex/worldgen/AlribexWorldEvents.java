/*
 * Takes over overworld spawn creation. It syncs progression state, injects the land mask into the
 * level, then pins spawn at x=0, z=0 on sea level. Non-server levels and other dimensions pass
 * through untouched.
 */
package com.alribex.worldgen;

import com.alribex.Alribex;
import com.alribex.AlribexConstants;
import com.alribex.progression.AlribexProgressionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = AlribexConstants.MOD_ID)
public final class AlribexWorldEvents {
    private AlribexWorldEvents() {
    }

    @SubscribeEvent
    public static void onCreateSpawnPosition(LevelEvent.CreateSpawnPosition event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!Level.OVERWORLD.equals(level.dimension())) {
            return;
        }

        // Runs before injection, so progression state is synced even when injection then fails.
        AlribexProgressionManager.syncRuntimeState(level.getServer());
        try {
            AlribexWorldGenInjector.injectInto(level);
        } catch (Throwable t) {
            Alribex.LOGGER.error("Alribex: could not inject land mask before spawn generation on overworld", t);
            // Returning here leaves the event uncancelled, so the default spawn placement still
            // runs.
            return;
        }

        int seaLevel = level.getSeaLevel();
        event.getSettings().setSpawn(new BlockPos(0, seaLevel, 0), 0.0F);
        // Cancelling keeps the default spawn search from overriding the position set just above.
        event.setCanceled(true);

        Alribex.LOGGER.info("Alribex: overworld spawn pinned to (0, {}, 0)", seaLevel);
    }
}
