/*
 * Client-side store for the latest island advancement list from the server; update swaps in an
 * immutable copy, then sets received, so a reader that sees hasReceived true also sees that list.
 */
package com.alribex.network;

import java.util.List;

public final class AlribexIslandAdvancementsCache {

    private static volatile List<IslandAdvancementsPayload.Entry> entries = List.of();
    private static volatile boolean received;

    private AlribexIslandAdvancementsCache() {}

    public static void update(List<IslandAdvancementsPayload.Entry> newEntries) {
        entries = List.copyOf(newEntries);
        received = true;
    }

    public static List<IslandAdvancementsPayload.Entry> entries() {
        return entries;
    }

    public static boolean hasReceived() {
        return received;
    }
}
