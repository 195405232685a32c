package com.alribex.worldgen;

import com.alribex.Alribex;
import com.google.common.collect.ImmutableSet;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;

/**
 * Gives each island one biome from a seed-shuffled palette of the dimension's surface biomes
 * and returns the ocean biome outside island reach. Columns within reach but without a palette
 * biome fall back to the delegate source.
 */
public final class AlribexOceanBiomeSource extends BiomeSource {

    public static final MapCodec<AlribexOceanBiomeSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
        BiomeSource.CODEC.fieldOf("delegate").forGetter(AlribexOceanBiomeSource::delegate),
        Biome.CODEC.fieldOf("ocean").forGetter(AlribexOceanBiomeSource::ocean),
        Codec.BOOL.optionalFieldOf("nether", false).forGetter(AlribexOceanBiomeSource::nether)
    ).apply(i, AlribexOceanBiomeSource::new));

    private final BiomeSource delegate;
    private final Holder<Biome> ocean;
    private final boolean nether;

    /**
     * These are lazily built caches. Two threads may both build one, and builds from the same
     * lookup and seed give the same order.
     */
    private volatile HolderLookup.RegistryLookup<Biome> biomeLookup;
    private volatile long worldSeed;
    private volatile List<Holder<Biome>> islandBiomes;
    private volatile Set<Holder<Biome>> possibleBiomeCache;

    public AlribexOceanBiomeSource(BiomeSource delegate, Holder<Biome> ocean, boolean nether) {
        this.delegate = delegate;
        this.ocean = ocean;
        this.nether = nether;
    }

    public BiomeSource delegate() { return delegate; }

    public Holder<Biome> ocean() { return ocean; }

    public boolean nether() { return nether; }

    public void bind(HolderLookup.RegistryLookup<Biome> lookup, long seed) {
        this.biomeLookup = lookup;
        this.worldSeed = seed;
        // Both caches are cleared, so the rebuild below uses the new lookup and seed.
        this.islandBiomes = null;
        this.possibleBiomeCache = null;
        List<Holder<Biome>> pool = islandBiomes();
        int other = 0;
        for (Holder<Biome> b : pool) {
            // Only keyed holders outside the minecraft namespace are counted.
            if (b.unwrapKey().map(k -> !"minecraft".equals(k.location().getNamespace())).orElse(false)) other++;
        }
        Alribex.LOGGER.info("Alribex: {} island biomes ready ({} from other mods)", pool.size(), other);
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return possibleBiomes().stream();
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        Set<Holder<Biome>> cached = possibleBiomeCache;
        // Before bind, this set and the palette come from the delegate's biomes only, with seed 0,
        // until bind clears them.
        if (cached != null) return cached;
        ImmutableSet.Builder<Holder<Biome>> all = ImmutableSet.builder();
        all.addAll(islandBiomes());
        all.add(ocean);
        all.addAll(delegate.possibleBiomes());
        cached = all.build();
        possibleBiomeCache = cached;
        return cached;
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        // Probe the quart-cell center.
        int x = QuartPos.toBlock(quartX) + 2;
        // For example, quartX 3 covers blocks 12 to 15, so the probe is at block 14.
        int z = QuartPos.toBlock(quartZ) + 2;
        AlribexRadiusState.DimState dim = dimState();

        // Outside island reach, the ocean biome is returned without consulting the delegate.
        if (!dim.isWithinIslandReach(x, z)) {
            return ocean;
        }
        Holder<Biome> islandBiome = biomeAt(x, z);
        return islandBiome != null ? islandBiome : delegate.getNoiseBiome(quartX, quartY, quartZ, sampler);
    }

    /**
     * The island biome for a column, chosen by the nearest island's slot in the palette, or
     * {@code null} outside island reach or when the palette is empty.
     */
    public Holder<Biome> biomeAt(int x, int z) {
        AlribexRadiusState.DimState dim = dimState();
        if (!dim.isWithinIslandReach(x, z)) {
            return null;
        }

        List<Holder<Biome>> pool = islandBiomes();
        if (pool.isEmpty()) {
            return null;
        }
        int slot = dim.nearestIslandSlot(x, z);
        // floorMod wraps negative and oversized slots. Slot -1 in a palette of 10 picks entry 9.
        return pool.get(Math.floorMod(slot, pool.size()));
    }

    private AlribexRadiusState.DimState dimState() {
        return nether ? AlribexRadiusState.NETHER : AlribexRadiusState.OVERWORLD;
    }

    private List<Holder<Biome>> islandBiomes() {
        List<Holder<Biome>> cached = islandBiomes;
        if (cached != null) return cached;

        // A LinkedHashSet drops duplicates and keeps candidate order, so the seeded shuffle gets a
        // stable input.
        Set<Holder<Biome>> discovered = new LinkedHashSet<>();
        for (Holder<Biome> biome : biomeCandidates()) {
            if (isIslandBiome(biome)) {
                discovered.add(biome);
            }
        }
        List<Holder<Biome>> pool = new ArrayList<>(discovered);
        // Lead the palette with the spawn biome and keep it out of the random shuffle.
        Holder<Biome> spawnBiome = pickSpawnBiome(pool);
        if (spawnBiome != null) {
            // Every holder matching the spawn biome is removed, including separate holders with
            // the same key.
            pool.removeIf(b -> holdersMatch(b, spawnBiome));
        }
        // Shuffle the rest of the palette with the world seed.
        Collections.shuffle(pool, new Random(worldSeed ^ (nether ? 0x9E3779B97F4A7C15L : 0xC2B2AE3D27D4EB4FL)));
        // The palette is the spawn biome, then the shuffled rest; biomeAt indexes it by island slot.
        List<Holder<Biome>> ordered = new ArrayList<>(pool.size() + 1);
        // When no island biome is found, the spawn pick is the ocean biome and the palette holds
        // only it.
        if (spawnBiome != null) ordered.add(spawnBiome);
        ordered.addAll(pool);
        islandBiomes = ordered;
        return ordered;
    }

    /**
     * Picks the biome that leads the palette. Tries the per-dimension canonical biome
     * (NETHER_WASTES nether, FOREST overworld), then in the overworld any forest-tagged biome,
     * then the first pool entry, and {@code ocean} when the pool is empty.
     */
    private Holder<Biome> pickSpawnBiome(List<Holder<Biome>> pool) {
        ResourceKey<Biome> canonical = nether
            ? Biomes.NETHER_WASTES : Biomes.FOREST;
        for (Holder<Biome> b : pool) {
            if (b.is(canonical)) return b;
        }
        if (!nether) {
            for (Holder<Biome> b : pool) {
                if (b.is(BiomeTags.IS_FOREST)) return b;
            }
        }
        // A non-empty pool without the canonical or a forest biome leads with its first entry,
        // which follows registry order.
        return pool.isEmpty() ? ocean : pool.get(0);
    }

    private boolean isIslandBiome(Holder<Biome> biome) {
        // The configured ocean is never an island biome, even when listed under another holder
        // with the same key.
        if (holdersMatch(biome, ocean)) {
            return false;
        }

        // Exclude the void, ocean, river, end and underground biomes; the rest must carry the
        // dimension's tag.
        if (biome.is(Biomes.THE_VOID)
            || biome.is(BiomeTags.IS_OCEAN)
            || biome.is(BiomeTags.IS_RIVER)
            || biome.is(BiomeTags.IS_END)
            || isUndergroundBiome(biome)
        ) {
            return false;
        }

        if (nether) {
            return biome.is(BiomeTags.IS_NETHER);
        } else {
            return biome.is(BiomeTags.IS_OVERWORLD);
        }
    }

    private Iterable<Holder<Biome>> biomeCandidates() {
        LinkedHashSet<Holder<Biome>> candidates = new LinkedHashSet<>();
        HolderLookup.RegistryLookup<Biome> lookup = biomeLookup;
        if (lookup != null) {
            // Registry entries come first, then delegate biomes. The set keeps the first
            // occurrence.
            lookup.listElements().forEach(candidates::add);
        }
        candidates.addAll(delegate.possibleBiomes());
        return candidates;
    }

    private static boolean isUndergroundBiome(Holder<Biome> biome) {
        // The match is on key path substrings only. Unkeyed holders never count as underground.
        return biome.unwrapKey().map(key -> {
            String path = key.location().getPath();
            return path.contains("cave")
                || path.contains("deep_dark")
                || path.contains("underground")
                || "the_void".equals(path);
        }).orElse(false);
    }

    /**
     * Holders match by identity or by equal keys. Unkeyed holders match only themselves.
     */
    private static boolean holdersMatch(Holder<Biome> left, Holder<Biome> right) {
        if (left == right) {
            return true;
        }
        return left.unwrapKey().isPresent()
            && right.unwrapKey().isPresent()
            && left.unwrapKey().equals(right.unwrapKey());
    }
}
