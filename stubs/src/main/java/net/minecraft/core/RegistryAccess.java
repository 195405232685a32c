// Stand-in for Minecraft's registry access: every registry of the one running game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryAccess implements HolderLookup.Provider {
    private static RegistryAccess host;

    private final Map<ResourceLocation, Registry<?>> registries = new HashMap<>();

    /** The new registries become the host's, read by codecs and deferred holders. */
    public RegistryAccess() {
        host = this;
    }

    public static RegistryAccess host() {
        return host;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) registries.computeIfAbsent(key.location(),
                id -> new Registry<>((ResourceKey<Registry<Object>>) (ResourceKey<?>) key));
    }

    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return registryOrThrow(key);
    }
}
