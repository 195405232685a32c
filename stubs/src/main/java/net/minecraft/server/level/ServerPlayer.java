// Stand-in for Minecraft's server player: permission level, advancement progress and a counting connection.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int permissionLevel;

    public ServerPlayer(String name, ServerLevel level, double x, double y, double z) {
        super(name, level, x, y, z);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public int requestedViewDistance() {
        // This is fixed at 2 here, while the game takes it from the client's settings; with 2,
        // ticking keeps a 5 by 5 chunk square around each player.
        return 2;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public void sendSystemMessage(Component message) {
        serverLevel().getServer().print("[to " + getName().getString() + "] " + message.getString());
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** Moves the player into another level. */
    public void changeDimension(ServerLevel target, double x, double y, double z) {
        level = target;
        teleportTo(x, y, z);
    }
}
