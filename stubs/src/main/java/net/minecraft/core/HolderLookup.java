// Stand-in for Minecraft's registry lookups.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** Access to every registry, handed to saved data. */
    interface Provider {
    }

    interface RegistryLookup<T> {
        Stream<Holder.Reference<T>> listElements();

        Holder.Reference<T> getOrThrow(ResourceKey<T> key);
    }
}
