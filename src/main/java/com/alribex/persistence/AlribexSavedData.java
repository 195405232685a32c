/*
 * Saved progression for each world, covering the overworld and the Nether, kept as one instance
 * fetched with get. Each dimension's DimProgress holds its unlocked island spiral slots, which
 * always include slot 0, and the advancement ids already turned into islands. Methods that change
 * state mark the outer object dirty so it is written back through save, and load and
 * DimProgress.read accept both the nested layout per dimension and an older flat one. A separate
 * flag records whether the Nether spawn island has been rebuilt.
 */
package com.alribex.persistence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public final class AlribexSavedData extends SavedData {

    public static final Factory<AlribexSavedData> FACTORY = new Factory<>(
            AlribexSavedData::new,
            AlribexSavedData::load
    );

    private final DimProgress overworld = new DimProgress();
    private final DimProgress nether = new DimProgress();
    private boolean netherSpawnRepaired;

    public static AlribexSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        AlribexSavedData data = new AlribexSavedData();
        if (tag.contains("overworld", Tag.TAG_COMPOUND)) {
            data.overworld.read(tag.getCompound("overworld"));
        } else {
            data.overworld.read(tag); // legacy single-dimension format
        }
        if (tag.contains("nether", Tag.TAG_COMPOUND)) {
            data.nether.read(tag.getCompound("nether"));
        }
        // getBoolean yields false for a missing key, so saves without the flag start with the
        // Nether spawn not yet repaired.
        data.netherSpawnRepaired = tag.getBoolean("netherSpawnRepaired");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("overworld", overworld.write());
        tag.put("nether", nether.write());
        tag.putBoolean("netherSpawnRepaired", netherSpawnRepaired);
        return tag;
    }

    /**
     * Always stored in the overworld's data storage under one key, so both dimensions share this
     * one instance.
     */
    public static AlribexSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "alribex_progression");
    }

    /**
     * Any dimension other than the Nether, including other added dimensions, maps to the overworld
     * progress.
     */
    public DimProgress of(ResourceKey<Level> dimension) {
        return Level.NETHER.equals(dimension) ? nether : overworld;
    }

    public DimProgress overworld() {
        return overworld;
    }

    public DimProgress nether() {
        return nether;
    }

    /** Clears all progression in both dimensions. */
    public void resetAll() {
        overworld.reset();
        nether.reset();
        netherSpawnRepaired = false;
        setDirty();
    }

    public boolean netherSpawnRepaired() {
        return netherSpawnRepaired;
    }

    public void setNetherSpawnRepaired(boolean value) {
        netherSpawnRepaired = value;
        setDirty();
    }

    /**
     * Inner rather than static, so its mutators can mark the enclosing saved data dirty.
     */
    public final class DimProgress {

        /**
         * Unlocked slots in insertion order; addSlot never adds one twice, and slot 0 is present
         * from construction.
         */
        private final List<Integer> spiralIndices = new ArrayList<>();
        /** Advancements already cashed in, so each one is counted at most once. */
        private final Set<String> countedAdvancements = new HashSet<>();

        private DimProgress() {
            spiralIndices.add(0);
        }

        private void read(CompoundTag tag) {
            spiralIndices.clear();
            countedAdvancements.clear();
            if (tag.contains("spiralIndices", Tag.TAG_INT_ARRAY)) {
                for (int value : tag.getIntArray("spiralIndices")) {
                    spiralIndices.add(value);
                }
            }
            // Fallback when no slot array is stored: islandCount becomes consecutive slots from 0,
            // at least one; for example islandCount 3 gives slots 0, 1 and 2, and a missing or
            // zero count gives only slot 0.
            if (spiralIndices.isEmpty()) {
                int legacyCount = tag.contains("islandCount", Tag.TAG_INT)
                        ? Math.max(1, tag.getInt("islandCount"))
                        : 1;
                for (int i = 0; i < legacyCount; i++) {
                    spiralIndices.add(i);
                }
            }
            // Keeps the rule that slot 0 is always unlocked, even if a stored array left it out.
            if (!spiralIndices.contains(0)) {
                spiralIndices.add(0);
            }
            if (tag.contains("countedAdvancements", Tag.TAG_LIST)) {
                ListTag list = tag.getList("countedAdvancements", Tag.TAG_STRING);
                for (int i = 0; i < list.size(); i++) {
                    countedAdvancements.add(list.getString(i));
                }
            }
        }

        private CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            tag.putIntArray("spiralIndices", spiralIndices.stream().mapToInt(Integer::intValue).toArray());
            // islandCount equals the array length, matching what read falls back to when
            // spiralIndices is absent.
            tag.putInt("islandCount", spiralIndices.size());
            ListTag counted = new ListTag();
            for (String id : countedAdvancements) {
                counted.add(StringTag.valueOf(id));
            }
            tag.put("countedAdvancements", counted);
            return tag;
        }

        public int getIslandCount() {
            return spiralIndices.size();
        }

        /**
         * Returns a new array on each call, so callers can keep or change it without touching this
         * list.
         */
        public int[] getSpiralIndices() {
            int[] result = new int[spiralIndices.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = spiralIndices.get(i);
            }
            return result;
        }

        /**
         * Starts from 0, so the result is never negative; for example slots [0, 4, 2] give 4.
         */
        public int getHighestSpiralIndex() {
            int max = 0;
            for (int index : spiralIndices) {
                max = Math.max(max, index);
            }
            return max;
        }

        public boolean hasCounted(String advancementId) {
            return countedAdvancements.contains(advancementId);
        }

        /**
         * Counts one island for this dimension, at most once per advancement.
         *
         * @return false if already counted
         */
        public boolean addIsland(int spiralIndex, @Nullable String advancementId) {
            // Set.add returns false for an id already present, which rejects a repeat advancement
            // before any slot is added; a null id skips the check and always adds.
            if (advancementId != null && !countedAdvancements.add(advancementId)) {
                return false;
            }
            addSlot(spiralIndex);
            return true;
        }

        /**
         * Records an advancement as already counted without granting an island.
         */
        public void markCounted(@Nullable String advancementId) {
            if (advancementId != null) {
                countedAdvancements.add(advancementId);
                AlribexSavedData.this.setDirty();
            }
        }

        public void addIsland(int spiralIndex) {
            addSlot(spiralIndex);
        }

        private void addSlot(int spiralIndex) {
            // A slot that is already unlocked is not added twice, but the data is still marked
            // dirty.
            if (!spiralIndices.contains(spiralIndex)) {
                spiralIndices.add(spiralIndex);
            }
            AlribexSavedData.this.setDirty();
        }

        public void reset() {
            spiralIndices.clear();
            spiralIndices.add(0);
            countedAdvancements.clear();
            AlribexSavedData.this.setDirty();
        }
    }
}
