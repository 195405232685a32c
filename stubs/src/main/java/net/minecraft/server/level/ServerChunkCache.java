// Stand-in for Minecraft's server chunk source; generation reads the chunk map's generator and random state.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState,
            ChunkGeneratorStructureState structureState) {
        this.chunkMap = new ChunkMap(level, generator, randomState, structureState);
    }

    public ChunkGenerator getGenerator() {
        return chunkMap.generator();
    }

    public RandomState randomState() {
        return chunkMap.randomState();
    }

    public LevelChunk getChunkNow(int x, int z) {
        return chunkMap.loadedChunk(ChunkPos.asLong(x, z));
    }

    /** Loads the chunk, from the saved store or by generating it. */
    public LevelChunk getChunk(int x, int z) {
        return chunkMap.load(new ChunkPos(x, z));
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        chunkMap.tickets.merge(pos.toLong(), 1, Integer::sum);
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        chunkMap.tickets.computeIfPresent(pos.toLong(), (key, count) -> count > 1 ? count - 1 : null);
    }

    private void runDistanceManagerUpdates() {
        for (long pos : Set.copyOf(chunkMap.tickets.keySet())) {
            chunkMap.load(ChunkPos.fromLong(pos));
        }
    }

    /** Keeps these chunks and the ticketed and spawn ones loaded; saves the rest away. */
    public void keepLoaded(Set<Long> wanted) {
        chunkMap.keep(wanted);
    }

    public void addSpawnChunk(ChunkPos pos) {
        chunkMap.spawnChunks.add(pos.toLong());
        getChunk(pos.x, pos.z);
    }
}
