/*
 * Checks how AlribexConfigManager reads progression.json in three cases: the per-dimension format,
 * a flat legacy file with a single advancement list, and a file that does not parse. Files are
 * written before Game.start so the load at start sees them, and the legacy case rewrites the file
 * and then runs alribex reload. The last test calls fromJson directly on parsed JSON, covering
 * empty lists and entries that are filtered out.
 */
package com.alribex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alribex.config.AlribexConfig;
import com.alribex.config.AlribexConfigManager;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: the progression config file, read at start and on reload. */
class ConfigTest {

    /**
     * The one parsed id that both the new and the legacy file should leave in the overworld list.
     */
    private static final List<ResourceLocation> A = List.of(ResourceLocation.parse("minecraft:story/a"));

    @Test
    void newFormatAtStartThenLegacyFileOnReload(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("config/alribex/progression.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"baseRadius": 40, "transitionWidth": 10,
                 "overworld": {"advancements": ["minecraft:story/a", "Not Valid!"]},
                 "nether": {"advancements": ["minecraft:nether/b"]}}""");
        Game game = Game.start(dir);
        assertEquals("Islands: overworld 1, nether 1, radius 40\n", game.run("alribex islands"));
        assertEquals(A, AlribexConfigManager.get().overworld().advancements(), "the invalid id is skipped");

        // The flat list is divided between the dimensions: story/a goes to the overworld and
        // mymod:nether/c to the nether.
        Files.writeString(file, "{\"advancements\": [\"minecraft:story/a\", \"mymod:nether/c\"]}");
        game.run("alribex reload");
        AlribexConfig legacy = AlribexConfigManager.get();
        assertEquals(A, legacy.overworld().advancements());
        assertEquals(List.of(ResourceLocation.parse("mymod:nether/c")), legacy.nether().advancements());
        // Reload replaces the whole config, so the 40 from the earlier file is gone and the
        // default 32 applies.
        assertEquals(32, legacy.baseRadius());
    }

    @Test
    void unreadableFileKeepsTheDefaults(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("config/alribex/progression.json");
        Files.createDirectories(file.getParent());
        // Malformed JSON leaves the defaults in place instead of failing the start.
        Files.writeString(file, "{ not json");
        Game.start(dir);
        assertEquals(AlribexConfig.defaults(), AlribexConfigManager.get());
    }

    /** Empty lists fall back to the defaults; roots and nether entries are dropped from any source. */
    @Test
    void emptyListsMeanDefaultsAndEntryAdvancementsNeverCount() {
        // fromJson works on a parsed object without a running game or a file.
        AlribexConfig config = AlribexConfigManager.fromJson(JsonParser.parseString("""
                {"overworld": {"advancements": []},
                 "nether": {"advancements": ["minecraft:nether/root", "minecraft:story/enter_the_nether", "x:nether/d"]}}""")
                .getAsJsonObject());
        assertEquals(AlribexConfig.defaults().overworld(), config.overworld());
        // nether/root and story/enter_the_nether are removed even though they are listed, leaving
        // only x:nether/d.
        assertEquals(List.of(ResourceLocation.parse("x:nether/d")), config.nether().advancements());
    }
}
