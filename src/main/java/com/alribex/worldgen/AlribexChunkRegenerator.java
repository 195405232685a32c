package com.alribex.worldgen;

import com.alribex.Alribex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.phys.AABB;

/**
 * Low-level mechanics for revealing an already-generated island: rebuild loaded chunks in place so
 * they match Alribex's island.
 *
 * <p>Pipeline per chunk (driven incrementally by {@link AlribexChunkRegenManager}):</p>
 * <ol>
 *   <li><b>Terrain</b> — {@link #generateVanillaAsync} runs the vanilla noise + surface passes
 *       into a {@code ProtoChunk}, then {@link #applyGeneratedChunk} copies only the columns that
 *       belong to the target island into the live chunk.</li>
 *   <li><b>Light</b> — {@link #relight} relights the rebuilt chunk.</li>
 *   <li><b>Decorate</b> — {@link #decorateLoaded} re-runs vegetation/features on the loaded chunks.</li>
 * </ol>
 */
public final class AlribexChunkRegenerator {

    private AlribexChunkRegenerator() {
    }

    /** Farthest reach any island surface extends, plus 16 blocks of slack. */
    public static double regenReach(int radius, int transitionWidth) {
        // E.g. radius 200 and transitionWidth 40 give a reach of 256 blocks.
        return radius + transitionWidth + 16.0;
    }

