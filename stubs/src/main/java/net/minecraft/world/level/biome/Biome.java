// Stand-in for Minecraft's biome: a base temperature and generation settings, with its id and list codecs.
package net.minecraft.world.level.biome;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.world.BiomeGenerationSettingsBuilder;

public final class Biome {
    public static final Codec<Holder<Biome>> CODEC = Registry.holderCodec(Registries.BIOME);
    /** A "#tag", one id, or a list of ids. */
    public static final Codec<HolderSet<Biome>> LIST_CODEC = Codec.of(Biome::decodeList, Biome::encodeList);

    private final float baseTemperature;
    private final BiomeGenerationSettingsBuilder generationSettings;

    public Biome(float baseTemperature, BiomeGenerationSettingsBuilder generationSettings) {
        this.baseTemperature = baseTemperature;
        this.generationSettings = generationSettings;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    /**
     * Returns NeoForge's builder, where Minecraft's Biome returns its built generation settings.
     */
    public BiomeGenerationSettingsBuilder getGenerationSettings() {
        return generationSettings;
    }

    private static HolderSet<Biome> decodeList(JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            ResourceLocation tag = ResourceLocation.parse(json.getAsString().substring(1));
            // A tag set here holds no biomes, where Minecraft binds the set to the tag's members
            // in the registry.
            return new HolderSet<>(TagKey.create(Registries.BIOME, tag), List.of());
        }
        List<Holder<Biome>> holders = new ArrayList<>();
        for (JsonElement id : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            holders.add(CODEC.decode(id));
        }
        return new HolderSet<>(null, holders);
    }

    private static JsonElement encodeList(HolderSet<Biome> set) {
        if (set.tag() != null) {
            return new JsonPrimitive("#" + set.tag().location());
        }
        JsonArray ids = new JsonArray();
        set.holders().forEach(holder -> ids.add(CODEC.encode(holder)));
        return ids;
    }
}
