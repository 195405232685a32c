// Stand-in for Minecraft's density function, with its codec: a number is a constant, an object dispatches on "type".
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.KeyDispatchDataCodec;

public interface DensityFunction {
    /**
     * Unlike the game's codec, which also reads a string as the id of a registered density
     * function, this stub sends every value that is not a number to the type dispatch.
     */
    Codec<DensityFunction> HOLDER_HELPER_CODEC = Codec.of(
            json -> json.isJsonPrimitive() ? DensityFunctions.constant(json.getAsDouble()) : Dispatch.CODEC.decode(json),
            function -> function instanceof DensityFunctions.Constant constant
                    ? new JsonPrimitive(constant.value()) : Dispatch.CODEC.encode(function));

    double compute(FunctionContext context);

    void fillArray(double[] values, ContextProvider provider);

    DensityFunction mapAll(Visitor visitor);

    double minValue();

    double maxValue();

    KeyDispatchDataCodec<? extends DensityFunction> codec();

    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }

    interface ContextProvider {
        void fillAllDirectly(double[] values, DensityFunction function);
    }

    interface Visitor {
        DensityFunction apply(DensityFunction function);
    }

    /** Keeps the dispatch codec out of the interface's public constants. */
    final class Dispatch {
        static final Codec<DensityFunction> CODEC =
                Registry.dispatch(Registries.DENSITY_FUNCTION_TYPE, function -> function.codec().codec());

        private Dispatch() {
        }
    }
}
