// Stand-in for Minecraft's world border: only its size.
package net.minecraft.world.level.border;

public final class WorldBorder {
    private double size = 5.9999968E7;

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
