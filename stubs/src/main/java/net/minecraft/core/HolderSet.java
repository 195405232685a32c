// Stand-in for Minecraft's holder set: the holders of a tag, or a direct list.
package net.minecraft.core;

import java.util.List;

import net.minecraft.tags.TagKey;

public record HolderSet<T>(TagKey<T> tag, List<Holder<T>> holders) {
    public boolean contains(Holder<T> holder) {
        if (tag != null) {
            return holder.is(tag);
        }
        return holders.stream().anyMatch(h -> h == holder
                || h.unwrapKey().isPresent() && h.unwrapKey().equals(holder.unwrapKey()));
    }
}
