/*
 * Builds worlds through Game and inspects the blocks and biomes the mod's generator produces. It
 * covers open ocean and the spawn island, a cold island's snow and beach, and the lava sea the
 * Nether sanitizer leaves outside island reach. It also covers portal arrivals moved to the
 * nearest island and the reveal that rebuilds an unlocked island's chunks, both loaded and saved.
 * Island positions come from AlribexRadiusState.getCenters, a flat x, z array with slot 0 at
 * indices 0 and 1, or from AlribexIslandLayout.center. The two helpers read a column's biome at
 * sea level and its top block.
 */
package com.alribex.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alribex.Game;

/** J12, J14, J15: island terrain in new chunks, portal arrival and the island reveal. */
class IslandWorldTest {

    @Test
    void newChunksHoldIslandsInAnOcean(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        // Three more islands give the palette several biomes to search.
        game.run("alribex unlock 3");
        ServerLevel overworld = game.server().overworld();
        AlribexOceanBiomeSource source = (AlribexOceanBiomeSource) overworld.getChunkSource().getGenerator().getBiomeSource();
        // (400, 400) must be open ocean.
        assertTrue(biome(overworld, 400, 400).is(Biomes.OCEAN));
        int sea = overworld.getSeaLevel();
        assertTrue(overworld.getBlockState(new BlockPos(400, sea, 400)).is(Blocks.WATER), "ocean water at sea level");
        // The heightmap counts water, so the top block of an open column is the sea surface at sea
        // level.
        assertEquals(sea, top(overworld, 400, 400).getY(), "no land above the ocean");
        // Water still at sea - 10 shows the floor sits deeper.
        assertTrue(overworld.getBlockState(new BlockPos(400, sea - 10, 400)).is(Blocks.WATER), "a sea floor well below");
        BlockPos spawnIsland = top(overworld, 0, 0);
        assertTrue(spawnIsland.getY() > sea && !overworld.getBlockState(spawnIsland).is(Blocks.WATER),
                "the spawn island's centre is land above sea level");
        // biomeAt is the source's own palette lookup, which needs no generated chunk.
        assertTrue(source.biomeAt(0, 0).is(Biomes.FOREST), "the spawn island leads the palette");

        // The palette order follows the seed: find the island whose biome is cold.
        double[] centers = AlribexRadiusState.OVERWORLD.getCenters();
        int cold = 0;
        // Starting at index 2 skips slot 0, and each step of 2 moves to the next x, z pair.
        for (int i = 2; i < centers.length; i += 2) {
            // Centres are doubles, so floor turns them into block coordinates.
            if (source.biomeAt((int) Math.floor(centers[i]), (int) Math.floor(centers[i + 1])).is(Biomes.SNOWY_PLAINS)) {
                cold = i;
            }
        }
        int x = (int) Math.floor(centers[cold]);
        int z = (int) Math.floor(centers[cold + 1]);
        assertTrue(biome(overworld, x, z).is(Biomes.SNOWY_PLAINS), "the island's palette biome");
        int snow = 0;
        int sand = 0;
        // Seventy-two samples at 5-degree steps on two rings: radius 12 for the island top and
        // radius 44 for the shore.
        for (int angle = 0; angle < 360; angle += 5) {
            double cos = Math.cos(Math.toRadians(angle));
            double sin = Math.sin(Math.toRadians(angle));
            // Offsets are rounded: at 45 degrees, 12 * cos gives 8.485, which rounds to 8.
            BlockPos ground = top(overworld, x + (int) Math.round(12 * cos), z + (int) Math.round(12 * sin));
            // Only grass tops are checked for snow, so other blocks on the ring are skipped.
            if (overworld.getBlockState(ground).is(Blocks.GRASS_BLOCK)) {
                assertTrue(overworld.getBlockState(ground).getValue(SnowyDirtBlock.SNOWY), "snowy grass at " + ground);
                assertTrue(overworld.getBlockState(ground.above()).is(Blocks.SNOW), "a snow layer at " + ground);
                snow++;
            }
            BlockPos shore = top(overworld, x + (int) Math.round(44 * cos), z + (int) Math.round(44 * sin));
            sand += overworld.getBlockState(shore).is(Blocks.SAND) ? 1 : 0;
        }
        // One snowy sample and one sand sample are enough for each check.
        assertTrue(snow > 0, "snow on the cold island");
        assertTrue(sand > 0, "beach sand on its shore");

        ServerLevel nether = game.server().getLevel(Level.NETHER);
        // The Nether spawn island at the origin is netherrack at sea + 4.
        assertTrue(nether.getBlockState(new BlockPos(0, nether.getSeaLevel() + 4, 0)).is(Blocks.NETHERRACK));
        // Outside island reach AlribexNetherSanitizer sets y up to sea level to lava and every
        // block above to air, which this check and the loop verify.
        assertTrue(nether.getBlockState(new BlockPos(400, nether.getSeaLevel(), 400)).is(Blocks.LAVA));
        for (int y = nether.getSeaLevel() + 1; y < nether.getMaxBuildHeight(); y++) {
            assertTrue(nether.getBlockState(new BlockPos(400, y, 400)).isAir(), "nothing above the lava at y " + y);
        }
    }

