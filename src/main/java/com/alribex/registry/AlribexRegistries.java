/*
 * Declares three NeoForge deferred registers under the mod's id, one each for density function
 * types, biome source types and biome modifier serializers, and files one codec in each under the
 * names land_mask, ocean and strip_worldgen. The holders resolve only after register has attached
 * every register to the mod event bus, so that call must come during mod setup, before the
 * registry events fire.
 */
package com.alribex.registry;

import com.alribex.AlribexConstants;
import com.alribex.worldgen.AlribexLandMaskDensityFunction;
import com.alribex.worldgen.AlribexOceanBiomeSource;
import com.alribex.worldgen.AlribexStripWorldgenModifier;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Holds only static registers and holders, and the private constructor keeps it from being
 * instantiated.
 */
public final class AlribexRegistries {

    private AlribexRegistries() {
    }

    /**
     * Entries go into the vanilla density function type registry, so land_mask becomes usable
     * under the mod's namespace in worldgen data.
     */
    public static final DeferredRegister<MapCodec<? extends DensityFunction>> DENSITY_FUNCTION_TYPES =
            DeferredRegister.create(Registries.DENSITY_FUNCTION_TYPE, AlribexConstants.MOD_ID);

    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCE_TYPES =
            DeferredRegister.create(Registries.BIOME_SOURCE, AlribexConstants.MOD_ID);

    public static final DeferredRegister<MapCodec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, AlribexConstants.MOD_ID);

    /** Density function type for Alribex's land mask. */
    public static final DeferredHolder<MapCodec<? extends DensityFunction>, MapCodec<AlribexLandMaskDensityFunction>> LAND_MASK =
            DENSITY_FUNCTION_TYPES.register("land_mask", () -> AlribexLandMaskDensityFunction.CODEC);

    /** Biome source type for Alribex's ocean. */
    public static final DeferredHolder<MapCodec<? extends BiomeSource>, MapCodec<AlribexOceanBiomeSource>> OCEAN_BIOME_SOURCE =
            BIOME_SOURCE_TYPES.register("ocean", () -> AlribexOceanBiomeSource.CODEC);

    /** Biome modifier serializer that strips worldgen features. */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>, MapCodec<AlribexStripWorldgenModifier>> STRIP_WORLDGEN =
            BIOME_MODIFIER_SERIALIZERS.register("strip_worldgen", () -> AlribexStripWorldgenModifier.CODEC);

    /**
     * Must be called with the mod event bus, because a register left unattached never adds its
     * entries and its holders fail when read.
     */
    public static void register(IEventBus modEventBus) {
        DENSITY_FUNCTION_TYPES.register(modEventBus);
        BIOME_SOURCE_TYPES.register(modEventBus);
        BIOME_MODIFIER_SERIALIZERS.register(modEventBus);
    }
}