    /** All chunks whose 16x16 footprint intersects the island disc. */
    public static List<ChunkPos> collectIslandDisc(double centerX, double centerZ,
                                                   int radius, int transitionWidth) {
        double reach = regenReach(radius, transitionWidth);
        // Floor before the cast so negative coordinates round down; >> 4 then maps a block
        // coordinate to its chunk, e.g. -1 to chunk -1.
        int minChunkX = (int) Math.floor(centerX - reach) >> 4;
        int maxChunkX = (int) Math.floor(centerX + reach) >> 4;
        int minChunkZ = (int) Math.floor(centerZ - reach) >> 4;
        int maxChunkZ = (int) Math.floor(centerZ + reach) >> 4;

        List<ChunkPos> result = new ArrayList<>();
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                ChunkPos pos = new ChunkPos(cx, cz);
                if (chunkIntersectsDisc(pos, centerX, centerZ, reach)) {
                    result.add(pos);
                }
            }
        }
        return result;
    }

    /** Chunks already loaded in the world (these get rebuilt + re-pushed live). */
    public static List<ChunkPos> currentlyLoaded(ServerLevel level, List<ChunkPos> chunks) {
        List<ChunkPos> loaded = new ArrayList<>();
        for (ChunkPos pos : chunks) {
            if (level.getChunkSource().getChunkNow(pos.x, pos.z) != null) {
                loaded.add(pos);
            }
        }
        return loaded;
    }

    /** Nearest point of the chunk to the island center vs the reveal reach. */
    static boolean chunkIntersectsDisc(ChunkPos pos, double centerX, double centerZ, double reach) {
        // Clamping the center into the chunk's block bounds gives the chunk point nearest the
        // center; a center inside the chunk gives distance 0.
        double nearestX = clamp(centerX, pos.getMinBlockX(), pos.getMaxBlockX());
        double nearestZ = clamp(centerZ, pos.getMinBlockZ(), pos.getMaxBlockZ());
        double dx = nearestX - centerX;
        double dz = nearestZ - centerZ;
        return dx * dx + dz * dz <= reach * reach;
    }

    /**
     * Run the vanilla worldgen pipeline (biomes + noise + surface) for one chunk into a {@code ProtoChunk}.
     * The future completes with {@code null} if the generator is not noise-based or generation failed.
     */
    static CompletableFuture<ProtoChunk> generateVanillaAsync(ServerLevel level, ChunkPos pos) {
        // Only noise-based generators support this pipeline; others complete with null, which
        // leads to the raw stamp.
        if (!(level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator generator)) {
            return CompletableFuture.completedFuture(null);
        }
        Registry<Biome> biomes = level.registryAccess().registryOrThrow(Registries.BIOME);
        ProtoChunk proto = new ProtoChunk(pos, UpgradeData.EMPTY, level, biomes, null);
        Blender blender = Blender.empty();
        return generator.createBiomes(level.getChunkSource().randomState(), blender,
                        level.structureManager(), proto)
                .thenCompose(chunk -> {
                    // Advance the status to BIOMES before filling noise.
                    ((ProtoChunk) chunk).setPersistedStatus(ChunkStatus.BIOMES);
                    return generator.fillFromNoise(blender, level.getChunkSource().randomState(),
                            level.structureManager(), chunk);
                })
                .thenApply(chunk -> {
                    ProtoChunk generated = (ProtoChunk) chunk;
                    // buildSurface follows the NOISE stage, so the status must be advanced before
                    // it runs.
                    generated.setPersistedStatus(ChunkStatus.NOISE);
                    // A surface failure still returns the noise-filled chunk, which is then copied
                    // without surface blocks.
                    try {
                        generator.buildSurface(generated,
                                new WorldGenerationContext(generator, level),
                                level.getChunkSource().randomState(), level.structureManager(),
                                level.getBiomeManager().withDifferentSource(generated),
                                biomes, blender);
                    } catch (Exception e) {
                        Alribex.LOGGER.debug("Alribex: proto surface failed for {}", pos, e);
                    }
                    return generated;
                })
                .exceptionally(error -> {
                    Alribex.LOGGER.warn("Alribex: failed to rebuild terrain for {}", pos, error);
                    return null; // applyGeneratedChunk falls back to our raw stamp
                });
    }

    /**
     * Copy the generated columns that belong to {@code targetSlot} into the loaded chunk; other
     * columns are left untouched.
     *
     * <p>If {@code proto} is null (no vanilla build available), we fall back to the raw stamp so
     * the reveal still completes.</p>
     */
    static boolean applyGeneratedChunk(ServerLevel level, ChunkPos pos, ProtoChunk proto, int targetSlot) {
        if (proto == null) {
            return stampLoadedChunk(level, pos, targetSlot);
        }
        LevelChunk live = level.getChunkSource().getChunkNow(pos.x, pos.z);
        if (live == null) {
            return false;
        }
        int minY = live.getMinBuildHeight();
        int maxY = live.getMaxBuildHeight();
        boolean nether = Level.NETHER.equals(level.dimension());
        AlribexRadiusState.DimState state = AlribexRadiusState.of(level.dimension());

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int copied = 0;
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = pos.getMinBlockX() + localX;
                int z = pos.getMinBlockZ() + localZ;
                if (!shouldWriteColumn(level, state, x, z, targetSlot, nether)) {
                    continue;
                }
                copied++;
                // Writes with updates off skip neighbor updates and light; finishLiveChunk
                // recounts the sections and reseeds light afterwards.
                for (int y = minY; y < maxY; y++) {
                    BlockState block = proto.getBlockState(cursor.set(x, y, z));
                    live.getSection(live.getSectionIndex(y))
                            .setBlockState(localX, SectionPos.sectionRelative(y), localZ, block, false);
                }
            }
        }
        // No column belonged to the island, so the chunk is left untouched and not counted as
        // rebuilt.
        if (copied == 0) return false;
        finishLiveChunk(level, live, pos, targetSlot);
        return true;
    }

    /** Raw fallback stamp: used when no vanilla-generated proto chunk is available. */
    static boolean stampLoadedChunk(ServerLevel level, ChunkPos pos, int targetSlot) {
        LevelChunk live = level.getChunkSource().getChunkNow(pos.x, pos.z);
        if (live == null) {
            return false;
        }
        boolean nether = Level.NETHER.equals(level.dimension());
        AlribexRadiusState.DimState state = AlribexRadiusState.of(level.dimension());
        int sea = level.getSeaLevel();
        int minY = live.getMinBuildHeight();
        int maxY = live.getMaxBuildHeight();

        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        BlockState deepslate = Blocks.DEEPSLATE.defaultBlockState();
        BlockState stone = Blocks.STONE.defaultBlockState();
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockState sand = Blocks.SAND.defaultBlockState();
        BlockState water = Blocks.WATER.defaultBlockState();
        BlockState netherrack = Blocks.NETHERRACK.defaultBlockState();
        BlockState lava = Blocks.LAVA.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();

        int landColumns = 0;
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = pos.getMinBlockX() + localX;
                int z = pos.getMinBlockZ() + localZ;
                if (!shouldWriteColumn(level, state, x, z, targetSlot, nether)) {
                    continue;
                }
                // Integer.MIN_VALUE marks a column with no island surface, which is treated as
                // ocean.
                int top = state.islandSurfaceY(x, z, sea);
                boolean oceanColumn = top == Integer.MIN_VALUE;
                if (!oceanColumn) {
                    landColumns++;
                }
                double blend = state.oceanBlend(x, z);
                // Columns with an ocean blend of 0.55 or more get sand; grass is used only closer
                // toward the island.
                BlockState surface = nether ? netherrack : (blend < 0.55 ? grass : sand);

                for (int y = minY; y < maxY; y++) {
                    BlockState block;
                    if (nether) {
                        // Rows at minY and minY + 1 are always bedrock in both dimensions.
                        if (y <= minY + 1) {
                            block = bedrock;
                        } else if (oceanColumn) {
                            // Ocean columns in the Nether: netherrack below sea - 10, lava from
                            // there up to sea level, air above.
                            block = y < sea - 10 ? netherrack : (y <= sea ? lava : air);
                        } else if (y < top) {
                            block = netherrack;
                        } else if (y == top) {
                            block = surface;
                        } else if (y <= sea) {
                            block = lava;
                        } else {
                            block = air;
                        }
                    } else {
                        if (y <= minY + 1) {
                            block = bedrock;
                        } else if (y < 0) {
                            block = y < top ? deepslate : (y <= sea ? water : air);
                        } else if (!oceanColumn && y < top - 3) {
                            block = stone;
                        } else if (y < top) {
                            block = dirt;
                        } else if (y == top) {
                            block = surface;
                        } else if (y <= sea) {
                            block = water;
                        } else {
                            block = air;
                        }
                    }
                    live.getSection(live.getSectionIndex(y))
                            .setBlockState(localX, SectionPos.sectionRelative(y), localZ, block, false);
                }
            }
        }
        // In the Nether the stamp counts as rebuilt even with no land columns, since its
        // outside-reach columns are rewritten too.
        if (landColumns == 0 && !nether) return false;
        finishLiveChunk(level, live, pos, targetSlot);
        return true;
    }

    /** Re-run vanilla feature decoration (vegetation/structures) on an already-loaded chunk. */
    static void decorateLoaded(ServerLevel level, ChunkPos pos) {
        LevelChunk live = level.getChunkSource().getChunkNow(pos.x, pos.z);
        if (live == null) {
            return;
        }
        try {
            // Runs on the live chunk, so features are added on top of whatever it already holds.
            level.getChunkSource().getGenerator()
                    .applyBiomeDecoration(level, live, level.structureManager());
            live.setUnsaved(true);
        } catch (Exception e) {
            // A worldgen stage errored; skip decoration for this chunk rather than leak the exception.
            Alribex.LOGGER.debug("Alribex: decoration failed for {}", pos, e);
        }
    }

    /**
     * Refresh each section's empty/non-empty status in the threaded light engine and relight the
     * rebuilt chunk.
     */
    static void relight(ServerLevel level, ChunkPos pos) {
        LevelChunk live = level.getChunkSource().getChunkNow(pos.x, pos.z);
        if (live == null) {
            return;
        }
        if (level.getLightEngine() instanceof ThreadedLevelLightEngine light) {
            int minSection = live.getMinSection();
            LevelChunkSection[] sections = live.getSections();
            for (int i = 0; i < sections.length; i++) {
                // Section index i maps to section Y i + minSection; the light engine needs each
                // section's air-only state before lightChunk.
                light.updateSectionStatus(SectionPos.of(pos, i + minSection), sections[i].hasOnlyAir());
            }
            light.lightChunk(live, false);
        }
    }

    /**
     * Send the chunk's terrain + light to {@code viewer} as a full chunk packet.
     */
    public static void pushToClients(ServerLevel level, ChunkPos pos, ServerPlayer viewer) {
        // Fall back to the chunk holder's ticking chunk when the chunk source has none.
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x, pos.z);
        if (chunk == null) {
            ChunkHolder holder = level.getChunkSource().chunkMap.getVisibleChunkIfPresent(pos.toLong());
            if (holder != null) {
                chunk = holder.getTickingChunk();
            }
        }
        if (chunk == null) {
            return;
        }
        try {
            // A failed send only skips this player; the chunk stays rebuilt on the server.
            viewer.connection.send(new ClientboundLevelChunkWithLightPacket(chunk, level.getLightEngine(), null, null));
        } catch (Exception e) {
            Alribex.LOGGER.debug("Alribex: could not push chunk {} to {}", pos, viewer.getName().getString(), e);
        }
    }

    /**
     * Delete the on-disk chunks that aren't loaded so they regenerate on the next visit.
     */
    static void wipeOnDisk(ServerLevel level, List<ChunkPos> chunks) {
        if (chunks.isEmpty()) {
            return;
        }
        ChunkMap chunkMap = level.getChunkSource().chunkMap;
        for (ChunkPos pos : chunks) {
            try {
                // Writing null for a position removes its stored data, so the chunk is generated
                // afresh when next loaded.
                chunkMap.write(pos, null);
            } catch (Exception e) {
                Alribex.LOGGER.warn("Alribex: failed to wipe chunk {}", pos, e);
            }
        }
    }

    /**
     * Players standing in one of the given chunks get teleported to the surface of their column.
     * Players elsewhere are left alone.
     */
    static void snapPlayersToSurface(ServerLevel level, List<ChunkPos> chunks) {
        for (ServerPlayer player : level.players()) {
            ChunkPos playerChunk = player.chunkPosition();
            boolean inside = false;
            for (ChunkPos pos : chunks) {
                if (pos.x == playerChunk.x && pos.z == playerChunk.z) {
                    inside = true;
                    break;
                }
            }
            if (!inside) {
                continue;
            }
            int x = player.blockPosition().getX();
            int z = player.blockPosition().getZ();
            // Plus one places the player on top of the highest motion-blocking, non-leaf block.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 1;
            // The 0.5 offsets center the player in the block column.
            player.teleportTo(x + 0.5, y, z + 0.5);
        }
    }

    // ------------------------------------------------------------------------------------

    /**
     * Recount sections, refill biomes, recompute heightmaps, clear the old contents of the written
     * columns and mark for save and relight.
     */
    private static void finishLiveChunk(ServerLevel level, LevelChunk live, ChunkPos pos, int targetSlot) {
        // setBlockState with updates off leaves the non-empty counts stale; recount them.
        for (LevelChunkSection section : live.getSections()) {
            section.recalcBlockCounts();
        }
        // Refill the chunk's biomes from the generator's biome source.
        try {
            var biomeSource = level.getChunkSource().getGenerator().getBiomeSource();
            var sampler = level.getChunkSource().randomState().sampler();
            live.fillBiomesFromNoise(biomeSource, sampler);
        } catch (Exception e) {
            Alribex.LOGGER.debug("Alribex: biome fill failed for {}", pos, e);
        }
        // Recompute every heightmap of a full chunk.
        Heightmap.primeHeightmaps(live, ChunkStatus.FULL.heightmapsAfter());
        // Block entities of the replaced columns would be orphaned; clear those, and keep the ones
        // in columns left untouched.
        boolean nether = Level.NETHER.equals(level.dimension());
        AlribexRadiusState.DimState state = AlribexRadiusState.of(level.dimension());
        for (BlockPos blockEntity : List.copyOf(live.getBlockEntitiesPos())) {
            if (shouldWriteColumn(level, state, blockEntity.getX(), blockEntity.getZ(), targetSlot, nether)) {
                live.removeBlockEntity(blockEntity);
            }
        }
        // Non-player entities in the replaced columns are removed too; players are left alone.
        discardNonPlayers(level, pos, candidate -> shouldWriteColumn(
                level, state, candidate.getBlockX(), candidate.getBlockZ(), targetSlot, nether));
        live.setUnsaved(true);
        // Sections were written without light updates; mark the chunk light-stale and reseed its light sources.
        live.setLightCorrect(false);
        live.initializeLightSources();
    }

    /**
     * True if column {@code (x, z)} is not plain ocean and its nearest island is {@code targetSlot}.
     * This keeps a reveal from overwriting another island's blocks along a shared edge.
     */
    private static boolean belongsToIsland(ServerLevel level, int x, int z, int targetSlot) {
        AlribexRadiusState.DimState state = AlribexRadiusState.of(level.dimension());
        // An ocean blend of 1.0 or more means full ocean, which belongs to no island.
        if (state.oceanBlend(x, z) >= 1.0) {
            return false;
        }
        return state.nearestIslandSlot(x, z) == targetSlot;
    }

    private static boolean shouldWriteColumn(ServerLevel level, AlribexRadiusState.DimState state,
                                             int x, int z, int targetSlot, boolean nether) {
        if (belongsToIsland(level, x, z, targetSlot)) {
            return true;
        }
        // In the Nether, columns outside every island's reach are rewritten as well.
        return nether && !state.isWithinIslandReach(x, z);
    }

    /** Discard every entity but players inside the chunk's build-height footprint that the filter takes. */
    private static void discardNonPlayers(ServerLevel level, ChunkPos pos, Predicate<Entity> written) {
        AABB box = new AABB(
                pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ(),
                pos.getMaxBlockX() + 1, level.getMaxBuildHeight(), pos.getMaxBlockZ() + 1);
        for (Entity entity : level.getEntities((Entity) null, box,
                candidate -> !(candidate instanceof Player) && written.test(candidate))) {
            entity.discard();
        }
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
