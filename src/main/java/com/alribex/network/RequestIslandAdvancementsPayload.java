/*
 * Empty packet sent from client to server; its arrival alone is the request, answered by the
 * server handler registered in AlribexNetwork.
 */
package com.alribex.network;

import com.alribex.AlribexConstants;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client asks the server to resend progression data.
 */
public record RequestIslandAdvancementsPayload() implements CustomPacketPayload {

    public static final RequestIslandAdvancementsPayload INSTANCE = new RequestIslandAdvancementsPayload();

    public static final Type<RequestIslandAdvancementsPayload> TYPE = new Type<>(AlribexConstants.id("request_island_advancements"));

    /**
     * The unit codec writes no bytes and always decodes to the shared INSTANCE, since the record
     * carries no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestIslandAdvancementsPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
