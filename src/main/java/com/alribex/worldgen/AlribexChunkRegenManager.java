package com.alribex.worldgen;

import com.alribex.Alribex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ProtoChunk;

/**
 * Rebuilds the chunks of a revealed island on the server tick, one job at a
 * time, as a state machine: saved chunks are found and held, terrain is
 * regenerated a bounded number of chunks at a time, the rebuilt chunks are
 * decorated, light is given a few ticks to settle, and finally the chunks are
 * resent to nearby players and players are snapped to the surface.
 */
public final class AlribexChunkRegenManager {
    /** Concurrent async terrain fillers; bounds peak ProtoChunk memory. */
    private static final int MAX_IN_FLIGHT = 4;
    /** Ticks after decoration before clients are resent chunks. */
    private static final int LIGHT_SETTLE_TICKS = 8;
    /** Ticks spent waiting on unloaded chunks before a warning is logged. */
    private static final int MAX_DEFER_TICKS = 1200;
    /** Distance of the forced region ticket held on each chunk. */
    private static final int TICKET_DISTANCE = 0;

    /**
     * Phases run in declaration order; DONE tells tick() to clear the active job.
     */
    private enum Phase {
        SCAN,
        TERRAIN,
        DECORATE,
        LIGHT,
        RESEND,
        DONE
    }

    /**
     * Jobs from every level share this queue, so only one reveal runs at a time across all levels.
     */
    private static final Deque<AlribexChunkRegenManager> QUEUE = new ArrayDeque<>();
    private static AlribexChunkRegenManager active;

    private final ServerLevel level;
    private final int targetSlot;
    private final List<ChunkPos> disc;
    private final List<ChunkPos> held = new ArrayList<>();
    private final List<ChunkPos> rebuiltChunks = new ArrayList<>();
    private final Deque<ChunkPos> terrainQueue = new ArrayDeque<>();
    /**
     * Never grows past MAX_IN_FLIGHT; a task leaves when its future is done.
     */
    private final List<InFlight> inFlight = new ArrayList<>();

    private Phase phase;
    /**
     * Index into rebuiltChunks during DECORATE.
     */
    private int cursor;
    private int settleTicks;
    private int wiped;
    private int skipped;
    private int pendingReads;
    private int deferredTicks;
    private boolean ticketsHeld;

    private AlribexChunkRegenManager(ServerLevel level, int targetSlot, List<ChunkPos> disc) {
        this.level = level;
        this.targetSlot = targetSlot;
        this.disc = disc;
        this.phase = Phase.SCAN;
    }

    /** Queues a reveal of the island disc around the given center. */
    public static void revealIsland(
            ServerLevel level,
            double centerX,
            double centerZ,
            int radius,
            int transitionWidth,
            int targetSlot
    ) {
        List<ChunkPos> disc = AlribexChunkRegenerator.collectIslandDisc(centerX, centerZ, radius, transitionWidth);
        // The job keeps its own unmodifiable copy of the disc.
        QUEUE.add(new AlribexChunkRegenManager(level, targetSlot, List.copyOf(disc)));
    }

    public static boolean isRunning() {
        return active != null || !QUEUE.isEmpty();
    }

    /**
     * Drops every job without touching a level; server teardown discards jobs
     * that may belong to an already-stopped server.
     */
    public static void discard() {
        active = null;
        QUEUE.clear();
    }

    /**
     * Drops jobs of other servers, starts the next queued job if none is
     * active, and advances the active job by one step when it belongs to the
     * given level.
     */
    public static void tick(ServerLevel level) {
        MinecraftServer server = level.getServer();
        // Static state can outlive a server, so jobs queued under another server are dropped
        // before anything touches their levels.
        if (active != null && active.level.getServer() != server) {
            active = null;
        }
        QUEUE.removeIf(job -> job.level.getServer() != server);

        if (active == null) {
            active = QUEUE.poll();
            if (active == null) {
                return;
            }
            // A job that fails to start releases what it held and is dropped, and the next queued
            // job is polled on a later call.
            try {
                active.start();
            } catch (RuntimeException e) {
                Alribex.LOGGER.error(
                        "Alribex: island reveal failed to start for slot {}",
                        active.targetSlot,
                        e
                );
                active.releaseTickets();
                // Reads still pending find the job DONE and hold nothing more.
                active.phase = Phase.DONE;
                active = null;
                return;
            }
        }
        // Jobs for another level wait for that level's call in the same server tick.
        if (active.level != level) {
            return;
        }
        if (active.phase == Phase.SCAN) {
            active.stepScan();
            if (active.phase == Phase.DONE) {
                active = null;
                return;
            }
        }
        // A scan that just reached TERRAIN steps again in the same call, so fills start without
        // losing a tick.
        active.step();
        if (active.phase == Phase.DONE) {
            active = null;
        }
    }