    @Test
    void portalArrivalFarOutLandsOnTheNearestIsland(@TempDir Path dir) throws Exception {
        // A radius of 0 makes no islands, so an arrival stays where it lands.
        Path open = dir.resolve("open");
        Files.createDirectories(open.resolve("config/alribex"));
        // A baseRadius of 0 in the config.
        Files.writeString(open.resolve("config/alribex/progression.json"), "{\"baseRadius\": 0}");
        Game openSea = Game.start(open);
        openSea.run("join Alex", "portal Alex the_nether 400 400");
        // Alex keeps x 400, so nothing moved him.
        assertEquals(400, openSea.server().getPlayerList().getPlayerByName("Alex").getBlockX());

        Game game = Game.start(dir);
        // A second Nether island, nearer to (-400, 400) than the spawn island.
        game.run("join Steve", "op Steve", "portal Steve the_nether 0 0", "/alribex unlock 1");
        String out = game.run("portal Steve the_nether -400 400");

        double[] island = AlribexRadiusState.NETHER.getCenters();
        ServerPlayer steve = game.server().getPlayerList().getPlayerByName("Steve");
        BlockPos feet = steve.blockPosition();
        // Arrival is snapped to Nether slot 1 (indices 2 and 3), rounded to whole blocks.
        assertEquals(Math.round(island[2]), feet.getX(), out);
        assertEquals(Math.round(island[3]), feet.getZ(), out);
        ServerLevel nether = game.server().getLevel(Level.NETHER);
        // A solid block under the feet and two air blocks for the body.
        assertTrue(nether.getBlockState(new BlockPos(feet.getX(), feet.getY() - 1, feet.getZ())).isSolid(), out);
        assertTrue(nether.getBlockState(feet).isAir() && nether.getBlockState(feet.above()).isAir(), out);
    }

    @Test
    void revealRebuildsTheIslandLoadedAndSaved(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        game.run("join Steve", "op Steve");
        ServerLevel overworld = game.server().overworld();
        ServerPlayer steve = game.server().getPlayerList().getPlayerByName("Steve");
        // Slot 1's centre from the layout with the overworld gap; it is still ocean until the
        // unlock.
        double[] center = AlribexIslandLayout.center(1, 32, 24, AlribexIslandLayout.OVERWORLD_OCEAN_GAP);
        int x = (int) Math.round(center[0]);
        int z = (int) Math.round(center[1]);

        // Stand on the east of the island-to-be: its west end lies out of view, in the saved store.
        steve.teleportTo(x + 24.5, 100, z + 0.5);
        BlockPos near = new BlockPos(x, 0, z);
        BlockPos saved = new BlockPos(x - 28, 0, z);
        // Both points at y 0 are cleared to air, so the stone found after the reveal proves both
        // chunks were rewritten.
        overworld.setBlockAndUpdate(near, Blocks.AIR.defaultBlockState());
        overworld.setBlockAndUpdate(saved, Blocks.AIR.defaultBlockState());
        game.run("tick 1");
        assertTrue(biome(overworld, x, z).is(Biomes.OCEAN));
        assertTrue(overworld.getBlockState(top(overworld, x, z)).is(Blocks.WATER), "water before the reveal");
        // Baseline packet count, used to prove the rebuilt chunks are sent again.
        int sent = steve.connection.sentPackets();

        game.run("/alribex unlock 1");
        // Ticks one at a time, up to 200, stopping as soon as the regen manager is idle.
        for (int i = 0; i < 200 && AlribexChunkRegenManager.isRunning(); i++) {
            game.run("tick 1");
        }
        assertFalse(AlribexChunkRegenManager.isRunning(), "island reveal finished");
        assertTrue(overworld.getBlockState(near).is(Blocks.STONE), "loaded chunk rewritten");
        assertTrue(overworld.getBlockState(saved).is(Blocks.STONE), "saved chunk rewritten");
        BlockPos centre = top(overworld, x, z);
        assertTrue(centre.getY() > overworld.getSeaLevel() && !overworld.getBlockState(centre).is(Blocks.WATER),
                "land at the centre after the reveal, at " + centre);
        Holder<Biome> island = biome(overworld, x, z);
        assertFalse(island.is(Biomes.OCEAN));
        // The rebuilt column's biome is the one the source's palette picks for that point.
        assertEquals(((AlribexOceanBiomeSource) overworld.getChunkSource().getGenerator().getBiomeSource()).biomeAt(x, z), island);
        assertTrue(steve.connection.sentPackets() > sent, "chunks resent");
        BlockPos ground = top(overworld, steve.getBlockX(), steve.getBlockZ());
        // Steve, left at y 100, must now stand just above the new surface, at most 2 blocks above
        // the top block.
        assertTrue(steve.getY() > ground.getY() && steve.getY() <= ground.getY() + 2, "on the surface, at y " + steve.getY());
        assertTrue(overworld.getBlockState(steve.blockPosition()).isAir());
    }

    private static Holder<Biome> biome(ServerLevel level, int x, int z) {
        // x >> 4 floors to the chunk index, including negatives (-1 >> 4 is -1), and the biome is
        // read at sea level.
        return level.getChunkSource().getChunk(x >> 4, z >> 4).getBiome(x, level.getSeaLevel(), z);
    }

    /** The column's top solid block. */
    private static BlockPos top(ServerLevel level, int x, int z) {
        // getHeight returns the first free y above the column, so minus 1 is the top block; this
        // heightmap counts fluids, so in open ocean the top is water.
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1, z);
    }
}
