// Stand-in for Minecraft's structure manager; structures are not simulated.
package net.minecraft.world.level;

public final class StructureManager {
}
