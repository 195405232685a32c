/*
 * Connects server events to island progression and to the queued island-reveal jobs. On startup
 * the progression runtime state is synced from the server, and on shutdown all queued reveal jobs
 * are dropped. Each server tick advances reveal jobs for the overworld and then for the nether.
 * When a player logs in, the progression state is sent to that player. Earning a configured island
 * advancement tries to grant an island: success is logged with both island counts, and a refusal
 * messages the player.
 */
package com.alribex.progression;

import com.alribex.Alribex;
import com.alribex.AlribexConstants;
import com.alribex.config.AlribexConfig;
import com.alribex.config.AlribexConfigManager;
import com.alribex.worldgen.AlribexChunkRegenManager;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Handlers are static so the annotation can register them without an instance.
 */
@EventBusSubscriber(modid = AlribexConstants.MOD_ID)
public final class AlribexProgressionEvents {
    private AlribexProgressionEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        AlribexProgressionManager.syncRuntimeState(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Reveal jobs belong to this server; drop them before it goes away.
        AlribexChunkRegenManager.discard();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Each call moves the active job only when its level matches, so a nether job advances
        // during the second call.
        AlribexChunkRegenManager.tick(server.overworld());
        ServerLevel nether = server.getLevel(Level.NETHER);
        // getLevel returns null when the nether is not loaded, so only the overworld is ticked
        // then.
        if (nether != null) {
            AlribexChunkRegenManager.tick(nether);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players have state to send.
        if (event.getEntity() instanceof ServerPlayer player) {
            AlribexProgressionSync.sendTo(player);
        }
    }

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // A client-side level has no server, so the event is ignored there.
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        ResourceLocation advancementId = event.getAdvancement().id();
        // Advancements outside the configured list never affect progression.
        if (!AlribexConfigManager.get().isIslandAdvancement(advancementId)) {
            return;
        }

        boolean applied = AlribexProgressionManager.grantFromAdvancement(server, advancementId.toString(), player);
        if (applied) {
            Alribex.LOGGER.info(
                    "Alribex: {} unlocked a new island from {} (overworld {}, nether {})",
                    player.getName().getString(),
                    advancementId,
                    AlribexProgressionManager.getOverworldIslandCount(server),
                    AlribexProgressionManager.getNetherIslandCount(server)
            );
        } else if (!AlribexConfig.isNetherEntryAdvancement(advancementId)) {
            // A refused grant for the nether entry advancement sends no message.
            player.sendSystemMessage(Component.translatable(AlribexConstants.Lang.MESSAGE_ADVANCEMENT_ALREADY_COUNTED));
        }
    }
}
