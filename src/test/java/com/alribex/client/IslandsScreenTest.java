package com.alribex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alribex.Game;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10: the K key's islands screen, driven as the launcher's client words do. */
class IslandsScreenTest {

    @Test
    void screenLoadsListsSearchesFiltersScrollsAndCloses(@TempDir Path dir) throws Exception {
        Game game = Game.start(IslandSyncTest.world(dir));
        game.run("key K");
        assertNull(Minecraft.getInstance().screen, "no world yet");

        // Opened before any list was received, as a fresh client would show it.
        Screen first = new AlribexIslandsScreen();
        Minecraft.getInstance().setScreen(first);
        String loading = game.run("screen");
        assertTrue(loading.contains("Loading...") && !loading.contains("Error"), "the background blurs once a frame: " + loading);
        game.run("join Steve", "join Alex", "advancement grant Alex t:a", "advancement grant Steve t:a", "key K");
        assertSame(first, Minecraft.getInstance().screen, "K opens nothing over another screen");

        // Four of the five rows fit; two wheel steps down bring the fifth in and cut the first.
        String list = game.run("screen");
        assertTrue(list.contains("Cave Diver") && !list.contains("t:f"), list);
        String scrolled = game.run("scroll -2", "screen");
        assertTrue(scrolled.contains("t:f") && !scrolled.contains("Cave Diver"), scrolled);

        game.run("done", "key K");
        assertNotSame(first, assertInstanceOf(AlribexIslandsScreen.class, Minecraft.getInstance().screen));
        // Alex had counted t:a, so Steve's grant synced nothing: only the screen's request shows it.
        // "cave" is in a's title, b's description and cave's id.
        String found = game.run("search cave", "screen");
        assertTrue(found.contains("1 of 5 unlocked") && found.contains("Cave Diver") && found.contains("Explorer") && found.contains("Deep Down"), found);
        assertFalse(found.contains("t:d"), found);
        String unlocked = game.run("filter", "screen");
        assertTrue(unlocked.contains("Filter: Unlocked") && unlocked.contains("Cave Diver"), unlocked);
        assertFalse(unlocked.contains("Explorer"), unlocked);
        String locked = game.run("filter", "screen");
        assertTrue(locked.contains("Explorer") && !locked.contains("Cave Diver"), locked);
        assertTrue(game.run("filter", "search zzz", "screen").contains("No matching advancements"));
        assertTrue(game.run("screen").contains("Filter: All"));

        game.run("done");
        assertNull(Minecraft.getInstance().screen);
    }
}
