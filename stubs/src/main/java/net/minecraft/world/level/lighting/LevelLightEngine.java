// Stand-in for Minecraft's light engine; light is not simulated.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
