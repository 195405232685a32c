/*
 * Packet sent from server to client that carries one Entry per tracked advancement: its id,
 * display title and description, icon, and whether the receiving player has finished it. The
 * payload codec applies the list codec to Entry's composite codec, so entries are written and read
 * in list order, each with its fields in declared order.
 */
package com.alribex.network;

import com.alribex.AlribexConstants;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record IslandAdvancementsPayload(List<Entry> entries) implements CustomPacketPayload {

    public static final Type<IslandAdvancementsPayload> TYPE = new Type<>(AlribexConstants.id("island_advancements"));

    public static final StreamCodec<RegistryFriendlyByteBuf, IslandAdvancementsPayload> STREAM_CODEC = Entry.STREAM_CODEC
            .apply(ByteBufCodecs.list())
            .map(IslandAdvancementsPayload::new, IslandAdvancementsPayload::entries);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record Entry(
            ResourceLocation id,
            Component title,
            Component description,
            ItemStack icon,
            boolean completed
    ) {
        /**
         * OPTIONAL_STREAM_CODEC is used for the icon so that an empty ItemStack still encodes; the
         * sync sends one for advancements without display info.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, Entry::id,
                ComponentSerialization.STREAM_CODEC, Entry::title,
                ComponentSerialization.STREAM_CODEC, Entry::description,
                ItemStack.OPTIONAL_STREAM_CODEC, Entry::icon,
                ByteBufCodecs.BOOL, Entry::completed,
                Entry::new
        );
    }
}
