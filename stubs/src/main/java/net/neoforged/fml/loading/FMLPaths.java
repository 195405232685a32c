// Stand-in for FML's game folders.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Only the config folder; FML's enum also lists others.
     */
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path root) {
        gameDir = root.toAbsolutePath();
    }

    public Path get() {
        return gameDir.resolve(relative);
    }
}
