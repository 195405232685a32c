/*
 * Starts one game and checks what loading the mod leaves behind. This covers the init log line and
 * entries in the density function, biome source and biome modifier serializer registries. It also
 * covers the default config file, the registration of both network payloads and the K key binding.
 */
package com.alribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alribex.network.IslandAdvancementsPayload;
import com.alribex.network.RequestIslandAdvancementsPayload;
import com.alribex.registry.AlribexRegistries;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1: the launcher loads the mod. */
class LoadTest {

    @Test
    void loadingRegistersEverythingAndWritesTheDefaultConfig(@TempDir Path dir) throws Exception {
        // The mod logs through slf4j-simple, which writes to the standard error of the moment.
        PrintStream err = System.err;
        // Standard error is swapped only around start so the log captures the init line, and the
        // finally restores it even if start throws.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        Game game;
        try {
            game = Game.start(dir);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Alribex initialised"));

        RegistryAccess registries = RegistryAccess.host();
        assertNotNull(registries.registryOrThrow(Registries.DENSITY_FUNCTION_TYPE).get(AlribexConstants.id("land_mask")));
        assertNotNull(registries.registryOrThrow(Registries.BIOME_SOURCE).get(AlribexConstants.id("ocean")));
        // Compared against the mod's own registry entry, so the host registry must hold that same
        // serializer.
        assertEquals(AlribexRegistries.STRIP_WORLDGEN.get(), registries
                .registryOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).get(AlribexConstants.id("strip_worldgen")));
        // The default config written on first start lists story/mine_stone.
        assertTrue(Files.readString(dir.resolve("config/alribex/progression.json")).contains("minecraft:story/mine_stone"));
        // The two payloads are registered with opposite boolean flags.
        assertNotNull(PayloadRegistrar.registration(IslandAdvancementsPayload.TYPE.id(), true));
        assertNotNull(PayloadRegistrar.registration(RequestIslandAdvancementsPayload.TYPE.id(), false));
        // A registered key prints nothing, so empty output is the check.
        assertTrue(game.run("key K").isEmpty(), "the K key is registered");
    }
}
