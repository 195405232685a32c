/*
 * Builds the island advancement list and sends it to clients: one entry per advancement in the
 * config's list, filled from the server's loaded advancements and from the target player's own
 * progress, so each player gets a personal completed flag.
 */
package com.alribex.progression;

import com.alribex.config.AlribexConfigManager;
import com.alribex.network.IslandAdvancementsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class AlribexProgressionSync {

    private AlribexProgressionSync() {}

    public static void sendToAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendTo(player);
        }
    }

    public static void sendTo(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        // A player whose level has no server gets nothing.
        if (server == null) return;

        PacketDistributor.sendToPlayer(player, new IslandAdvancementsPayload(buildEntries(server, player)));
    }

    private static List<IslandAdvancementsPayload.Entry> buildEntries(MinecraftServer server, ServerPlayer player) {
        ServerAdvancementManager manager = server.getAdvancements();
        List<IslandAdvancementsPayload.Entry> entries = new ArrayList<>();

        for (ResourceLocation id : AlribexConfigManager.get().allAdvancements()) {
            AdvancementHolder holder = manager.get(id);
            // Defaults for an advancement that is not loaded: the id as title, an empty
            // description and icon, and not completed.
            Component title = Component.literal(id.toString());
            Component description = Component.empty();
            ItemStack icon = ItemStack.EMPTY;
            boolean completed = false;

            if (holder != null) {
                Optional<DisplayInfo> display = holder.value().display();
                // An advancement loaded without display info keeps the id title and empty icon but
                // still reports real completion.
                if (display.isPresent()) {
                    DisplayInfo info = display.get();
                    title = info.getTitle();
                    description = info.getDescription();
                    icon = info.getIcon();
                }
                // getOrStartProgress returns this player's progress for the advancement, so
                // completion is read for each player separately.
                completed = player.getAdvancements().getOrStartProgress(holder).isDone();
            }

            entries.add(new IslandAdvancementsPayload.Entry(id, title, description, icon, completed));
        }

        return entries;
    }
}
