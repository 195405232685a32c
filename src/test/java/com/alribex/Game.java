package com.alribex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import standin.Launcher;

/**
 * A game run by the stand-in launcher in a test's folder, fed console lines as a user types them.
 */
public final class Game {

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Launcher launcher;

    private Game(Path dir) {
        launcher = new Launcher(dir, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    public static Game start(Path dir) throws Exception {
        Game game = new Game(dir);
        game.launcher.start();
        return game;
    }

    /** Runs the lines and returns what they printed. */
    public String run(String... lines) {
        output.reset();
        for (String line : lines) {
            launcher.line(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    public MinecraftServer server() {
        return launcher.server();
    }
}
