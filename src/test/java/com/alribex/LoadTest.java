package com.alribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alribex.registry.AlribexRegistries;

/** J1: the launcher loads the mod. */
class LoadTest {

    @Test
    void loadingRegistersCodecsAndWritesTheDefaultConfig(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);

        RegistryAccess registries = RegistryAccess.host();
        assertNotNull(registries.registryOrThrow(Registries.DENSITY_FUNCTION_TYPE).get(AlribexConstants.id("land_mask")));
        assertNotNull(registries.registryOrThrow(Registries.BIOME_SOURCE).get(AlribexConstants.id("ocean")));
        assertEquals(AlribexRegistries.STRIP_WORLDGEN.get(), registries
                .registryOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).get(AlribexConstants.id("strip_worldgen")));
        assertTrue(Files.readString(dir.resolve("config/alribex/progression.json")).contains("minecraft:story/mine_stone"));
        assertTrue(game.run("key K").isEmpty(), "the K key is registered");
    }
}
