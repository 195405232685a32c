// Stand-in for Minecraft's chunk holder: a loaded or ticketed chunk position.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public record ChunkHolder(LevelChunk chunk) {
    public LevelChunk getTickingChunk() {
        return chunk;
    }
}
