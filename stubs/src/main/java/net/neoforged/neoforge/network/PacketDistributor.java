// Stand-in for NeoForge's packet sender: encodes a payload with its registered codec, decodes it and hands it on.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Only the local client's player has a client to reach. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Other players get nothing here, where NeoForge sends over their connection.
        if (player == Minecraft.getInstance().player) {
            deliver(payload, true, player);
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, false, Minecraft.getInstance().player);
    }

    private static <T> void deliver(CustomPacketPayload payload, boolean toClient, Player player) {
        @SuppressWarnings("unchecked")
        PayloadRegistrar.Registration<T> registration =
                (PayloadRegistrar.Registration<T>) PayloadRegistrar.registration(payload.type().id(), toClient);
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        @SuppressWarnings("unchecked")
        T typed = (T) payload;
        registration.codec().encode(buffer, typed);
        // The handler runs inside this call on the sender's thread, not after a network hop.
        registration.handler().handle(registration.codec().decode(buffer), () -> player);
    }
}
