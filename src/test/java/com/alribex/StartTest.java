/*
 * Checks what start and reload inject into both dimensions. Each level must use
 * AlribexNoiseChunkGenerator with AlribexOceanBiomeSource, and its noise settings must route
 * continents through AlribexLandMaskDensityFunction. Aquifers, ore veins and structure sets must
 * all be off. The second test checks the pinned spawns and the one-time rebuild of the Nether
 * spawn island, which is recorded in AlribexSavedData. It also checks that a second new world in
 * the same process is generated by the mod too.
 */
package com.alribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alribex.persistence.AlribexSavedData;
import com.alribex.worldgen.AlribexChunkRegenManager;
import com.alribex.worldgen.AlribexLandMaskDensityFunction;
import com.alribex.worldgen.AlribexNoiseChunkGenerator;
import com.alribex.worldgen.AlribexOceanBiomeSource;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11 and J13: worldgen injected at start and on reload; the spawns of a new world. */
class StartTest {

    @Test
    void bothGeneratorsAreReplacedAndMasked(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        // Running reload first checks that the injection is still in place afterwards, not only at
        // start.
        game.run("alribex reload");
        MinecraftServer server = game.server();
        // Structure generation is off in the world's own options.
        assertFalse(server.getWorldData().worldGenOptions().generateStructures());
        for (ServerLevel level : new ServerLevel[] { server.overworld(), server.getLevel(Level.NETHER) }) {
            AlribexNoiseChunkGenerator generator =
                    assertInstanceOf(AlribexNoiseChunkGenerator.class, level.getChunkSource().getGenerator());
            assertInstanceOf(AlribexOceanBiomeSource.class, generator.getBiomeSource());
            NoiseGeneratorSettings settings = generator.generatorSettings().value();
            // Both aquifers and ore veins must be disabled.
            assertFalse(settings.aquifersEnabled() || settings.oreVeinsEnabled());
            assertInstanceOf(AlribexLandMaskDensityFunction.class, settings.noiseRouter().continents());
            // The chunk map's generator state holds no structure sets.
            assertTrue(level.getChunkSource().chunkMap.generatorState().structureSets().isEmpty());
        }
        // In the Nether the mask also wraps the final density, not only continents.
        assertInstanceOf(AlribexLandMaskDensityFunction.class,
                server.getLevel(Level.NETHER).getChunkSource().randomState().router().finalDensity());
    }

    @Test
    void spawnsArePinnedAndTheNetherSpawnIslandIsRebuiltOnce(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        // Compared as strings; the overworld spawn is pinned at (0, 63, 0) and the Nether spawn at
        // (0, 40, 0).
        assertEquals(new BlockPos(0, 63, 0).toString(), game.server().overworld().getSharedSpawnPos().toString());
        assertEquals(new BlockPos(0, 40, 0).toString(), game.server().getLevel(Level.NETHER).getSharedSpawnPos().toString());
        // The first start queues the Nether spawn island rebuild.
        assertTrue(AlribexChunkRegenManager.isRunning());
        // Five ticks run the rebuild, and stop saves the repaired flag.
        game.run("tick 5", "stop");

        game = Game.start(dir);
        // The saved flag is read on the next start and keeps the rebuild from being queued again.
        assertTrue(AlribexSavedData.get(game.server()).netherSpawnRepaired());
        assertFalse(AlribexChunkRegenManager.isRunning(), "no second rebuild");
        game.run("stop");

        // A second new world in the same process gets its spawn chunks from the mod's generator too.
        game = Game.start(dir.resolve("second"));
        assertTrue(game.server().overworld().getChunkSource().getChunkNow(0, 0).getBiome(0, 63, 0).is(Biomes.FOREST));
    }
}
