/*
 * Holds the island progression settings as immutable records: two numeric tuning values and, per
 * dimension, the advancements that grant islands. Every DimensionPack strips Nether entry and root
 * advancements as it is built, so the lists that lookups read already exclude them, whatever
 * produced them: built-in lists, parsed JSON or a merge. Callers pick a line by source dimension
 * through pack, test an id with the is* lookups, and map a granting id back to its dimension with
 * dimensionForAdvancement. The static helpers build the defaults by parsing fixed id strings.
 */
package com.alribex.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Immutable progression definition. Tuned in {@code config/alribex/progression.json}
 * (or shipped by a datapack at {@code data/<ns>/alribex/progression.json}).
 *
 * <p>Advancements are configured <b>per dimension</b>: one list for the Overworld
 * and one for the Nether.
 */
public record AlribexConfig(
        int baseRadius,
        int transitionWidth,
        DimensionPack overworld,
        DimensionPack nether) {

    /**
     * A null pack is replaced by the built-in line, so overworld() and nether() never return null,
     * and a caller passing null gets the defaults rather than an empty list.
     */
    public AlribexConfig {
        overworld = overworld == null ? DimensionPack.overworldDefaults() : overworld;
        nether = nether == null ? DimensionPack.netherDefaults() : nether;
    }

    /** Advancements granting islands in one dimension. */
    public record DimensionPack(List<ResourceLocation> advancements) {

        /**
         * Filtering here covers every pack, including merged and parsed ones: ids such as
         * minecraft:story/enter_the_nether, minecraft:nether/root or minecraft:adventure/root are
         * dropped, while minecraft:story/enter_the_end is kept. A null list throws on iteration,
         * and a null element passes both checks and then makes List.copyOf throw
         * NullPointerException.
         */
        public DimensionPack {
            // Nether entry and root advancements never grant islands; drop them whatever the source
            List<ResourceLocation> filtered = new ArrayList<>();
            for (ResourceLocation id : advancements) {
                if (!AlribexConfig.isNetherEntryAdvancement(id)
                        && !AlribexConfig.isRootAdvancement(id)) {
                    filtered.add(id);
                }
            }
            // List.copyOf yields an unmodifiable list, so later changes to the caller's list don't
            // reach the record; duplicate ids are kept as given.
            advancements = List.copyOf(filtered);
        }

        /** The built-in Overworld line. */
        public static DimensionPack overworldDefaults() {
            return new DimensionPack(defaultOverworldAdvancements());
        }

        /** The built-in Nether line. */
        public static DimensionPack netherDefaults() {
            return new DimensionPack(defaultNetherAdvancements());
        }
    }

    /**
     * Built-in tuning of base radius 32 and transition width 24, also used where the file or a
     * field is missing.
     */
    public static AlribexConfig defaults() {
        return new AlribexConfig(
                32,
                24,
                DimensionPack.overworldDefaults(),
                DimensionPack.netherDefaults());
    }

    /** Pack for a source dimension; anything that isn't the Nether uses the Overworld line. */
    public DimensionPack pack(ResourceKey<Level> dimension) {
        // Only an exact match on Level.NETHER picks the Nether line; the End or any modded
        // dimension gets the Overworld list.
        return Level.NETHER.equals(dimension) ? nether : overworld;
    }

    /** Whether the advancement is in the Nether list. */
    public boolean isNetherAdvancement(ResourceLocation advancement) {
        // List.contains scans in order, so each lookup grows with the list length, 23 entries for
        // the default Nether line.
        return nether.advancements().contains(advancement);
    }

    /** Whether the advancement is in the Overworld list. */
    public boolean isOverworldAdvancement(ResourceLocation advancement) {
        return overworld.advancements().contains(advancement);
    }

    /**
     * Whether the advancement grants an island: it must be listed for a dimension
     * and be neither a Nether entry advancement nor a root advancement.
     */
    public boolean isIslandAdvancement(ResourceLocation advancement) {
        // The entry and root checks short-circuit, so minecraft:nether/root is refused before
        // either list is searched; any other id must appear in at least one list.
        return !isNetherEntryAdvancement(advancement)
                && !isRootAdvancement(advancement)
                && (isOverworldAdvancement(advancement) || isNetherAdvancement(advancement));
    }

    /** The dimension an island advancement grants islands in. */
    public ResourceKey<Level> dimensionForAdvancement(ResourceLocation advancement) {
        // The Nether list is checked first, so an id listed in both maps to NETHER; an id in
        // neither also lands on OVERWORLD, so the answer is meaningful only once
        // isIslandAdvancement has returned true.
        if (isNetherAdvancement(advancement)) {
            return Level.NETHER;
        }
        return Level.OVERWORLD;
    }

    /** Nether entry advancements: {@code story/enter_the_nether} and {@code nether/root}. */
    public static boolean isNetherEntryAdvancement(ResourceLocation advancement) {
        // Null answers false so the helper can run on any id. The match uses the full namespaced
        // string, so a nether/root under another namespace isn't an entry advancement here, though
        // the root check still catches it.
        if (advancement == null) {
            return false;
        }
        String key = advancement.toString();
        return "minecraft:story/enter_the_nether".equals(key)
                || "minecraft:nether/root".equals(key);
    }

    /** Root advancement of any branch, i.e. a path ending in {@code /root}. */
    public static boolean isRootAdvancement(ResourceLocation advancement) {
        // Needs a slash before root: minecraft:adventure/root matches, but an id whose whole path
        // is root, such as example:root, does not.
        return advancement != null && advancement.getPath().endsWith("/root");
    }

    /** All watched advancements across every dimension. */
    public List<ResourceLocation> allAdvancements() {
        // Overworld ids come first, then Nether ids; an id listed in both appears twice, and the
        // returned view can't be modified.
        List<ResourceLocation> all = new ArrayList<>(overworld.advancements());
        all.addAll(nether.advancements());
        return Collections.unmodifiableList(all);
    }

    private static List<ResourceLocation> ids(String... paths) {
        List<ResourceLocation> list = new ArrayList<>(paths.length);
        for (String path : paths) {
            // ResourceLocation.parse throws on a malformed string, so a bad built-in entry fails
            // while the defaults are built, unlike user ids, which the manager parses with
            // tryParse and skips.
            list.add(ResourceLocation.parse(path));
        }
        return list;
    }

    /**
     * Any root or Nether entry id added to this line is dropped by the pack constructor.
     */
    private static List<ResourceLocation> defaultOverworldAdvancements() {
        return ids(
                "minecraft:story/mine_stone",
                "minecraft:story/upgrade_tools",
                "minecraft:story/smelt_iron",
                "minecraft:story/iron_tools",
                "minecraft:story/mine_diamond",
                "minecraft:story/obtain_armor",
                "minecraft:story/lava_bucket",
                "minecraft:story/form_obsidian",
                "minecraft:story/enchant_item",
                "minecraft:story/enter_the_end",
                "minecraft:adventure/sleep_in_bed",
                "minecraft:adventure/kill_a_mob",
                "minecraft:adventure/shoot_arrow",
                "minecraft:adventure/trade",
                "minecraft:adventure/trade_at_world_height",
                "minecraft:adventure/honey_block_slide",
                "minecraft:adventure/walk_on_powder_snow_with_leather_boots",
                "minecraft:adventure/summon_iron_golem",
                "minecraft:adventure/totem_of_undying",
                "minecraft:adventure/throw_trident",
                "minecraft:adventure/very_very_frightening",
                "minecraft:adventure/sniper_duel",
                "minecraft:adventure/ol_betsy",
                "minecraft:adventure/whos_the_pillager_now",
                "minecraft:adventure/two_birds_one_arrow",
                "minecraft:adventure/arbalistic",
                "minecraft:adventure/voluntary_exile",
                "minecraft:adventure/hero_of_the_village",
                "minecraft:adventure/lightning_rod_with_villager_no_fire",
                "minecraft:adventure/spyglass_at_parrot",
                "minecraft:adventure/spyglass_at_ghast",
                "minecraft:adventure/fall_from_world_height",
                "minecraft:adventure/play_jukebox_in_meadows",
                "minecraft:adventure/kill_mob_near_sculk_catalyst",
                "minecraft:adventure/avoid_vibration",
                "minecraft:adventure/trim_with_any_armor_pattern",
                "minecraft:adventure/salvage_sherd",
                "minecraft:adventure/craft_decorated_pot_using_only_sherds",
                "minecraft:adventure/read_power_of_chiseled_bookshelf",
                "minecraft:adventure/brush_armadillo",
                "minecraft:adventure/minecraft_trials_edition",
                "minecraft:adventure/crafters_crafting_crafters",
                "minecraft:adventure/lighten_up",
                "minecraft:adventure/who_needs_rockets",
                "minecraft:adventure/under_lock_and_key",
                "minecraft:adventure/revaulting",
                "minecraft:adventure/blowback",
                "minecraft:adventure/overoverkill",
                "minecraft:husbandry/plant_seed",
                "minecraft:husbandry/breed_an_animal",
                "minecraft:husbandry/tame_an_animal",
                "minecraft:husbandry/fishy_business",
                "minecraft:husbandry/tactical_fishing",
                "minecraft:husbandry/safely_harvest_honey",
                "minecraft:husbandry/wax_on",
                "minecraft:husbandry/wax_off",
                "minecraft:husbandry/make_a_sign_glow",
                "minecraft:husbandry/ride_a_boat_with_a_goat",
                "minecraft:husbandry/axolotl_in_a_bucket",
                "minecraft:husbandry/kill_axolotl_target",
                "minecraft:husbandry/tadpole_in_a_bucket",
                "minecraft:husbandry/froglights",
                "minecraft:husbandry/silk_touch_nest",
                "minecraft:husbandry/obtain_sniffer_egg",
                "minecraft:husbandry/feed_snifflet",
                "minecraft:husbandry/plant_any_sniffer_seed",
                "minecraft:husbandry/whole_pack",
                "minecraft:husbandry/remove_wolf_armor",
                "minecraft:husbandry/repair_wolf_armor",
                "minecraft:husbandry/balanced_diet",
                "minecraft:husbandry/complete_catalogue",
                "minecraft:husbandry/bred_all_animals",
                "minecraft:husbandry/obtain_netherite_hoe",
                "minecraft:end/kill_dragon",
                "minecraft:end/enter_end_city",
                "minecraft:end/find_elytra",
                "minecraft:end/levitate");
    }

    /**
     * Built-in Nether line of 23 ids; nether/root isn't listed, and the pack constructor would
     * strip it anyway.
     */
    private static List<ResourceLocation> defaultNetherAdvancements() {
        return ids(
                "minecraft:nether/find_fortress",
                "minecraft:nether/obtain_blaze_rod",
                "minecraft:nether/brew_potion",
                "minecraft:nether/obtain_crying_obsidian",
                "minecraft:nether/charge_respawn_anchor",
                "minecraft:nether/distract_piglin",
                "minecraft:nether/explore_nether",
                "minecraft:nether/ride_strider",
                "minecraft:nether/ride_strider_in_overworld_lava",
                "minecraft:nether/use_lodestone",
                "minecraft:nether/find_bastion",
                "minecraft:nether/loot_bastion",
                "minecraft:nether/obtain_ancient_debris",
                "minecraft:nether/netherite_armor",
                "minecraft:nether/get_wither_skull",
                "minecraft:nether/return_to_sender",
                "minecraft:nether/fast_travel",
                "minecraft:nether/uneasy_alliance",
                "minecraft:nether/summon_wither",
                "minecraft:nether/create_beacon",
                "minecraft:nether/create_full_beacon",
                "minecraft:nether/all_potions",
                "minecraft:nether/all_effects");
    }
}
