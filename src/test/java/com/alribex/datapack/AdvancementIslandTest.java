/*
 * Checks which advancement grants add an island. A datapack provides the advancement files and a
 * progression file that lists the Nether entry and two roots for the overworld. Each advancement
 * counts once per world, whichever player earns it first. Listed entry and root advancements never
 * count, and an unknown id fails in the grant command itself.
 */
package com.alribex.datapack;

import static com.alribex.datapack.DatapackOverlayTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alribex.Game;

/** J8: earning a listed advancement grants one island in its dimension. */
class AdvancementIslandTest {

    @Test
    void listedAdvancementsGrantOneIslandEach(@TempDir Path dir) throws Exception {
        Path data = dir.resolve("world/datapacks/v/data/minecraft");
        // mine_stone has a display with a translated title, and find_fortress has a plain text
        // title. The other files are empty, existing so the grants can resolve.
        write(data.resolve("advancement/story/mine_stone.json"), "{\"display\": {\"title\": {\"translate\": \"t\"},"
                + " \"description\": \"d\", \"icon\": {\"id\": \"minecraft:stone\"}}}");
        write(data.resolve("advancement/nether/find_fortress.json"), "{\"display\": {\"title\": {\"text\": \"t\"}}}");
        write(data.resolve("advancement/story/enter_the_nether.json"), "{}");
        write(data.resolve("advancement/nether/root.json"), "{}");
        write(data.resolve("advancement/story/root.json"), "{}");
        // Listing them must not make the nether entry or a root advancement count.
        write(data.resolve("alribex/progression.json"), "{\"overworld\": {\"advancements\": "
                + "[\"minecraft:story/enter_the_nether\", \"minecraft:nether/root\", \"minecraft:story/root\"]}}");
        Game game = Game.start(dir);
        game.run("join Steve", "join Alex");

        // Steve earns mine_stone first, so it counts and an overworld island is added.
        assertTrue(game.run("advancement grant Steve minecraft:story/mine_stone").contains("[to Steve] A new island at ("));
        // Alex earning the same advancement is told it was already counted.
        assertTrue(game.run("advancement grant Alex minecraft:story/mine_stone").contains("[to Alex] This advancement was already counted"));
        String none = game.run("advancement grant Steve minecraft:story/enter_the_nether",
                "advancement grant Steve minecraft:nether/root", "advancement grant Steve minecraft:story/root");
        // None of the three listed entry and root advancements sends Steve any message.
        assertFalse(none.contains("[to Steve]"), none);
        // find_fortress grants an island in the Nether.
        assertTrue(game.run("advancement grant Steve minecraft:nether/find_fortress").contains("[to Steve] A new island at ("));
        // An id no pack defines fails in the grant command itself.
        assertTrue(game.run("advancement grant Steve minecraft:nope").contains("No advancement was found"));
        // Two in each dimension: one grant each on top of the starting islands.
        assertEquals("Islands: overworld 2, nether 2, radius 32\n", game.run("alribex islands"));
    }
}
