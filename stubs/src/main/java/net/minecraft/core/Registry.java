// Stand-in for Minecraft's registry: ids to values in registration order, plus dispatch codecs by "type".
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        // A duplicate id silently replaces the earlier entry here, whereas Minecraft's registry
        // throws when a key is added twice.
        entries.put(id, holder);
        return holder;
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = entries.get(id);
        return holder == null ? null : holder.value();
    }

    public ResourceLocation getKey(T value) {
        for (Holder.Reference<T> holder : entries.values()) {
            if (holder.value() == value) {
                return holder.key().location();
            }
        }
        return null;
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return entries.values().stream();
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> id) {
        Holder.Reference<T> holder = entries.get(id.location());
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key.location() + ": " + id.location());
        }
        return holder;
    }

    /**
     * A codec that writes a value's type id under "type" beside its fields, and reads the type's codec
     * back from the host registry named by {@code typeRegistry}.
     */
    @SuppressWarnings("unchecked")
    public static <T> Codec<T> dispatch(ResourceKey<? extends Registry<MapCodec<? extends T>>> typeRegistry,
            Function<T, MapCodec<? extends T>> codecOf) {
        return Codec.of(json -> {
            JsonObject object = json.getAsJsonObject();
            ResourceLocation type = ResourceLocation.parse(object.get("type").getAsString());
            MapCodec<? extends T> codec = RegistryAccess.host().registryOrThrow(typeRegistry).get(type);
            if (codec == null) {
                throw new JsonParseException("Unknown type " + type + " in " + typeRegistry.location());
            }
            return codec.decode(object);
        }, value -> {
            MapCodec<T> codec = (MapCodec<T>) codecOf.apply(value);
            JsonObject object = new JsonObject();
            Registry<MapCodec<? extends T>> types = RegistryAccess.host().registryOrThrow(typeRegistry);
            // A codec that is not registered is written with the type "null" here, whereas
            // Minecraft's by-name registry codec fails to encode an unknown element.
            object.addProperty("type", String.valueOf(types.getKey(codec)));
            codec.encode(value, object);
            return object;
        });
    }

    /** Reads and writes a holder of the host registry as its id. */
    public static <T> Codec<Holder<T>> holderCodec(ResourceKey<? extends Registry<T>> registry) {
        // Only an id string decodes here, resolved through the global host. Minecraft's
        // registry-file codecs also accept an inline definition and resolve ids through the lookup
        // carried by the ops.
        return Codec.of((JsonElement json) -> RegistryAccess.host().registryOrThrow(registry)
                        .getOrThrow(ResourceKey.create(registry, ResourceLocation.parse(json.getAsString()))),
                holder -> new com.google.gson.JsonPrimitive(holder.unwrapKey().orElseThrow().location().toString()));
    }
}
