// Stand-in for Minecraft's command source: the console (level 4) or a player.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public boolean hasPermission(int level) {
        return (player == null ? 4 : player.getPermissionLevel()) >= level;
    }

    /**
     * broadcastToOps is ignored here; in Minecraft, passing true also relays the message to the
     * other online operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (player == null) {
            server.print(message.getString());
        } else {
            player.sendSystemMessage(message);
        }
    }
}
