package com.alribex;

import net.minecraft.resources.ResourceLocation;

/**
 * Constants and resource identifiers shared by the progression system.
 */
public final class AlribexConstants {

    /** Namespace used for resource locations. */
    public static final String MOD_ID = "alribex";

    /** Config file name. */
    public static final String CONFIG_FILE = "progression.json";

    /** Directory for datapack progression data. */
    public static final String DATAPACK_DIRECTORY = "alribex";

    /** Datapack progression document name. */
    public static final String DATAPACK_FILE = "progression";

    /**
     * Holder of constants and helpers only; never instantiated.
     */
    private AlribexConstants() {
    }

    /**
     * Builds an identifier in this mod's namespace, e.g. id("progression") gives
     * alribex:progression.
     */
    public static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Translation keys used by messages, command output, and client UI. Each key here must have an
     * entry in the language files, or the raw key string is shown in game.
     */
    public static final class Lang {

        /** Command translation keys. */
        public static final String COMMAND_ISLANDS = "alribex.command.islands";
        public static final String COMMAND_UNLOCK = "alribex.command.unlock";
        public static final String COMMAND_RESET = "alribex.command.reset";
        public static final String COMMAND_RELOAD = "alribex.command.reload";

        /** Message translation keys. */
        public static final String MESSAGE_ISLAND_REVEALED = "alribex.message.island_revealed";
        /**
         * Shown when an advancement that has already been applied is earned again.
         */
        public static final String MESSAGE_ADVANCEMENT_ALREADY_COUNTED = "alribex.message.advancement_already_counted";

        /** Client key mapping label. */
        public static final String KEY_OPEN_SCREEN = "key.alribex.open_screen";
        /**
         * Groups the key binding under its own heading in the controls menu.
         */
        public static final String KEY_CATEGORY = "key.categories.alribex";

        /** Island list screen. */
        public static final String SCREEN_TITLE = "alribex.screen.title";
        /**
         * Takes two arguments: the count of unlocked entries and the total.
         */
        public static final String SCREEN_SUBTITLE = "alribex.screen.subtitle";
        public static final String SCREEN_STATUS_UNLOCKED = "alribex.screen.status.unlocked";
        public static final String SCREEN_STATUS_LOCKED = "alribex.screen.status.locked";
        public static final String SCREEN_EMPTY = "alribex.screen.empty";
        public static final String SCREEN_NO_DESCRIPTION = "alribex.screen.no_description";
        public static final String SCREEN_LOADING = "alribex.screen.loading";
        public static final String SCREEN_SEARCH = "alribex.screen.search";
        public static final String SCREEN_FILTER = "alribex.screen.filter";
        public static final String SCREEN_FILTER_ALL = "alribex.screen.filter.all";
        public static final String SCREEN_FILTER_UNLOCKED = "alribex.screen.filter.unlocked";
        public static final String SCREEN_FILTER_LOCKED = "alribex.screen.filter.locked";
        public static final String SCREEN_NO_RESULTS = "alribex.screen.no_results";

        private Lang() {
        }
    }
}
