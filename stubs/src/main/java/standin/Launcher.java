// Stand-in launcher: loads the mod as NeoForge's loader does and runs a singleplayer game from console lines.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeGenerationSettingsBuilder;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private final Path gameDir;
    private final PrintStream out;
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private MinecraftServer server;
    private boolean running;

    public Launcher(Path gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
    }

    /** Runs a game in the folder given (run/ by default), one console line at a time, until stop. */
    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        launcher.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; launcher.running && (line = in.readLine()) != null; ) {
            launcher.line(line);
        }
        if (launcher.running) {
            launcher.line("stop");
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public void start() throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        FMLEnvironment.dist = Dist.CLIENT;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        Minecraft.reset();
        RegistryAccess registries = hostRegistries();
        Path modFile = loadMod();
        server = new MinecraftServer(gameDir, List.of(modFile), registries, out);
        server.start();
        running = true;
    }

    /**
     * Finds the mod file by its mods.toml, loads its classes without initialising them, constructs the declared
     * {@code @Mod} class, registers the {@code @EventBusSubscriber} classes and posts the mod-bus events.
     */
    private Path loadMod() throws Exception {
        URI toml = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        if ("jar".equals(toml.getScheme())) {
            try {
                FileSystems.newFileSystem(toml, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // The jar was opened by an earlier game in this process.
            }
        }
        Path root = Path.of(toml).getParent().getParent();
        // Every modId = "..." in the file counts as declared, dependency entries and commented
        // lines included, whereas FML reads only the [[mods]] tables.
        Set<String> declared = MOD_ID.matcher(Files.readString(root.resolve("META-INF/neoforge.mods.toml")))
                .results().map(match -> match.group(1)).collect(Collectors.toSet());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (!name.endsWith("module-info.class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader()));
                }
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                if (!declared.contains(mod.value())) {
                    throw new IllegalStateException("Mod " + mod.value() + " is not declared in its neoforge.mods.toml");
                }
                // Only a public constructor taking exactly (IEventBus, ModContainer) works here;
                // FML also accepts other combinations of those parameters and Dist, or none.
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(mod.value()));
            }
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                // Every annotated class goes to the game bus, whatever its annotation's bus, side
                // or mod id say; FML skips classes for the other side and sends MOD-bus ones to
                // the mod's bus.
                NeoForge.EVENT_BUS.register(type);
            }
        }
        // RegisterEvent is posted once, ahead of the payload and key mapping events, and that one
        // post fills every registry; NeoForge posts it once per registry.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        // Only each namespace's en_us.json is read, with no other language and no resource pack
        // overriding it.
        loadLanguage(root);
        return root;
    }

    private static void loadLanguage(Path root) throws Exception {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    Component.addTranslations(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        }
    }

    /** The host's own data: biomes with their tags and temperatures, and the fixed biome source type. */
    private static RegistryAccess hostRegistries() {
        RegistryAccess registries = new RegistryAccess();
        Registry<Biome> biomes = registries.registryOrThrow(Registries.BIOME);
        biome(biomes, "ocean", 0.5F, BiomeTags.IS_OCEAN);
        biome(biomes, "river", 0.5F, BiomeTags.IS_RIVER);
        biome(biomes, "forest", 0.7F, BiomeTags.IS_FOREST, BiomeTags.IS_OVERWORLD);
        biome(biomes, "plains", 0.8F, BiomeTags.IS_OVERWORLD);
        biome(biomes, "desert", 2.0F, BiomeTags.IS_OVERWORLD);
        biome(biomes, "snowy_plains", 0.0F, BiomeTags.IS_OVERWORLD);
        biome(biomes, "deep_dark", 0.8F, BiomeTags.IS_OVERWORLD);
        biome(biomes, "the_void", 0.5F);
        biome(biomes, "nether_wastes", 2.0F, BiomeTags.IS_NETHER);
        biome(biomes, "crimson_forest", 2.0F, BiomeTags.IS_NETHER);
        biome(biomes, "soul_sand_valley", 2.0F, BiomeTags.IS_NETHER);
        biome(biomes, "the_end", 0.5F, BiomeTags.IS_END);
        registries.registryOrThrow(Registries.BIOME_SOURCE).register(ResourceLocation.withDefaultNamespace("fixed"),
                FixedBiomeSource.CODEC);
        return registries;
    }

    @SafeVarargs
    private static void biome(Registry<Biome> biomes, String name, float temperature, TagKey<Biome>... tags) {
        BiomeGenerationSettingsBuilder settings = new BiomeGenerationSettingsBuilder();
        settings.getCarvers(GenerationStep.Carving.AIR).add("minecraft:cave");
        settings.getFeatures(GenerationStep.Decoration.UNDERGROUND_ORES).add("minecraft:ore_iron");
        settings.getFeatures(GenerationStep.Decoration.VEGETAL_DECORATION).add("minecraft:trees");
        Holder.Reference<Biome> holder = biomes.register(ResourceLocation.withDefaultNamespace(name), new Biome(temperature, settings));
        for (TagKey<Biome> tag : tags) {
            holder.addTag(tag);
        }
    }

    /** Runs one console line: a host word, a chat line starting with /, or a server command. */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1]);
                case "op" -> {
                    player(words[1]).setPermissionLevel(4);
                    out.println("Made " + words[1] + " a server operator");
                }
                case "advancement" -> {
                    if (!"grant".equals(words[1])) {
                        throw new IllegalArgumentException("Only advancement grant is supported");
                    }
                    grant(player(words[2]), ResourceLocation.parse(words[3]));
                }
                case "portal" -> portal(player(words[1]), words[2], Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        // Ticks run back to back on this thread as fast as they go, not at the
                        // game's twenty per second.
                        server.tick();
                    }
                }
                case "reload" -> {
                    server.reloadResources();
                    out.println("Reloaded data packs");
                }
                case "stop" -> {
                    server.stop();
                    running = false;
                }
                case "key" -> key(words[1].toUpperCase().charAt(0));
                case "screen" -> screen();
                case "search" -> widget(EditBox.class).insertText(line.trim().substring("search".length()).trim());
                case "filter" -> widget(CycleButton.class).onClick();
                case "scroll" -> openScreen().mouseScrolled(openScreen().width() / 2.0, openScreen().height() / 2.0, 0,
                        Double.parseDouble(words[1]));
                case "done" -> widget(Button.class).onClick();
                default -> {
                    if (line.startsWith("/")) {
                        server.runCommand(line.substring(1), new CommandSourceStack(server, localPlayer()));
                    } else {
                        server.runCommand(line.trim(), new CommandSourceStack(server, null));
                    }
                }
            }
        } catch (Exception e) {
            out.println("Error: " + e);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    private ServerPlayer localPlayer() {
        if (Minecraft.getInstance().player == null) {
            throw new IllegalStateException("No player has joined");
        }
        return (ServerPlayer) Minecraft.getInstance().player;
    }

    private void join(String name) {
        ServerPlayer player = server.addPlayer(name);
        if (Minecraft.getInstance().player == null) {
            Minecraft.getInstance().player = player;
        }
        out.println(name + " joined the game at " + player.blockPosition());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void grant(ServerPlayer player, ResourceLocation id) {
        AdvancementHolder advancement = server.getAdvancements().get(id);
        if (advancement == null) {
            out.println("No advancement was found by the name '" + id + "'");
        } else if (!player.getAdvancements().award(advancement)) {
            out.println(player.getName().getString() + " already has the advancement " + id);
        } else {
            out.println("Granted the advancement " + id + " to " + player.getName().getString());
            NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
        }
    }

    private void portal(ServerPlayer player, String dimension, int x, int z) {
        ResourceKey<Level> to = "the_nether".equals(dimension) ? Level.NETHER : Level.OVERWORLD;
        ServerLevel level = server.getLevel(to);
        // Moves straight to the surface of the given column, with no portal search and none of the
        // 8-to-1 nether coordinate scaling the game applies.
        player.changeDimension(level, x + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z + 0.5);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, to));
        out.println(player.getName().getString() + " is at " + player.blockPosition() + " in " + to.location());
    }

    /** Presses the key; the client handles it on its next tick, run right away. */
    private void key(char letter) {
        List<KeyMapping> pressed = keyMappings.stream().filter(mapping -> mapping.getKey() == letter).toList();
        if (pressed.isEmpty()) {
            out.println("No key mapping on " + letter);
        }
        pressed.forEach(KeyMapping::click);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private Screen openScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            throw new IllegalStateException("No screen is open");
        }
        return screen;
    }

    private void screen() {
        if (Minecraft.getInstance().screen == null) {
            out.println("(no screen open)");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        openScreen().render(graphics, 0, 0, 0.0F);
        graphics.lines().forEach(out::println);
    }

    private <T extends AbstractWidget> T widget(Class<T> type) {
        return openScreen().widgets().stream().filter(type::isInstance).map(type::cast).findFirst()
                .orElseThrow(() -> new IllegalStateException("The screen has no " + type.getSimpleName()));
    }
}
