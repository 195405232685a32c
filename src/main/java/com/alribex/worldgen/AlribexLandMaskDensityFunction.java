package com.alribex.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Wraps a noise-router density function and reshapes it around the island centers, blending
 * toward ocean values as the ocean blend rises. {@link MaskMode#FINAL} shapes the nether's
 * islands over a lava ocean; the other modes mask the overworld's router inputs.
 */
public record AlribexLandMaskDensityFunction(
    DensityFunction wrapped, MaskMode mode, int seaLevel) implements DensityFunction {

    private static final double OCEAN_CONTINENTS = -0.95D;

    /** Continents floor at the island core. */
    private static final double CORE_LAND_FLOOR = 0.15D;
    /** Continents floor toward the island edge. */
    private static final double COAST_LAND_FLOOR = -0.08D;

    /** Range the vanilla offset is clamped to inland. */
    private static final double HILL_OFFSET_MIN = -0.46D;
    private static final double HILL_OFFSET_MAX = -0.36D;

    /** Offset used toward the island edge. */
    private static final double RIM_OFFSET = -0.47D;

    /**
     * The sea_level field defaults to 63 when absent. The JSON field "argument" fills wrapped, and
     * the lambda reorders the decoded fields to match the record constructor.
     */
    public static final MapCodec<AlribexLandMaskDensityFunction> CODEC =
        RecordCodecBuilder.mapCodec(i -> i.group(
            MaskMode.CODEC.fieldOf("mode").forGetter(AlribexLandMaskDensityFunction::mode),
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument")
                .forGetter(AlribexLandMaskDensityFunction::wrapped),
            Codec.INT.optionalFieldOf("sea_level", 63)
                .forGetter(AlribexLandMaskDensityFunction::seaLevel)
        ).apply(i, (mode, wrapped, seaLevel) -> new AlribexLandMaskDensityFunction(wrapped, mode, seaLevel)));

    private static final KeyDispatchDataCodec<AlribexLandMaskDensityFunction> KEY_CODEC = KeyDispatchDataCodec.of(CODEC);

    @Override
    public double compute(FunctionContext ctx) {
        AlribexRadiusState.DimState dim = state();
        // With the dimension inactive or a non-positive island radius, every mode returns the
        // wrapped value unchanged.
        if (!dim.isActive() || dim.getIslandRadius() <= 0) {
            return wrapped.compute(ctx);
        }
        int islandRadius = dim.getIslandRadius();

        return switch (mode) {
            case CONTINENTS -> maskContinents(ctx);
            case EROSION -> maskErosion(ctx, islandRadius);
            case TEMPERATURE -> maskTemperature(ctx, islandRadius);
            case VEGETATION -> maskVegetation(ctx, islandRadius);
            case OFFSET -> maskOffset(ctx, islandRadius);
            case FINAL -> maskFinal(ctx);
        };
    }

    private AlribexRadiusState.DimState state() {
        // FINAL reads the nether state, and every other mode reads the overworld state.
        return mode == MaskMode.FINAL ? AlribexRadiusState.NETHER : AlribexRadiusState.OVERWORLD;
    }

    private double maskFinal(FunctionContext ctx) {
        int blockX = ctx.blockX();
        int blockY = ctx.blockY();
        int blockZ = ctx.blockZ();
        double oceanBlend = AlribexRadiusState.NETHER.oceanBlend(blockX, blockZ);
        double lava = lavaOcean(blockY, seaLevel);
        // At full ocean blend, only the lava-ocean profile is returned and the island surface is
        // never sampled.
        if (oceanBlend >= 1.0D) {
            return lava;
        }

        int sampledSurfaceY = AlribexRadiusState.NETHER.islandSurfaceY(blockX, blockZ, seaLevel);
        // The target height moves from the sampled surface to five blocks above the ocean level as
        // the blend goes from 0 to 0.85, and stays there beyond 0.85.
        double regularHeight = Mth.lerp(
            smootherStep(0.0D, 0.85D, oceanBlend),
            sampledSurfaceY,
            seaLevel + 5.0D
        );
        // Density is positive below the target height and negative above it, changing by 0.25 per
        // block. For example, a height of 70 at y 66 gives 1.0.
        double land = (regularHeight - blockY) / 4.0D;
        // A blend up to 0.75 is pure land. From 0.75 to 1 it fades into the lava profile.
        if (oceanBlend <= 0.75D) {
            return land;
        }
        return Mth.lerp(smootherStep(0.75D, 1.0D, oceanBlend), land, lava);
    }

    private static double lavaOcean(int y, int ocean) {
        // The profile is solid more than ten blocks below the ocean level, -0.55 from there up to
        // the ocean level, and -1 above it. With an ocean level of 32, it is solid below y 22.
        if (y < ocean - 10) {
            return 1.0D;
        }
        if (y <= ocean) {
            return -0.55D;
        }
        return -1.0D;
    }

    private double maskOffset(FunctionContext ctx, int islandRadius) {
        double vanillaOffset = wrapped.compute(ctx);
        int blockX = ctx.blockX();
        int blockZ = ctx.blockZ();
        double oceanBlend = oceanBlend(blockX, blockZ);
        // Open ocean keeps the floor that the shore fades to, below sea level.
        if (oceanBlend >= 1.0D) {
            return Math.min(vanillaOffset, (seaLevel - 128.0D) / 128.0D - 0.12D);
        }

        double dist = AlribexRadiusState.nearestCenterDistance(blockX, blockZ);
        double safeZone = Math.max(1D, islandRadius);
        // The mask is 1 within 20% of the radius and 0 at the radius or beyond. For a radius of
        // 500, the clamped inland offset holds out to 100 blocks and the rim offset applies from
        // 500.
        double inlandMask = 1.0D - smootherStep(safeZone * 0.20D, safeZone, dist);
        double land = Mth.clamp(vanillaOffset, HILL_OFFSET_MIN, HILL_OFFSET_MAX);
        land = Mth.lerp(inlandMask, RIM_OFFSET, land);
        if (oceanBlend <= 0.0D) {
            return land;
        }

        // Blend the island offset to the sea-level offset along the shore, then down to an
        // ocean floor kept below sea level.
        double seaOffset = (seaLevel - 128.0D) / 128.0D;
        double shore = Mth.lerp(smootherStep(0.0D, 0.8D, oceanBlend), land, seaOffset);
        double ocean = Math.min(vanillaOffset, seaOffset - 0.12D);
        // Only the last fifth of the blend, 0.8 to 1, moves from the shore value to the ocean
        // floor.
        return Mth.lerp(smootherStep(0.8D, 1.0D, oceanBlend), shore, ocean);
    }

    private static double oceanBlend(int blockX, int blockZ) {
        // This reads the static AlribexRadiusState.oceanBlend, not a per-dimension state.
        return AlribexRadiusState.oceanBlend(blockX, blockZ);
    }

    private double maskContinents(FunctionContext ctx) {
        double vanillaContinents = wrapped.compute(ctx);
        double blend = oceanBlend(ctx.blockX(), ctx.blockZ());
        double interiorFloor = interiorLandFloor(ctx.blockX(), ctx.blockZ());
        // The floor raises low vanilla values. The clamp to [-0.20, 0.22] keeps both floor
        // constants inside its range.
        double land = Mth.clamp(Math.max(vanillaContinents, interiorFloor), -0.20D, 0.22D);
        return Mth.lerp(blend, land, OCEAN_CONTINENTS);
    }

    /**
     * Continents floor ramping from {@link #CORE_LAND_FLOOR} at the core to
     * {@link #COAST_LAND_FLOOR} at the island radius, driven by the distance to the nearest
     * island center through {@link #smootherStep}.
     */
    private static double interiorLandFloor(int blockX, int blockZ) {
        double dist = AlribexRadiusState.nearestCenterDistance(blockX, blockZ);
        // The radius is read from the static AlribexRadiusState and is at least 1.
        int safe = Math.max(1, AlribexRadiusState.getIslandRadius());
        // For a radius of 500, the floor stays at 0.15 out to 310 blocks and reaches -0.08 at 500
        // and beyond.
        double ramp = smootherStep(safe * 0.62D, safe, dist);
        return Mth.lerp(ramp, CORE_LAND_FLOOR, COAST_LAND_FLOOR);
    }

    private double maskErosion(FunctionContext ctx, int islandRadius) {
        double vanillaErosion = wrapped.compute(ctx);
        double blend = oceanBlend(ctx.blockX(), ctx.blockZ());
        // Erosion fades to 0 at full ocean blend.
        return Mth.lerp(blend, vanillaErosion, 0.0D);
    }

    private double maskTemperature(FunctionContext ctx, int islandRadius) {
        return wrapped.compute(ctx);
    }

    private double maskVegetation(FunctionContext ctx, int islandRadius) {
        return wrapped.compute(ctx);
    }

    private static double smootherStep(double edge0, double edge1, double value) {
        // Callers must pass different edges, or the division is by zero. The input is clamped to
        // [0, 1].
        double x = Mth.clamp((value - edge0) / (edge1 - edge0), 0.0D, 1.0D);
        // This evaluates 6x^5 - 15x^4 + 10x^3, which is flat at both ends; x of 0.5 gives 0.5.
        return x * x * x * (x * (x * 6.0D - 15.0D) + 10.0D);
    }

    @Override
    public void fillArray(double[] values, DensityFunction.ContextProvider provider) {
        // Each cell goes through compute, so the per-column state lookups run for every point.
        provider.fillAllDirectly(values, this);
    }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        // The wrapped argument is mapped first, so the visitor sees the rebuilt tree.
        return visitor.apply(new AlribexLandMaskDensityFunction(wrapped.mapAll(visitor), mode, seaLevel));
    }

    @Override
    public double minValue() {
        double base = wrapped.minValue();
        // The lower bound is widened to include the lowest value each mode can return; FINAL's
        // land density falls to -64 at a 256-block height difference, mirroring maxValue.
        return mode == MaskMode.FINAL ? Math.min(-64.0D, base) : Math.min(OCEAN_CONTINENTS, base);
    }

    @Override
    public double maxValue() {
        double base = wrapped.maxValue();
        return mode == MaskMode.FINAL ? Math.max(64.0D, base) : Math.max(base, CORE_LAND_FLOOR);
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        return KEY_CODEC;
    }

    public enum MaskMode implements StringRepresentable {
        CONTINENTS("continents"),
        EROSION("erosion"),
        TEMPERATURE("temperature"),
        VEGETATION("vegetation"),
        OFFSET("offset"),
        FINAL("final");

        public static final Codec<MaskMode> CODEC = StringRepresentable.fromEnum(MaskMode::values);

        private final String name;

        MaskMode(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
