// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec from fields and getters.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    @SafeVarargs
    private static <O> MapCodec<O> record(Function<JsonObject, O> decoder, RecordCodecBuilder<O, ?>... fields) {
        return new MapCodec<>() {
            @Override
            public O decode(JsonObject json) {
                return decoder.apply(json);
            }

            @Override
            public void encode(O value, JsonObject json) {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    field.write(value, json);
                }
            }
        };
    }

    private void write(O value, JsonObject json) {
        field.encode(getter.apply(value), json);
    }

    /** Groups the fields of one record. */
    public static final class Instance<O> {
        /**
         * This stub only groups one or three fields, whereas DataFixerUpper's Instance has group
         * methods for up to sixteen.
         */
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public MapCodec<O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return record(json -> constructor.apply(f1.field.decode(json)), f1);
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3) {
        public MapCodec<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
            return record(json -> constructor.apply(f1.field.decode(json), f2.field.decode(json),
                    f3.field.decode(json)), f1, f2, f3);
        }
    }
}
