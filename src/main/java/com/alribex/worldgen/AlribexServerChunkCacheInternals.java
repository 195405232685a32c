/*
 * Gives this package reflective access to two non-public chunk-system methods: one that flushes
 * pending distance-manager updates on a level's chunk cache, and one that looks up a chunk holder
 * by packed position in the chunk map. Both handles are resolved once when the class loads.
 * Reflection failures during a call are rethrown as IllegalStateException.
 */
package com.alribex.worldgen;

import java.lang.reflect.Method;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;

/**
 * Package-private reflection bridge for ServerChunkCache internals.
 */
final class AlribexServerChunkCacheInternals {
    private static final Method RUN_DISTANCE_MANAGER_UPDATES;
    private static final Method GET_UPDATING_CHUNK_IF_PRESENT;

    static {
        try {
            RUN_DISTANCE_MANAGER_UPDATES = ServerChunkCache.class.getDeclaredMethod("runDistanceManagerUpdates");
            // setAccessible lets the later invoke calls succeed even though the target methods
            // need not be public.
            RUN_DISTANCE_MANAGER_UPDATES.setAccessible(true);
            GET_UPDATING_CHUNK_IF_PRESENT = ChunkMap.class.getDeclaredMethod("getUpdatingChunkIfPresent", long.class);
            GET_UPDATING_CHUNK_IF_PRESENT.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            // A failed lookup aborts class initialization, so every later use of this class fails
            // too.
            throw new ExceptionInInitializerError(e);
        }
    }

    private AlribexServerChunkCacheInternals() {
    }

    static void runDistanceManagerUpdates(ServerLevel level) {
        try {
            RUN_DISTANCE_MANAGER_UPDATES.invoke(level.getChunkSource());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to update chunk distance manager", e);
        }
    }

    static boolean isUnloaded(ServerLevel level, long chunkPos) {
        try {
            // A null holder counts as unloaded, so true means the chunk map has no holder for that
            // key.
            return GET_UPDATING_CHUNK_IF_PRESENT.invoke(level.getChunkSource().chunkMap, chunkPos) == null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to query chunk holder", e);
        }
    }
}
