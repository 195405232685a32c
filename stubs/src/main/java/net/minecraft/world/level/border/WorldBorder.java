// Stand-in for Minecraft's world border; nothing in the stand-in is limited by it, so it keeps no size.
package net.minecraft.world.level.border;

public final class WorldBorder {
    public void setSize(double size) {
    }
}
