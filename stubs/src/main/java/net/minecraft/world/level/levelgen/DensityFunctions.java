// Stand-in for Minecraft's density functions: constants, max, and the host's plain terrain shapes.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.KeyDispatchDataCodec;

public final class DensityFunctions {
    private DensityFunctions() {
    }

    public static DensityFunction zero() {
        return constant(0.0);
    }

    public static DensityFunction constant(double value) {
        return new Constant(value);
    }

    public static DensityFunction max(DensityFunction first, DensityFunction second) {
        return new Max(first, second);
    }

    /** Ground whose height follows the continents that {@link RandomState#create} wires in, with gentle waves. */
    public static DensityFunction ground(int seaLevel) {
        return new Ground(seaLevel, zero());
    }

    /** Solid below {@code floor} and from {@code roof} up, open between. */
    public static DensityFunction shell(int floor, int roof) {
        return new Shell(floor, roof);
    }

    /** A function of the host's own, encoded by no codec. */
    interface Plain extends DensityFunction {
        @Override
        default void fillArray(double[] values, ContextProvider provider) {
            provider.fillAllDirectly(values, this);
        }

        @Override
        default DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(this);
        }

        @Override
        default double minValue() {
            return -1.0;
        }

        @Override
        default double maxValue() {
            return 1.0;
        }

        @Override
        default KeyDispatchDataCodec<? extends DensityFunction> codec() {
            throw new UnsupportedOperationException("The host's " + getClass().getSimpleName() + " has no codec");
        }
    }

    record Constant(double value) implements Plain {
        @Override
        public double compute(FunctionContext context) {
            return value;
        }

        @Override
        public double minValue() {
            return value;
        }

        @Override
        public double maxValue() {
            return value;
        }
    }

    record Max(DensityFunction first, DensityFunction second) implements Plain {
        @Override
        public double compute(FunctionContext context) {
            return Math.max(first.compute(context), second.compute(context));
        }

        @Override
        public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new Max(first.mapAll(visitor), second.mapAll(visitor)));
        }
    }

    record Ground(int seaLevel, DensityFunction continents) implements Plain {
        @Override
        public double compute(FunctionContext context) {
            // 30 blocks a unit of continentalness, sea level at -0.15, inside the game's coast band.
            double surface = seaLevel + 30 * (continents.compute(context) + 0.15)
                    + 4 * Math.sin(context.blockX() * 0.045) * Math.cos(context.blockZ() * 0.035);
            return Math.max(-1.0, Math.min(1.0, (surface - context.blockY()) / 8.0));
        }
    }

    record Shell(int floor, int roof) implements Plain {
        @Override
        public double compute(FunctionContext context) {
            return context.blockY() < floor || context.blockY() >= roof ? 1.0 : -1.0;
        }
    }
}
