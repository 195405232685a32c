// Stand-in for Minecraft's section position.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

/**
 * A record here, while Minecraft's SectionPos extends Vec3i.
 */
public record SectionPos(int x, int y, int z) {
    public static SectionPos of(ChunkPos pos, int sectionY) {
        return new SectionPos(pos.x, sectionY, pos.z);
    }

    public static int sectionRelative(int blockCoordinate) {
        return blockCoordinate & 15;
    }
}
