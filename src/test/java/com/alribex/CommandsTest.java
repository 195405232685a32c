/*
 * Drives the /alribex commands through a Game run in a temporary folder. A line with a leading
 * slash after a join is that player's chat, and its replies come back as "[to Name]". A bare line
 * is console input, and its replies come back unprefixed. Each test starts its own game, so counts
 * begin at overworld 1 and nether 1 with radius 32 unless the config is edited first. Besides the
 * printed text, the tests read the runtime state in AlribexRadiusState and
 * AlribexChunkRegenManager.
 */
package com.alribex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alribex.worldgen.AlribexChunkRegenManager;
import com.alribex.worldgen.AlribexIslandLayout;
import com.alribex.worldgen.AlribexNoiseChunkGenerator;
import com.alribex.worldgen.AlribexRadiusState;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J4 to J7: the /alribex commands from the console and from chat. */
class CommandsTest {

    @Test
    void islandsIsOpenToEveryoneAndReturnsTheTotal(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        game.run("join Steve");
        assertEquals("[to Steve] Islands: overworld 1, nether 1, radius 32\n", game.run("/alribex islands"));
        // runCommand returns the command's result: 2 is overworld 1 plus nether 1, and the stack
        // built with a null second argument sends no chat reply.
        assertEquals(2, game.server().runCommand("alribex islands", new CommandSourceStack(game.server(), null)));
    }

    @Test
    void unlockIsForOperatorsAndGrantsInThePlayersDimension(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        game.run("join Steve");
        // Before op the subcommand is hidden from Steve, so he gets the generic unknown-command
        // reply rather than a permission error.
        assertEquals("[to Steve] Unknown or incomplete command\n", game.run("/alribex unlock 1"));
        game.run("op Steve");
        // The count argument has a minimum of 1, so 0 is rejected by the argument parser before
        // anything is granted.
        assertEquals("[to Steve] Integer must not be less than 1, found 0\n", game.run("/alribex unlock 0"));
        String out = game.run("/alribex unlock 2");
        assertTrue(out.contains("[to Steve] A new island at ("), out);
        // From overworld 1, unlocking 2 gives 3; the "A new island" lines come before the summary
        // line.
        assertTrue(out.endsWith("[to Steve] Unlocked 2 island(s): overworld 3, nether 1\n"), out);
        assertTrue(AlribexChunkRegenManager.isRunning(), "the new islands are being revealed");

        // Moving Steve into the Nether makes his next grant land there, while the console below
        // still grants in the overworld.
        game.run("portal Steve the_nether 0 0");
        assertTrue(game.run("/alribex unlock 1").endsWith("overworld 3, nether 2\n"));
        assertTrue(game.run("alribex unlock 1").endsWith("overworld 4, nether 2\n"), "the console grants in the overworld");
    }

    @Test
    void resetGoesBackToOneIslandAndRebuildsThePreviousSlots(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        // Two hundred ticks let the reveal of both new slots finish, so the regen manager is idle
        // before reset runs.
        game.run("alribex unlock 2", "tick 200");
        assertFalse(AlribexChunkRegenManager.isRunning());
        // Reset rebuilds each slot where the layout puts it, which must be where it was revealed.
        double[] revealed = AlribexRadiusState.OVERWORLD.getCenters();
        assertArrayEquals(new double[] { revealed[2], revealed[3] },
                AlribexIslandLayout.center(1, 32, 24, AlribexIslandLayout.oceanGap(Level.OVERWORLD)));
        assertEquals("Progression reset: overworld 1, nether 1\n", game.run("alribex reset"));
        // Reset queues the rebuild of the slots it dropped, so the regen manager is busy again
        // right after.
        assertTrue(AlribexChunkRegenManager.isRunning(), "slots 1 and 2 are rebuilt");
        assertEquals(1, AlribexRadiusState.OVERWORLD.getIslandCount());
    }

    @Test
    void reloadRereadsTheConfigAndResyncsTheRuntimeState(@TempDir Path dir) throws Exception {
        Game game = Game.start(dir);
        Path config = dir.resolve("config/alribex/progression.json");
        // The replace only works if the written default contains exactly "\"baseRadius\": 32";
        // reload then reads 40.
        Files.writeString(config, Files.readString(config).replace("\"baseRadius\": 32", "\"baseRadius\": 40"));
        assertEquals("Config reloaded: overworld 1, nether 1\n", game.run("alribex reload"));
        assertEquals(40, AlribexRadiusState.NETHER.getIslandRadius());
        // Reload leaves the overworld on the mod's generator.
        assertInstanceOf(AlribexNoiseChunkGenerator.class, game.server().overworld().getChunkSource().getGenerator());
        // The bare root with no subcommand counts as incomplete.
        assertEquals("Unknown or incomplete command\n", game.run("alribex"));
    }
}
