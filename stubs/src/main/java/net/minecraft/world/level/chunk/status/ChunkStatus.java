// Stand-in for Minecraft's chunk generation stages that the mod names.
package net.minecraft.world.level.chunk.status;

import java.util.EnumSet;

import net.minecraft.world.level.levelgen.Heightmap;

public enum ChunkStatus {
    BIOMES, NOISE, FULL;

    public EnumSet<Heightmap.Types> heightmapsAfter() {
        return EnumSet.allOf(Heightmap.Types.class);
    }
}
