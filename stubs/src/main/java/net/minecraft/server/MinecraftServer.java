// Stand-in for Minecraft's integrated server: starts the world, ticks it, runs commands and saves at stop.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class MinecraftServer {
    /** The stand-in's worlds all share one fixed seed. */
    private static final long SEED = 1_121_000L;

    private final Path worldDir;
    private final List<Path> modFiles;
    private final RegistryAccess registries;
    private final PrintStream out;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final PrimaryLevelData worldData = new PrimaryLevelData(new WorldOptions(SEED, true));
    private DimensionDataStorage dataStorage;

    public MinecraftServer(Path gameDir, List<Path> modFiles, RegistryAccess registries, PrintStream out) {
        this.worldDir = gameDir.resolve("world");
        this.modFiles = modFiles;
        this.registries = registries;
        this.out = out;
    }

    public void start() throws IOException {
        boolean newWorld = !Files.exists(worldDir);
        Files.createDirectories(worldDir.resolve("datapacks"));
        ResourceManager resources = reloadResources();
        applyBiomeModifiers(resources);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));

        dataStorage = new DimensionDataStorage(worldDir.resolve("data"), registries);
        // This stub builds only these two dimensions, each with one fixed biome and hand-made
        // noise settings, whereas the game creates every dimension listed in its level stem
        // registry, including the End.
        createLevel(Level.OVERWORLD, Biomes.PLAINS, settings(-64, 384, 63, Blocks.STONE, Blocks.WATER, DensityFunctions.ground(63)));
        createLevel(Level.NETHER, Biomes.NETHER_WASTES, settings(0, 256, 32, Blocks.NETHERRACK, Blocks.LAVA, DensityFunctions.shell(24, 128)));
        ServerLevel overworld = overworld();
        // A mod may pick a new world's spawn by cancelling the event; the stand-in keeps no spawn across starts.
        if (!newWorld || !NeoForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(overworld, worldData)).isCanceled()) {
            worldData.setSpawn(new BlockPos(0, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0), 0.0F);
        }
        overworld.setDefaultSpawnPos(worldData.getSpawnPos(), 0.0F);
        ChunkPos spawnChunk = new ChunkPos(worldData.getSpawnPos().getX() >> 4, worldData.getSpawnPos().getZ() >> 4);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                overworld.getChunkSource().addSpawnChunk(new ChunkPos(spawnChunk.x + dx, spawnChunk.z + dz));
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
        print("Done: world " + (newWorld ? "created" : "loaded"));
    }

    /** The mod file and each world datapack, read again; reload listeners and advancements take the new data. */
    public ResourceManager reloadResources() throws IOException {
        List<Path> packs = new ArrayList<>(modFiles);
        try (Stream<Path> datapacks = Files.list(worldDir.resolve("datapacks"))) {
            datapacks.filter(Files::isDirectory).sorted().forEach(packs::add);
        }
        ResourceManager manager = new ResourceManager(packs);
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        // Reloading here runs at once on the calling thread and returns the manager, unlike the
        // game's reload, which runs asynchronously and returns a future.
        event.getListeners().forEach(listener -> listener.reload(manager));
        advancements.reload(manager);
        return manager;
    }

    private void applyBiomeModifiers(ResourceManager resources) throws IOException {
        Codec<BiomeModifier> codec = Registry.dispatch(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, BiomeModifier::codec);
        List<BiomeModifier> modifiers = new ArrayList<>();
        for (Resource file : FileToIdConverter.json("neoforge/biome_modifier").listMatchingResources(resources).values()) {
            try (Reader reader = file.openAsReader()) {
                modifiers.add(codec.decode(JsonParser.parseReader(reader)));
            }
        }
        List<Holder.Reference<Biome>> biomes = registries.registryOrThrow(Registries.BIOME).listElements().toList();
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            for (BiomeModifier modifier : modifiers) {
                for (Holder<Biome> biome : biomes) {
                    // A fresh builder is made for each modifier, phase and biome here, and its
                    // result is dropped, so changes neither build on each other nor reach the
                    // biome. NeoForge instead runs all phases on one builder per biome and stores
                    // the result.
                    modifier.modify(biome, phase, new ModifiableBiomeInfo.BiomeInfo.Builder(biome.value().getGenerationSettings()));
                }
            }
        }
    }

    private static NoiseGeneratorSettings settings(int minY, int height, int seaLevel, Block block, Block fluid,
            DensityFunction terrain) {
        DensityFunction zero = DensityFunctions.zero();
        NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, zero, zero, zero, zero, zero, zero,
                terrain, terrain, zero, zero, zero);
        return new NoiseGeneratorSettings(new NoiseSettings(minY, height),
                block.defaultBlockState(), fluid.defaultBlockState(),
                router, null, List.of(), seaLevel, false, true, true, false);
    }

    private void createLevel(ResourceKey<Level> key, ResourceKey<Biome> biome, NoiseGeneratorSettings settings) {
        Holder<Biome> holder = registries.registryOrThrow(Registries.BIOME).getOrThrow(biome);
        levels.put(key, new ServerLevel(this, key, settings, new FixedBiomeSource(holder), dataStorage));
    }

    /**
     * One tick: queued tasks, the tick event, chunks around players and tickets loaded and the others saved
     * away, then one client tick.
     */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        // Only the Post tick event is posted here, and it runs before the chunk work; the game
        // posts Pre before the tick and Post after it.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (ServerLevel level : levels.values()) {
            Set<Long> wanted = new HashSet<>();
            for (ServerPlayer player : level.players()) {
                ChunkPos center = player.chunkPosition();
                int view = player.requestedViewDistance();
                for (int dx = -view; dx <= view; dx++) {
                    for (int dz = -view; dz <= view; dz++) {
                        wanted.add(ChunkPos.asLong(center.x + dx, center.z + dz));
                    }
                }
            }
            level.getChunkSource().keepLoaded(wanted);
        }
        // A client tick event is posted from the server tick in this stub, which the game's server
        // never does.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void stop() throws IOException {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        // Only the dimension data storage is saved on stop here; the game also saves chunks,
        // players and level data.
        dataStorage.save();
        print("Stopped: world saved");
    }

    /** Adds a player standing on the top block at the overworld spawn's x and z. */
    public ServerPlayer addPlayer(String name) {
        BlockPos spawn = overworld().getSharedSpawnPos();
        int y = overworld().getHeight(Heightmap.Types.MOTION_BLOCKING, spawn.getX(), spawn.getZ());
        ServerPlayer player = new ServerPlayer(name, overworld(), spawn.getX() + 0.5, y, spawn.getZ() + 0.5);
        playerList.getPlayers().add(player);
        return player;
    }

    public int runCommand(String line, CommandSourceStack source) {
        try {
            return commands.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }

    public void print(String line) {
        out.println(line);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public RegistryAccess registryAccess() {
        return registries;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }
}
