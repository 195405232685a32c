// Stand-in for Minecraft's serialized-name interface and its enum codec.
package net.minecraft.util;

import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        return Codec.of(json -> {
            for (E value : values.get()) {
                if (value.getSerializedName().equals(json.getAsString())) {
                    return value;
                }
            }
            // An unknown name throws here, where Minecraft's enum codec returns an error result
            // instead.
            throw new JsonParseException("Unknown element name: " + json.getAsString());
        }, value -> new JsonPrimitive(value.getSerializedName()));
    }
}
