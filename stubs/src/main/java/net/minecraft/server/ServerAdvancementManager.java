// Stand-in for Minecraft's advancement loader: data/<ns>/advancement/**.json with their displays.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;

public final class ServerAdvancementManager {
    private static final FileToIdConverter FILES = FileToIdConverter.json("advancement");

    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    public void reload(ResourceManager manager) throws IOException {
        advancements.clear();
        for (Map.Entry<ResourceLocation, Resource> file : FILES.listMatchingResources(manager).entrySet()) {
            ResourceLocation id = FILES.fileToId(file.getKey());
            try (Reader reader = file.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only the display's title, description and icon id are read here; criteria,
                // parent, rewards and the other display fields are skipped, unlike the game, which
                // decodes the whole file.
                Optional<DisplayInfo> display = Optional.ofNullable(json.getAsJsonObject("display")).map(d -> new DisplayInfo(
                        text(d.get("title")), text(d.get("description")),
                        d.has("icon") ? new ItemStack(ResourceLocation.parse(d.getAsJsonObject("icon").get("id").getAsString()))
                                : ItemStack.EMPTY));
                advancements.put(id, new AdvancementHolder(id, new Advancement(display)));
            }
        }
    }

    private static Component text(JsonElement json) {
        if (json == null) {
            return Component.empty();
        }
        if (json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        JsonObject object = json.getAsJsonObject();
        return object.has("translate") ? Component.translatable(object.get("translate").getAsString())
                : Component.literal(object.get("text").getAsString());
    }
}
