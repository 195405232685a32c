// Stand-in for Minecraft's heightmaps; the host scans columns on demand, so priming keeps nothing.
package net.minecraft.world.level.levelgen;

import java.util.Set;

import net.minecraft.world.level.chunk.ChunkAccess;

public final class Heightmap {
    private Heightmap() {
    }

    public static void primeHeightmaps(ChunkAccess chunk, Set<Types> types) {
    }

    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
