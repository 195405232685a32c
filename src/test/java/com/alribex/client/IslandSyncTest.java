/*
 * Checks the list of island advancements the server sends to the local client on join, as held in
 * AlribexIslandAdvancementsCache. The world helper writes a config with five ids and a datapack
 * giving three of them a display, and IslandsScreenTest reuses it. The test then checks ids,
 * titles, descriptions and completion flags, including that another player's grant does not change
 * them.
 */
package com.alribex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alribex.Game;
import com.alribex.network.AlribexIslandAdvancementsCache;
import com.alribex.network.IslandAdvancementsPayload.Entry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J9: joining sends the local client every configured island advancement. */
class IslandSyncTest {

    /** Five configured advancements; a world datapack loads a, b and cave with a display. */
    static Path world(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config/alribex"));
        // Four overworld ids and one nether id; t:d and t:f have no advancement file.
        Files.writeString(dir.resolve("config/alribex/progression.json"), "{\"overworld\":{\"advancements\":"
                + "[\"t:a\",\"t:b\",\"t:cave\",\"t:d\"]},\"nether\":{\"advancements\":[\"t:f\"]}}");
        Path pack = Files.createDirectories(dir.resolve("world/datapacks/p/data/t/advancement"));
        // The word "cave" appears in a's description, b's description and cave's id, which the
        // screen's search relies on.
        String[][] shown = { { "a", "Cave Diver", "Go deep" }, { "b", "Explorer", "Enter a cave" },
                { "cave", "Deep Down", "Find a hole" } };
        for (String[] a : shown) {
            // Built by concatenation, so titles and descriptions must not contain quotes; each
            // display also needs an icon item.
            Files.writeString(pack.resolve(a[0] + ".json"), "{\"display\":{\"title\":\"" + a[1]
                    + "\",\"description\":\"" + a[2] + "\",\"icon\":{\"id\":\"minecraft:stone\"}}}");
        }
        return dir;
    }

    @Test
    void loginSyncsTitlesAndThisPlayersCompletion(@TempDir Path dir) throws Exception {
        Game game = Game.start(world(dir));
        game.run("join Steve");
        List<Entry> entries = AlribexIslandAdvancementsCache.entries();
        // Entries follow the config order, overworld first and then nether.
        assertEquals("[t:a, t:b, t:cave, t:d, t:f]", entries.stream().map(Entry::id).toList().toString());
        assertEquals("Cave Diver", entries.get(0).title().getString());
        assertEquals("Find a hole", entries.get(2).description().getString());
        // An advancement no pack loads shows its id.
        assertEquals("t:d", entries.get(3).title().getString());
        // No one has earned anything yet.
        assertEquals(List.of(false, false, false, false, false), completion());

        // Alex's advancement stays locked in the local player's list.
        game.run("join Alex", "advancement grant Alex t:b", "advancement grant Steve t:a");
        // Only Steve's own grant of t:a sets a flag, at index 0.
        assertEquals(List.of(true, false, false, false, false), completion());
    }

    private static List<Boolean> completion() {
        return AlribexIslandAdvancementsCache.entries().stream().map(Entry::completed).toList();
    }
}
