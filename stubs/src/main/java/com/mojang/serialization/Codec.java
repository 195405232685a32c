// Stand-in for DataFixerUpper's Codec: decodes from and encodes to JSON through gson.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.Objects;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(JsonElement::getAsInt, value -> new JsonPrimitive(value));
    Codec<Boolean> BOOL = of(JsonElement::getAsBoolean, value -> new JsonPrimitive(value));

    /**
     * Decoding here works on gson trees and throws on bad input, whereas DataFixerUpper codecs
     * take DynamicOps and report failures in a DataResult.
     */
    A decode(JsonElement json);

    JsonElement encode(A value);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return field(name, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return field(name, true, defaultValue);
    }

    private MapCodec<A> field(String name, boolean optional, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject json) {
                if (!json.has(name)) {
                    if (optional) {
                        return defaultValue;
                    }
                    throw new JsonParseException("No key " + name);
                }
                return codec.decode(json.get(name));
            }

            @Override
            public void encode(A value, JsonObject json) {
                // An optional field left at its default is not written, so decoded JSON encodes back as it was.
                if (!optional || !Objects.equals(value, defaultValue)) {
                    json.add(name, codec.encode(value));
                }
            }
        };
    }
}
