// Stand-in for Minecraft's noise settings: the generated height range.
package net.minecraft.world.level.levelgen;

public record NoiseSettings(int minY, int height) {
}
