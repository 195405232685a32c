// Stand-in for Minecraft's quart (4-block biome cell) coordinates.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    public static int toBlock(int quart) {
        return quart << 2;
    }

    public static int fromBlock(int block) {
        return block >> 2;
    }
}
