// Stand-in for Minecraft's world options: the seed and whether structures generate.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures) {
    public WorldOptions withStructures(boolean structures) {
        return new WorldOptions(seed, structures);
    }
}
