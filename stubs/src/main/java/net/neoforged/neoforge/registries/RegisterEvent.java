// Stand-in for NeoForge's registration event: entries go into the host's registries.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public final class RegisterEvent extends Event {
    public <T> void register(ResourceKey<? extends Registry<T>> registry, ResourceLocation id, Supplier<? extends T> value) {
        // Writes any registry; NeoForge's event only registers into its own.
        RegistryAccess.host().<T>registryOrThrow(registry).register(id, value.get());
    }
}