    private void start() {
        this.cursor = 0;
        this.settleTicks = 0;
        this.wiped = 0;
        this.deferredTicks = 0;

        List<ChunkPos> unread = new ArrayList<>();
        for (ChunkPos pos : disc) {
            boolean loaded = level.getChunkSource().getChunkNow(pos.x, pos.z) != null;
            // Chunks already loaded or still generating are held and queued straight away, with no
            // disk read; only the remaining chunks are read from disk.
            boolean generating = !AlribexServerChunkCacheInternals.isUnloaded(level, pos.toLong());
            if (loaded || generating) {
                hold(pos);
                terrainQueue.add(pos);
            } else {
                unread.add(pos);
            }
        }
        this.pendingReads = unread.size();
        for (ChunkPos pos : unread) {
            // Reads finish off the server thread; the result is handed back through execute so job
            // state is only changed on the server thread. A read error or an empty result counts
            // as never saved.
            level.getChunkSource().chunkMap.read(pos).whenComplete((tag, error) -> level.getServer().execute(
                    () -> onSavedChunk(pos, error == null && tag != null && tag.isPresent())
            ));
        }
        this.phase = Phase.SCAN;
        Alribex.LOGGER.info(
                "Alribex: revealing island slot {} ({} chunks, {} already loaded)",
                targetSlot,
                disc.size(),
                terrainQueue.size()
        );
    }

    private void onSavedChunk(ChunkPos pos, boolean saved) {
        // Reads that complete after the job finished are ignored.
        if (phase == Phase.DONE) {
            return;
        }
        if (saved) {
            hold(pos);
            terrainQueue.add(pos);
        } else {
            // Never saved: it is generated when first visited.
            skipped++;
        }
        // The scan waits until this reaches zero.
        pendingReads--;
    }

    private void stepScan() {
        if (pendingReads > 0) {
            // Wait until every saved-chunk read has reported back.
            return;
        }
        if (terrainQueue.isEmpty()) {
            finish("0 chunk(s) rebuilt, " + skipped + " left to generate on visit");
            return;
        }
        Alribex.LOGGER.info(
                "Alribex: rewriting {} saved chunk(s) for slot {} ({} not generated yet)",
                terrainQueue.size(),
                targetSlot,
                skipped
        );
        // Apply the region tickets added for this reveal.
        AlribexServerChunkCacheInternals.runDistanceManagerUpdates(level);
        this.phase = Phase.TERRAIN;
    }

    private void step() {
        switch (phase) {
            case TERRAIN -> stepTerrain();
            case DECORATE -> stepDecorate();
            case LIGHT -> stepLight();
            case RESEND -> stepResend();
            default -> {
            }
        }
    }

    /**
     * Completed fills are collected first, and their slots are freed before new fills start in the
     * same tick.
     */
    private void stepTerrain() {
        Iterator<InFlight> it = inFlight.iterator();
        while (it.hasNext()) {
            InFlight task = it.next();
            if (!task.future.isDone()) {
                continue;
            }
            it.remove();
            // Applying a fill needs the live chunk.
            if (level.getChunkSource().getChunkNow(task.pos.x, task.pos.z) == null) {
                // Unloaded before the fill landed; a later pass retries it.
                terrainQueue.add(task.pos);
                continue;
            }
            ProtoChunk proto = task.future.getNow(null);
            if (AlribexChunkRegenerator.applyGeneratedChunk(level, task.pos, proto, targetSlot)) {
                rebuiltChunks.add(task.pos);
                // Light the fresh terrain now; decoration relights it again.
                AlribexChunkRegenerator.relight(level, task.pos);
                pushNearby(task.pos);
            }
        }

        // Start fills for loaded chunks; chunks not loaded yet go back to the
        // end of the queue.
        int budget = terrainQueue.size();
        int starved = 0;
        while (inFlight.size() < MAX_IN_FLIGHT && budget-- > 0 && !terrainQueue.isEmpty()) {
            ChunkPos pos = terrainQueue.poll();
            if (level.getChunkSource().getChunkNow(pos.x, pos.z) != null) {
                // Any fill started counts as progress and resets the wait counter.
                deferredTicks = 0;
                inFlight.add(new InFlight(pos, AlribexChunkRegenerator.generateVanillaAsync(level, pos)));
            } else {
                terrainQueue.add(pos);
                starved++;
            }
        }
        if (starved > 0) {
            deferredTicks++;
            // Process pending tickets so the waiting chunks can load.
            AlribexServerChunkCacheInternals.runDistanceManagerUpdates(level);
            // The warning fires once, at exactly 1200 consecutive waiting ticks (60 s at 20 TPS).
            // Chunks are abandoned only after 2400 ticks, and only when no fill is still running.
            if (deferredTicks == MAX_DEFER_TICKS) {
                Alribex.LOGGER.warn(
                        "Alribex: {} chunk(s) are still loading for island slot {} after {} ticks",
                        terrainQueue.size(),
                        targetSlot,
                        deferredTicks
                );
            } else if (deferredTicks > MAX_DEFER_TICKS * 2
                    && inFlight.isEmpty()) {
                // Give up on chunks that never loaded.
                Alribex.LOGGER.error(
                        "Alribex: stopped waiting on {} chunk(s) that never finished loading for island slot {}",
                        terrainQueue.size(),
                        targetSlot
                );
                terrainQueue.clear();
            }
        } else if (!inFlight.isEmpty()) {
            deferredTicks = 0;
        }

        // Decoration starts only when every queued chunk has been filled or abandoned.
        if (terrainQueue.isEmpty() && inFlight.isEmpty()) {
            this.phase = Phase.DECORATE;
            this.cursor = 0;
        }
    }

