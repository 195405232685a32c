// Stand-in for Minecraft's decoration region: the level a chunk is decorated in.
package net.minecraft.server.level;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;

public record WorldGenRegion(ServerLevel getLevel, ChunkAccess center) implements WorldGenLevel {
    @Override
    public int getSeaLevel() {
        return getLevel.getSeaLevel();
    }
}
