// Stand-in for Minecraft's text stream codec; arguments that are not texts travel as their strings.
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {
    }

    /**
     * Writes only translatability, text and arguments, while Minecraft sends the component's whole
     * structure, style included, as NBT.
     */
    private static void write(RegistryFriendlyByteBuf buffer, Component component) {
        buffer.writeBoolean(component.isTranslatable());
        buffer.writeUtf(component.text());
        buffer.writeVarInt(component.args().length);
        for (Object arg : component.args()) {
            write(buffer, arg instanceof Component text ? text : Component.literal(String.valueOf(arg)));
        }
    }

    private static Component read(RegistryFriendlyByteBuf buffer) {
        boolean translatable = buffer.readBoolean();
        String text = buffer.readUtf();
        Object[] args = new Object[buffer.readVarInt()];
        for (int i = 0; i < args.length; i++) {
            args[i] = read(buffer);
        }
        return translatable ? Component.translatable(text, args) : Component.literal(text);
    }
}
