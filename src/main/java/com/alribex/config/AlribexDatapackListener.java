/*
 * Reads the progression files shipped by loaded data packs during each resource reload and
 * installs their merged result in AlribexConfigManager as the datapack overlay. prepare runs on a
 * background thread and parses matching files into a map keyed by namespace; apply then folds that
 * map into one config and hands it over.
 */
package com.alribex.config;

import com.alribex.Alribex;
import com.alribex.AlribexConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads datapack progression files: any {@code data/<namespace>/alribex/progression.json}
 * in a loaded data pack is parsed into an {@link AlribexConfig} and layered over
 * the file config.
 */
public final class AlribexDatapackListener
        extends SimplePreparableReloadListener<Map<ResourceLocation, AlribexConfig>> {

    /**
     * Lists every json under data/<namespace>/alribex/, so each namespace can contribute one
     * progression.json.
     */
    private static final FileToIdConverter LISTER = FileToIdConverter.json(AlribexConstants.DATAPACK_DIRECTORY);

    @Override
    protected Map<ResourceLocation, AlribexConfig> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, AlribexConfig> result = new HashMap<>();
        for (Map.Entry<ResourceLocation, Resource> entry : LISTER.listMatchingResources(manager).entrySet()) {
            ResourceLocation fileId = LISTER.fileToId(entry.getKey());
            // fileToId strips the listing directory and the .json suffix, so only the file whose
            // remaining path equals DATAPACK_FILE is used and other jsons there are ignored.
            if (!fileId.getPath().equals(AlribexConstants.DATAPACK_FILE)) {
                continue;
            }

            ResourceLocation configId = ResourceLocation.fromNamespaceAndPath(entry.getKey().getNamespace(), fileId.getPath());
            // A file that can't be opened or isn't a JSON object is logged and skipped, and the
            // other packs' files still load.
            try (Reader reader = entry.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                result.put(configId, AlribexConfigManager.fromJson(json));
            } catch (IOException | RuntimeException e) {
                Alribex.LOGGER.error("Alribex: failed to parse datapack progression {}", entry.getKey(), e);
            }
        }
        return result;
    }

    @Override
    protected void apply(Map<ResourceLocation, AlribexConfig> resources, ResourceManager manager, ProfilerFiller profiler) {
        AlribexConfig overlay = null;
        // HashMap iteration has no fixed order; advancement lists union either way, but radius and
        // transition width come from whichever config is merged last.
        for (AlribexConfig parsed : resources.values()) {
            overlay = overlay == null ? parsed : AlribexConfigManager.merge(overlay, parsed);
        }
        // Passes null when no file parsed, so load uses the file config unchanged; this call also
        // rereads the config file.
        AlribexConfigManager.setDatapackOverlay(overlay);
    }
}
