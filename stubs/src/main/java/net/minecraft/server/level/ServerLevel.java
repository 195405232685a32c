// Stand-in for Minecraft's server level: one dimension's chunks, players, spawn and data.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.portal.PortalForcer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final NoiseGeneratorSettings settings;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final WorldBorder worldBorder = new WorldBorder();
    private final PortalForcer portalForcer = new PortalForcer();
    private final StructureManager structureManager = new StructureManager();
    private final ThreadedLevelLightEngine lightEngine = new ThreadedLevelLightEngine();
    private BlockPos spawn = BlockPos.ZERO;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, NoiseGeneratorSettings settings,
            BiomeSource biomeSource, DimensionDataStorage dataStorage) {
        this.server = server;
        this.dimension = dimension;
        this.settings = settings;
        this.dataStorage = dataStorage;
        RandomState randomState = RandomState.create(settings, registryAccess().lookupOrThrow(Registries.NOISE), getSeed());
        // Building the structure state with an empty stream gives no structure sets, so no
        // structures are placed, unlike the game's noise generator setup.
        this.chunkSource = new ServerChunkCache(this, new NoiseBasedChunkGenerator(biomeSource, Holder.direct(settings)),
                randomState, ChunkGeneratorStructureState.createForFlat(randomState, getSeed(), biomeSource, Stream.empty()));
    }

    @Override
    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public long getSeed() {
        return server.getWorldData().worldGenOptions().seed();
    }

    @Override
    public int getSeaLevel() {
        return settings.seaLevel();
    }

    public int getMinBuildHeight() {
        return settings.noiseSettings().minY();
    }

    public int getHeight() {
        return settings.noiseSettings().height();
    }

    public int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public PortalForcer getPortalForcer() {
        return portalForcer;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public BiomeManager getBiomeManager() {
        return new BiomeManager();
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        spawn = pos;
    }

    public BlockPos getSharedSpawnPos() {
        return spawn;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    /**
     * Only players are searched here, not all entities of the level as in the game.
     */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return players().stream().<Entity>map(player -> player)
                .filter(entity -> entity != except && box.contains(entity.getX(), entity.getY(), entity.getZ()))
                .filter(filter).toList();
    }

    private LevelChunk chunkAt(BlockPos pos) {
        return chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public BlockState getBlockState(BlockPos pos) {
        return chunkAt(pos).getBlockState(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // The block is set straight into the chunk here, with no neighbor updates or client
        // syncing as the game's setBlockAndUpdate does.
        return chunkAt(pos).setBlockState(pos, state, false) != null;
    }

    /** The lowest y above the column's top block of the given kind; the bottom for an empty column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // This stub loads or generates the chunk and scans the column from the top down on each
        // call, whereas the game reads stored heightmaps and gives the bottom height for a chunk
        // that is not loaded.
        LevelChunk chunk = chunkSource.getChunk(x >> 4, z >> 4);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockState state = chunk.getBlockState(cursor.set(x, y, z));
            boolean counts = type == Heightmap.Types.WORLD_SURFACE ? !state.isAir()
                    : state.isSolid() || !state.getFluidState().isEmpty();
            if (counts) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }
}
