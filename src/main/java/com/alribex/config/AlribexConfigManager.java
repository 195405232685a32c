package com.alribex.config;

import com.alribex.Alribex;
import com.alribex.AlribexConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the human-facing progression file into an {@link AlribexConfig}.
 *
 * <p>Auto-generated at {@code config/alribex/progression.json} when missing.
 * If the file can't be read or parsed, the error is logged and the built-in
 * defaults are used; ids that don't parse are skipped.
 *
 * <p>Layering: {@code current = merge(datapackOverlay, fileConfig)}. The datapack
 * overlay is the merge of every {@code data/*&#47;alribex/progression.json} found
 * in loaded data packs; if none ship one, the file configuration is used as is.
 */
public final class AlribexConfigManager {

    private AlribexConfigManager() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Volatile so readers on other threads see a newly published snapshot without taking the lock.
     */
    private static volatile AlribexConfig current = AlribexConfig.defaults();

    /** Parsed contents of datapack progression files, or null while no pack ships one. */
    @Nullable
    private static volatile AlribexConfig datapackOverlay = null;

    /** Resolved configuration snapshot. Safe to read from any thread. */
    public static AlribexConfig get() {
        return current;
    }

    /** {@code <gameDir>/config/alribex/progression.json}. */
    public static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve(AlribexConstants.MOD_ID).resolve(AlribexConstants.CONFIG_FILE);
    }

    /** (Re)reads the file and overlays any datapack configuration. */
    public static synchronized void load() {
        // Each load starts from the file; the datapack overlay is kept separately so a file edit
        // and a datapack reload can each re-resolve without losing the other.
        Path path = configPath();
        AlribexConfig fileConfig;
        try {
            // A missing file is written with defaults and those defaults are used directly without
            // parsing back.
            if (Files.notExists(path)) {
                Files.createDirectories(path.getParent());
                Files.writeString(path, GSON.toJson(toJson(AlribexConfig.defaults())));
                Alribex.LOGGER.info("Alribex: created default config at {}", path);
                fileConfig = AlribexConfig.defaults();
            } else {
                JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
                fileConfig = fromJson(json);
            }
        } catch (Exception e) {
            Alribex.LOGGER.error("Alribex: failed to read {}, keeping defaults", path, e);
            fileConfig = AlribexConfig.defaults();
        }

        // The file config is the override, so its radius and width win over datapack values, while
        // advancement lists are unioned.
        current = merge(datapackOverlay, fileConfig);
        Alribex.LOGGER.info("Alribex: config loaded (radius={}, overworld {} advancements, nether {} advancements; biomes auto)",
                current.baseRadius(), current.overworld().advancements().size(), current.nether().advancements().size());
    }

    /** Alias of {@link #load()}. */
    public static synchronized void reload() {
        load();
    }

    /**
     * Sets the datapack overlay (null when no pack ships a progression file) and
     * re-resolves the active configuration.
     */
    public static synchronized void setDatapackOverlay(@Nullable AlribexConfig overlay) {
        datapackOverlay = overlay;
        load();
    }

    /**
     * Layers {@code override} over {@code base}. Advancements union within each
     * dimension; radius and transition width come from {@code override}. When
     * {@code base} is null the result is simply {@code override}.
     */
    public static AlribexConfig merge(@Nullable AlribexConfig base, AlribexConfig override) {
        // Advancement order is base first then override, with duplicates kept at their first
        // position by the LinkedHashSet.
        if (base == null) {
            return override;
        }
        return new AlribexConfig(
                override.baseRadius(),
                override.transitionWidth(),
                mergePack(base.overworld(), override.overworld()),
                mergePack(base.nether(), override.nether()));
    }

    private static AlribexConfig.DimensionPack mergePack(
            AlribexConfig.DimensionPack base, AlribexConfig.DimensionPack override) {
        Set<ResourceLocation> advancements = new LinkedHashSet<>(base.advancements());
        advancements.addAll(override.advancements());
        return new AlribexConfig.DimensionPack(new ArrayList<>(advancements));
    }

    /**
     * Parses a config/datapack file: {@code {"baseRadius": int, "transitionWidth":
     * int, "overworld": {..}, "nether": {..}}}. Falls back to defaults for missing
     * fields. A file without the {@code overworld} object (the older flat format)
     * migrates its flat advancement list: ids under {@code nether/} become Nether
     * advancements, all others the Overworld's.
     */
    public static AlribexConfig fromJson(JsonObject json) {
        AlribexConfig defaults = AlribexConfig.defaults();
        int baseRadius = getInt(json, "baseRadius", defaults.baseRadius());
        int transitionWidth = getInt(json, "transitionWidth", defaults.transitionWidth());

        // A non-object overworld value is treated like a missing one and routes to the flat legacy
        // format.
        if (json.has("overworld") && json.get("overworld").isJsonObject()) {
            AlribexConfig.DimensionPack overworld =
                    packFromJson(json.getAsJsonObject("overworld"), defaults.overworld());
            AlribexConfig.DimensionPack nether = json.has("nether") && json.get("nether").isJsonObject()
                    ? packFromJson(json.getAsJsonObject("nether"), defaults.nether())
                    : defaults.nether();
            return new AlribexConfig(baseRadius, transitionWidth, overworld, nether);
        }

        return fromLegacyJson(json, defaults, baseRadius, transitionWidth);
    }

    private static AlribexConfig fromLegacyJson(JsonObject json, AlribexConfig defaults,
                                                 int baseRadius, int transitionWidth) {
        if (!json.has("advancements")) {
            return new AlribexConfig(baseRadius, transitionWidth,
                    defaults.overworld(), defaults.nether());
        }

        List<ResourceLocation> overworld = new ArrayList<>();
        List<ResourceLocation> nether = new ArrayList<>();
        for (ResourceLocation id : readIds(json.get("advancements"))) {
            // Only the path prefix is checked, so a modded namespace with a nether/ path also
            // lands in the Nether list.
            if (id.getPath().startsWith("nether/")) {
                nether.add(id);
            } else {
                overworld.add(id);
            }
        }

        // An empty split falls back to defaults per dimension, so a legacy file listing only
        // Nether ids keeps the default Overworld line.
        AlribexConfig.DimensionPack overworldPack = overworld.isEmpty()
                ? defaults.overworld()
                : new AlribexConfig.DimensionPack(overworld);
        AlribexConfig.DimensionPack netherPack = nether.isEmpty()
                ? defaults.nether()
                : new AlribexConfig.DimensionPack(nether);
        return new AlribexConfig(baseRadius, transitionWidth, overworldPack, netherPack);
    }

    private static AlribexConfig.DimensionPack packFromJson(
            JsonObject json, AlribexConfig.DimensionPack defaults) {
        List<ResourceLocation> advancements =
                json.has("advancements") ? readIds(json.get("advancements")) : defaults.advancements();
        // An empty or non-array list means defaults, so a config cannot disable a dimension by
        // listing nothing; ids removed by the root filter are dropped after this check, so a list
        // of only roots yields an empty pack.
        if (advancements.isEmpty()) {
            advancements = defaults.advancements();
        }
        return new AlribexConfig.DimensionPack(advancements);
    }

    private static List<ResourceLocation> readIds(JsonElement element) {
        List<ResourceLocation> ids = new ArrayList<>();
        if (element == null || !element.isJsonArray()) {
            return ids;
        }
        for (JsonElement entry : element.getAsJsonArray()) {
            // getAsString throws on an object or array entry, which aborts the whole parse rather
            // than skipping that entry.
            ResourceLocation id = parseId(entry.getAsString());
            if (id == null) {
                Alribex.LOGGER.warn("Alribex: skipping invalid id '{}'", entry);
                continue;
            }
            ids.add(id);
        }
        return ids;
    }

    public static JsonObject toJson(AlribexConfig config) {
        JsonObject json = new JsonObject();
        json.addProperty("baseRadius", config.baseRadius());
        json.addProperty("transitionWidth", config.transitionWidth());
        json.add("overworld", packToJson(config.overworld()));
        json.add("nether", packToJson(config.nether()));
        return json;
    }

    private static JsonObject packToJson(AlribexConfig.DimensionPack pack) {
        JsonObject json = new JsonObject();
        json.add("advancements", toArray(pack.advancements()));
        return json;
    }

    private static JsonArray toArray(List<ResourceLocation> ids) {
        JsonArray array = new JsonArray();
        ids.forEach(id -> array.add(id.toString()));
        return array;
    }

    private static int getInt(JsonObject json, String key, int fallback) {
        // A key present with a non-numeric value throws instead of using the fallback.
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }

    @Nullable
    private static ResourceLocation parseId(String value) {
        return ResourceLocation.tryParse(value);
    }

}
