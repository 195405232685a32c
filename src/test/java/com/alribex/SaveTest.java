/*
 * Checks that one game's progression is read back by the next game in the same folder. This
 * includes the island counts and the set of advancements already counted. A flat save holding only
 * islandCount must still load.
 */
package com.alribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J16: progression survives a stop and a new start, and older flat saves are read. */
class SaveTest {

    @Test
    void countsSlotsAndCountedAdvancementsComeBack(@TempDir Path dir) throws Exception {
        Path advancement = dir.resolve("world/datapacks/pack/data/minecraft/advancement/story/mine_stone.json");
        Files.createDirectories(advancement.getParent());
        // An empty advancement file is enough for the grant command to find mine_stone.
        Files.writeString(advancement, "{}");
        Game game = Game.start(dir);
        // stop saves the world before the second start reads it.
        game.run("join Steve", "join Alex", "alribex unlock 1", "advancement grant Steve minecraft:story/mine_stone", "stop");

        game = Game.start(dir);
        // Three overworld islands are the starting island, the unlock and Steve's mine_stone
        // grant.
        assertEquals("Islands: overworld 3, nether 1, radius 32\n", game.run("alribex islands"));
        game.run("join Alex");
        String out = game.run("advancement grant Alex minecraft:story/mine_stone");
        // The counted set belongs to the world, not the player, so Alex's grant after the restart
        // earns nothing.
        assertTrue(out.contains("[to Alex] This advancement was already counted"), out);
    }

    @Test
    void flatIslandCountSaveIsRead(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("world/data/alribex_progression.dat");
        Files.createDirectories(file.getParent());
        CompoundTag legacy = new CompoundTag();
        legacy.putInt("islandCount", 3);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            // Only a top-level islandCount of 3 is written; it becomes the overworld count while
            // the nether stays at 1.
            legacy.write(out);
        }
        assertEquals("Islands: overworld 3, nether 1, radius 32\n", Game.start(dir).run("alribex islands"));
    }
}