    private void stepDecorate() {
        // One chunk per tick, so 40 rebuilt chunks take 40 ticks to decorate.
        if (cursor < rebuiltChunks.size()) {
            ChunkPos pos = rebuiltChunks.get(cursor);
            AlribexChunkRegenerator.decorateLoaded(level, pos);
            AlribexChunkRegenerator.relight(level, pos);
            pushNearby(pos);
            cursor++;
            return;
        }
        this.phase = Phase.LIGHT;
        this.settleTicks = 0;
    }

    /**
     * With LIGHT_SETTLE_TICKS at 8, the resend happens on the eighth LIGHT tick.
     */
    private void stepLight() {
        settleTicks++;
        if (settleTicks >= LIGHT_SETTLE_TICKS) {
            this.phase = Phase.RESEND;
        }
    }

    /** Pushes a finished chunk to players who could be viewing it. */
    private void pushNearby(ChunkPos pos) {
        for (ServerPlayer player : level.players()) {
            // Requested view distance (at least 2) plus a margin of 2 chunks.
            int view = Math.max(2, player.requestedViewDistance()) + 2;
            int dist = Math.max(
                    Math.abs(pos.x - player.chunkPosition().x),
                    Math.abs(pos.z - player.chunkPosition().z)
            );
            if (dist <= view) {
                AlribexChunkRegenerator.pushToClients(level, pos, player);
            }
        }
    }

    /**
     * Every rebuilt chunk is sent once more after lighting has settled, and only then are players
     * moved to the surface.
     */
    private void stepResend() {
        for (ChunkPos pos : rebuiltChunks) {
            pushNearby(pos);
        }
        AlribexChunkRegenerator.snapPlayersToSurface(level, rebuiltChunks);
        finish(rebuiltChunks.size() + " chunk(s) rebuilt, " + skipped + " left to generate on visit");
    }

    /**
     * Tickets are released before the phase becomes DONE, so both the empty-scan path and the
     * normal path free held chunks.
     */
    private void finish(String detail) {
        releaseTickets();
        this.phase = Phase.DONE;
        Alribex.LOGGER.info("Alribex: island reveal finished ({})", detail);
    }

    private void hold(ChunkPos pos) {
        // Removal in releaseTickets must pass the same type, position, distance and value to match
        // this ticket.
        level.getChunkSource().addRegionTicket(TicketType.FORCED, pos, TICKET_DISTANCE, pos);
        held.add(pos);
        ticketsHeld = true;
    }

    private void releaseTickets() {
        // Skips the distance manager update when this job never held a chunk.
        if (!ticketsHeld) {
            return;
        }
        for (ChunkPos pos : held) {
            level.getChunkSource().removeRegionTicket(TicketType.FORCED, pos, TICKET_DISTANCE, pos);
        }
        held.clear();
        ticketsHeld = false;
        // Applies the removals now so the released chunks can unload.
        AlribexServerChunkCacheInternals.runDistanceManagerUpdates(level);
    }

    private record InFlight(ChunkPos pos, CompletableFuture<ProtoChunk> future) {
    }
}
