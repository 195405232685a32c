// Stand-in for Minecraft's level view handed to decoration.
package net.minecraft.world.level;

public interface WorldGenLevel {
    int getSeaLevel();
}
