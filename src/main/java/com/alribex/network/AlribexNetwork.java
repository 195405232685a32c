/*
 * Registers the mod's two custom payloads under protocol version "1": lists sent from server to
 * client land in AlribexIslandAdvancementsCache, and a request from a client makes the server
 * resend the list to that player through AlribexProgressionSync.
 */
package com.alribex.network;

import com.alribex.progression.AlribexProgressionSync;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class AlribexNetwork {

    private AlribexNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(
                IslandAdvancementsPayload.TYPE,
                IslandAdvancementsPayload.STREAM_CODEC,
                (payload, context) -> AlribexIslandAdvancementsCache.update(payload.entries())
        );

        registrar.playToServer(
                RequestIslandAdvancementsPayload.TYPE,
                RequestIslandAdvancementsPayload.STREAM_CODEC,
                (payload, context) -> {
                    Player player = context.player();
                    // Only a ServerPlayer can be sent a reply, so for any other player type the
                    // request does nothing.
                    if (player instanceof ServerPlayer serverPlayer) {
                        AlribexProgressionSync.sendTo(serverPlayer);
                    }
                }
        );
    }
}
