/*
 * Checks the mod's worldgen data through the host registries after a game start. The strip biome
 * modifier must empty overworld biomes except for tree vegetation, and biomes outside the
 * overworld tag must keep their carvers and ores. The land mask density function and the ocean
 * biome source must decode from JSON and encode back to an equal tree. The offset mask is also
 * evaluated at one open-ocean point.
 */
package com.alribex.datapack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.neoforged.neoforge.common.world.BiomeGenerationSettingsBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alribex.Game;
import com.alribex.worldgen.AlribexLandMaskDensityFunction;
import com.alribex.worldgen.AlribexOceanBiomeSource;

/** J17 and J18: the mod's worldgen data, read through the host's registries. */
class WorldgenDataTest {

    @Test
    void stripModifierEmptiesOverworldBiomesButVegetation(@TempDir Path dir) throws Exception {
        // The game start applies biome modifiers, so the forest's settings are already stripped.
        Registry<Biome> biomes = Game.start(dir).server().registryAccess().registryOrThrow(Registries.BIOME);
        BiomeGenerationSettingsBuilder forest = biomes.get(ResourceLocation.withDefaultNamespace("forest")).getGenerationSettings();
        // Forest keeps no air carvers and no ores, and its vegetal step holds only
        // minecraft:trees.
        assertTrue(forest.getCarvers(GenerationStep.Carving.AIR).isEmpty());
        assertTrue(forest.getFeatures(GenerationStep.Decoration.UNDERGROUND_ORES).isEmpty());
        assertEquals(List.of("minecraft:trees"), forest.getFeatures(GenerationStep.Decoration.VEGETAL_DECORATION));
        // Biomes outside #minecraft:is_overworld keep everything.
        for (String name : List.of("ocean", "nether_wastes")) {
            BiomeGenerationSettingsBuilder kept = biomes.get(ResourceLocation.withDefaultNamespace(name)).getGenerationSettings();
            // ocean and nether_wastes still hold the cave carver and iron ore.
            assertEquals(List.of("minecraft:cave"), kept.getCarvers(GenerationStep.Carving.AIR), name);
            assertEquals(List.of("minecraft:ore_iron"), kept.getFeatures(GenerationStep.Decoration.UNDERGROUND_ORES), name);
        }
    }

    @Test
    void landMaskAndOceanDecodeAndEncodeBack(@TempDir Path dir) throws Exception {
        Game.start(dir);
        // sea_level left out: it reads as 63 and is left out again when written.
        JsonElement mask = JsonParser.parseString("{\"type\": \"alribex:land_mask\", \"mode\": \"final\", \"argument\": 0.5}");
        // The holder codec decodes the mask, with argument 0.5 becoming a wrapped function whose
        // maxValue is 0.5.
        AlribexLandMaskDensityFunction function = (AlribexLandMaskDensityFunction) DensityFunction.HOLDER_HELPER_CODEC.decode(mask);
        assertEquals(AlribexLandMaskDensityFunction.MaskMode.FINAL, function.mode());
        assertEquals(63, function.seaLevel());
        assertEquals(0.5, function.wrapped().maxValue());
        // Round trip: encoding gives back a JSON tree equal to the input.
        assertEquals(mask, DensityFunction.HOLDER_HELPER_CODEC.encode(function));
        // In open ocean the offset mask keeps the floor below sea level that the coast fades to.
        DensityFunction offset = DensityFunction.HOLDER_HELPER_CODEC.decode(
                JsonParser.parseString("{\"type\": \"alribex:land_mask\", \"mode\": \"offset\", \"argument\": 0.5}"));
        // Worked value at (400, 0, 400): (63 - 128) / 128 is -0.5078125, and minus 0.12 gives
        // -0.6278125, checked to within 1e-9.
        assertEquals((63 - 128) / 128.0 - 0.12, offset.compute(new DensityFunction.SinglePointContext(400, 0, 400)), 1e-9);

        JsonElement ocean = JsonParser.parseString("{\"type\": \"alribex:ocean\", \"delegate\": {\"type\": \"minecraft:fixed\","
                + " \"biome\": \"minecraft:plains\"}, \"ocean\": \"minecraft:ocean\", \"nether\": true}");
        // The ocean source wraps a fixed plains delegate, takes minecraft:ocean as its ocean biome
        // and has the nether flag set.
        AlribexOceanBiomeSource source = (AlribexOceanBiomeSource) BiomeSource.CODEC.decode(ocean);
        assertTrue(source.nether() && source.ocean().unwrapKey().orElseThrow().location().getPath().equals("ocean"));
        // This source must also encode back to the same JSON.
        assertEquals(ocean, BiomeSource.CODEC.encode(source));
    }
}
