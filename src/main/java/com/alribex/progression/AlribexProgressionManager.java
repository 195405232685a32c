/*
 * Server-side control of island unlocking: a grant adds a spiral slot to a dimension's saved
 * progress, pushes config and slots into AlribexRadiusState, regenerates the island's chunks
 * through AlribexChunkRegenManager and sends the updated advancement list to every player. Grants
 * from advancements are keyed by id, so each advancement unlocks at most one island, while
 * grantIsland adds one unconditionally. reset captures the unlocked slots, clears progress and
 * rebuilds those slots. syncRuntimeState is where saved slots and config reach the runtime state,
 * and it also sets both world borders to a fixed size.
 */
package com.alribex.progression;

import com.alribex.Alribex;
import com.alribex.AlribexConstants;
import com.alribex.config.AlribexConfig;
import com.alribex.config.AlribexConfigManager;
import com.alribex.persistence.AlribexSavedData;
import com.alribex.worldgen.AlribexChunkRegenManager;
import com.alribex.worldgen.AlribexIslandLayout;
import com.alribex.worldgen.AlribexRadiusState;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class AlribexProgressionManager {

    private AlribexProgressionManager() {}

    public static int getIslandRadius() {
        return AlribexConfigManager.get().baseRadius();
    }

    /**
     * Must run after any change to saved slots or config so AlribexRadiusState matches them; the
     * grant paths call it before revealing, so the runtime state already lists the new slot.
     */
    public static void syncRuntimeState(MinecraftServer server) {
        AlribexConfig config = AlribexConfigManager.get();
        AlribexRadiusState.setIslandRadius(config.baseRadius());
        AlribexRadiusState.setTransitionWidth(config.transitionWidth());
        AlribexSavedData data = AlribexSavedData.get(server);
        AlribexRadiusState.OVERWORLD.setSpiralIndices(data.overworld().getSpiralIndices());
        AlribexRadiusState.NETHER.setSpiralIndices(data.nether().getSpiralIndices());
        clearWorldBorder(server);
    }

    private static void clearWorldBorder(MinecraftServer server) {
        server.overworld().getWorldBorder().setSize(5.9999968E07);
        ServerLevel nether = server.getLevel(Level.NETHER);
        if (nether != null) {
            nether.getWorldBorder().setSize(5.9999968E07);
        }
    }

    public static int getIslandCount(MinecraftServer server, ResourceKey<Level> dimension) {
        return AlribexSavedData.get(server).of(dimension).getIslandCount();
    }

    public static int getOverworldIslandCount(MinecraftServer server) {
        return getIslandCount(server, Level.OVERWORLD);
    }

    public static int getNetherIslandCount(MinecraftServer server) {
        return getIslandCount(server, Level.NETHER);
    }

    /**
     * Grants at most one island per advancement per dimension — repeat triggers and re-earning the same advancement never add another island.
     *
     * @return true if a new island was granted
     */
    public static boolean grantFromAdvancement(MinecraftServer server, String advancementId, @Nullable ServerPlayer player) {
        // ResourceLocation.parse throws on a malformed id, so such a grant aborts before any state
        // changes.
        ResourceLocation id = ResourceLocation.parse(advancementId);
        // The configured Nether entry advancement never unlocks an island.
        if (AlribexConfig.isNetherEntryAdvancement(id)) {
            return false;
        }
        ResourceKey<Level> dimension = AlribexConfigManager.get().dimensionForAdvancement(id);
        AlribexSavedData.DimProgress data = AlribexSavedData.get(server).of(dimension);
        // An id that has already been counted returns false here, before a slot is computed, so no
        // sync or reveal happens.
        if (data.hasCounted(advancementId)) {
            return false;
        }
        // The slot comes from the highest unlocked index rather than the number of islands.
        int slot = nextFreeSlot(data);
        data.addIsland(slot, advancementId);
        syncRuntimeState(server);
        revealNewIsland(server, player, dimension, slot);
        return true;
    }

    /** Grants one island to the player's current dimension. */
    public static void grantIsland(MinecraftServer server, @Nullable ServerPlayer player) {
        grantIsland(server, player, dimensionOf(player));
    }

    /**
     * No guard on the advancement here: every call unlocks another slot in the given dimension.
     */
    public static void grantIsland(MinecraftServer server, @Nullable ServerPlayer player, ResourceKey<Level> dimension) {
        AlribexSavedData.DimProgress data = AlribexSavedData.get(server).of(dimension);
        int slot = nextFreeSlot(data);
        data.addIsland(slot);
        syncRuntimeState(server);
        revealNewIsland(server, player, dimension, slot);
    }

    /**
     * Falls back to the overworld when there is no player or when the player is in any dimension
     * other than the overworld or the Nether.
     */
    private static ResourceKey<Level> dimensionOf(@Nullable ServerPlayer player) {
        if (player != null) {
            ResourceKey<Level> dimension = player.level().dimension();
            if (Level.NETHER.equals(dimension) || Level.OVERWORLD.equals(dimension)) {
                return dimension;
            }
        }
        return Level.OVERWORLD;
    }

    private static int nextFreeSlot(AlribexSavedData.DimProgress data) {
        return AlribexIslandLayout.nextSlot(data.getHighestSpiralIndex());
    }

    private static void revealNewIsland(MinecraftServer server, @Nullable ServerPlayer player, ResourceKey<Level> dimension, int spiralIndex) {
        ServerLevel level = server.getLevel(dimension);
        // If the dimension is not loaded, the slot stays saved and pushed to the radius state, but
        // no chunks are rebuilt, no message is sent and clients are not updated.
        if (level == null) {
            Alribex.LOGGER.warn("Alribex: cannot reveal island, missing dimension {}", dimension.location());
            return;
        }

        AlribexConfig config = AlribexConfigManager.get();
        AlribexRadiusState.DimState state = AlribexRadiusState.of(dimension);
        // The ocean gap comes from the dimension's runtime state, which syncRuntimeState has just
        // refreshed.
        double[] center = AlribexIslandLayout.center(spiralIndex, config.baseRadius(), config.transitionWidth(), state.getOceanGap());
        // Rounded only for the log and the player message; revealIsland gets the unrounded center,
        // so a center of (-95.6, 40.2) is reported as (-96, 40).
        int cx = (int) Math.round(center[0]);
        int cz = (int) Math.round(center[1]);

        Alribex.LOGGER.info("Alribex: revealing {} island slot {} at ({}, {})", dimension.location(), spiralIndex, cx, cz);
        AlribexChunkRegenManager.revealIsland(level, center[0], center[1], config.baseRadius(), config.transitionWidth(), spiralIndex);

        if (player != null) {
            player.sendSystemMessage(Component.translatable(AlribexConstants.Lang.MESSAGE_ISLAND_REVEALED, cx, cz));
        }
        AlribexProgressionSync.sendToAll(server);
    }

    /**
     * Rebuilds the Nether spawn island once per world.
     */
    public static void repairNetherSpawn(MinecraftServer server) {
        AlribexSavedData data = AlribexSavedData.get(server);
        if (data.netherSpawnRepaired()) {
            return;
        }
        ServerLevel nether = server.getLevel(Level.NETHER);
        if (nether == null) {
            return;
        }
        // The flag is set before rebuilding, so the rebuild runs at most once per world; when the
        // Nether level is missing, the flag stays false and a later call tries again.
        data.setNetherSpawnRepaired(true);

        AlribexConfig config = AlribexConfigManager.get();
        AlribexChunkRegenManager.revealIsland(nether, 0, 0, config.baseRadius(), config.transitionWidth(), 0);
        Alribex.LOGGER.info("Alribex: rebuilding nether spawn island at (0, 0)");
    }

    /** Resets both dimensions to a single island and regenerates the previously unlocked island slots. */
    public static void reset(MinecraftServer server) {
        AlribexConfig config = AlribexConfigManager.get();
        AlribexSavedData data = AlribexSavedData.get(server);
        // The previous slots are read before resetAll, which leaves only slot 0.
        int[] overworldSlots = data.overworld().getSpiralIndices();
        int[] netherSlots = data.nether().getSpiralIndices();

        data.resetAll();
        // Synced before re-revealing, so the runtime state already holds only slot 0 when the old
        // slots are regenerated.
        syncRuntimeState(server);

        reReveal(server, Level.OVERWORLD, overworldSlots, config);
        reReveal(server, Level.NETHER, netherSlots, config);
        AlribexProgressionSync.sendToAll(server);
    }

    private static void reReveal(MinecraftServer server, ResourceKey<Level> dimension, int[] previousSlots, AlribexConfig config) {
        ServerLevel level = server.getLevel(dimension);
        if (level == null) {
            return;
        }
        for (int slot : previousSlots) {
            // Only overworld slot 0 is skipped; in the Nether every previous slot, including 0, is
            // rebuilt.
            if (slot == 0 && !Level.NETHER.equals(dimension)) {
                continue; // the overworld spawn slot is left untouched
            }
            // The layout's ocean gap is the runtime state's, so each slot is rebuilt where it was
            // revealed.
            double[] center = AlribexIslandLayout.center(slot, config.baseRadius(), config.transitionWidth(), AlribexIslandLayout.oceanGap(dimension));
            AlribexChunkRegenManager.revealIsland(level, center[0], center[1], config.baseRadius(), config.transitionWidth(), slot);
        }
    }
}
