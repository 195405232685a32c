package com.alribex.datapack;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alribex.Game;

/** J3: a world datapack's progression file, layered under the config file at start and on reload. */
class DatapackOverlayTest {

    static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Test
    void packListsAreUnionedAndTheFileRadiusWins(@TempDir Path dir) throws Exception {
        Path data = dir.resolve("world/datapacks/isl/data/isl");
        write(data.resolve("alribex/progression.json"), "{\"baseRadius\": 50, \"overworld\": {\"advancements\": [\"isl:raft\"]}}");
        write(data.resolve("advancement/raft.json"), "{}");
        Game game = Game.start(dir);

        // The config file's radius wins over the pack's; the pack's advancement is listed beside the file's.
        assertTrue(game.run("alribex islands").contains("radius 32"));
        assertTrue(game.run("join Steve", "advancement grant Steve isl:raft").contains("A new island at"));

        // reload reads the packs again: a new advancement and the list naming it both take effect.
        write(data.resolve("alribex/progression.json"), "{\"overworld\": {\"advancements\": [\"isl:boat\"]}}");
        write(data.resolve("advancement/boat.json"), "{}");
        String out = game.run("advancement grant Steve isl:boat", "reload", "advancement grant Steve isl:boat");
        assertTrue(out.contains("No advancement was found") && out.contains("A new island at"), out);
    }
}
