// Stand-in for Minecraft's chunk map: loaded chunks, tickets, the saved store, and generation through its fields.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.blending.Blender;

public class ChunkMap {
    private final ServerLevel level;
    private ChunkGenerator generator;
    private RandomState randomState;
    private ChunkGeneratorStructureState chunkGeneratorState;
    private final Map<Long, ChunkHolder> loaded = new HashMap<>();
    /** Chunks moved out of memory; the stand-in keeps them as they were instead of on disk. */
    private final Map<Long, LevelChunk> saved = new HashMap<>();
    final Map<Long, Integer> tickets = new HashMap<>();
    final Set<Long> spawnChunks = new HashSet<>();

    ChunkMap(ServerLevel level, ChunkGenerator generator, RandomState randomState,
            ChunkGeneratorStructureState chunkGeneratorState) {
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
        this.chunkGeneratorState = chunkGeneratorState;
    }

    ChunkGenerator generator() {
        return generator;
    }

    RandomState randomState() {
        return randomState;
    }

    public ChunkGeneratorStructureState generatorState() {
        return chunkGeneratorState;
    }

    private ChunkHolder getUpdatingChunkIfPresent(long pos) {
        ChunkHolder holder = loaded.get(pos);
        return holder != null || !tickets.containsKey(pos) ? holder : new ChunkHolder(null);
    }

    public ChunkHolder getVisibleChunkIfPresent(long pos) {
        return loaded.get(pos);
    }

    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        if (!saved.containsKey(pos.toLong())) {
            return CompletableFuture.completedFuture(Optional.empty());
        }
        // The tag returned here holds only the chunk's xPos and zPos, not the saved chunk data the
        // game reads from disk.
        CompoundTag tag = new CompoundTag();
        tag.putInt("xPos", pos.x);
        tag.putInt("zPos", pos.z);
        return CompletableFuture.completedFuture(Optional.of(tag));
    }

    /** Only removal is supported: the store holds chunks, not tags. */
    public void write(ChunkPos pos, CompoundTag tag) {
        saved.remove(pos.toLong());
    }

    LevelChunk loadedChunk(long pos) {
        ChunkHolder holder = loaded.get(pos);
        return holder == null ? null : holder.chunk();
    }

    /** The chunk, loaded from the saved store or else generated. */
    LevelChunk load(ChunkPos pos) {
        LevelChunk chunk = loadedChunk(pos.toLong());
        if (chunk == null) {
            chunk = saved.remove(pos.toLong());
            if (chunk == null) {
                chunk = generate(pos);
            }
            loaded.put(pos.toLong(), new ChunkHolder(chunk));
        }
        return chunk;
    }

    /** Loads the wanted, ticketed and spawn chunks; every other loaded chunk goes to the saved store. */
    void keep(Set<Long> wanted) {
        Set<Long> keep = new HashSet<>(wanted);
        keep.addAll(tickets.keySet());
        keep.addAll(spawnChunks);
        for (long pos : keep) {
            load(ChunkPos.fromLong(pos));
        }
        // Chunks not kept are moved to the saved store at once here, with no unload delay as in
        // the game.
        for (long pos : new ArrayList<>(loaded.keySet())) {
            if (!keep.contains(pos)) {
                saved.put(pos, loaded.remove(pos).chunk());
            }
        }
    }

    /**
     * Generation here runs only biomes, noise, surface and decoration, in one synchronous pass;
     * structures, carvers and lighting steps of the game's chunk statuses are skipped.
     */
    private LevelChunk generate(ChunkPos pos) {
        Registry<Biome> biomes = level.registryAccess().registryOrThrow(Registries.BIOME);
        ProtoChunk proto = new ProtoChunk(pos, UpgradeData.EMPTY, level, biomes, null);
        generator.createBiomes(randomState, Blender.empty(), level.structureManager(), proto).join();
        generator.fillFromNoise(Blender.empty(), randomState, level.structureManager(), proto).join();
        generator.buildSurface(proto, new WorldGenerationContext(generator, level), randomState, level.structureManager(),
                level.getBiomeManager().withDifferentSource(proto), biomes, Blender.empty());
        LevelChunk chunk = new LevelChunk(level, proto);
        generator.applyBiomeDecoration(new WorldGenRegion(level, chunk), chunk, level.structureManager());
        return chunk;
    }
}
