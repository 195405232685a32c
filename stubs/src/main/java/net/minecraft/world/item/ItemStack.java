// Stand-in for Minecraft's item stack: an item id, or empty.
package net.minecraft.world.item;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    /**
     * Writes only the item id, where Minecraft's codec also sends the count and the components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> buf.writeUtf(stack.isEmpty() ? "" : stack.item.toString()),
            buf -> {
                String id = buf.readUtf();
                return id.isEmpty() ? EMPTY : new ItemStack(ResourceLocation.parse(id));
            });

    private final ResourceLocation item;

    public ItemStack(ResourceLocation item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : item.toString();
    }
}
