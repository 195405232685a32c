/*
 * Rewrites the overworld and nether generation of a running server in place, once as the server
 * starts and again after it has started. For each dimension it turns off the structure world
 * option and wraps the biome source so an empty biome can be used. It then rebuilds the noise
 * settings with land-mask density functions and no aquifers or ore veins, installs a structure
 * state with no structure sets, and swaps in a custom noise generator. Private and final fields
 * are overwritten through reflection and sun.misc.Unsafe, since the objects expose no setters. A
 * concurrent set of dimension keys limits each dimension to one injection per server and is
 * cleared on start and stop.
 */
package com.alribex.worldgen;

import com.alribex.Alribex;
import com.alribex.AlribexConstants;
import com.alribex.progression.AlribexProgressionManager;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.jetbrains.annotations.Nullable;

import sun.misc.Unsafe;

@EventBusSubscriber(modid = AlribexConstants.MOD_ID)
public final class AlribexWorldGenInjector {

    /**
     * Keys of dimensions already injected on the current server; injectInto relies on add
     * returning false for a present key to skip repeat work until the set is cleared.
     */
    private static final Set<ResourceKey<Level>> INJECTED = ConcurrentHashMap.newKeySet();

    /**
     * Set once in the static block and used only by replaceField, which writes field values by
     * their memory offset.
     */
    private static final Unsafe UNSAFE;

    static {
        // The singleton is read from the private static theUnsafe field; any reflective failure
        // becomes ExceptionInInitializerError, so the class fails to load rather than running
        // without its field writer.
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Holds only static members and event handlers, so it is never instantiated.
     */
    private AlribexWorldGenInjector() {
    }

    /**
     * Clears the set before injecting, so this server's dimensions are configured even if keys are
     * left over, and syncs progression state before generation is changed.
     */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        INJECTED.clear();
        AlribexProgressionManager.syncRuntimeState(event.getServer());
        inject(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The next world's spawn chunks are generated before its starting event, so the set must
        // already be clear when its spawn position is created.
        INJECTED.clear();
    }

    /**
     * Injects again, but dimensions already in INJECTED return at once, so only those not handled
     * at start are configured; the nether spawn is pinned before the progression manager repairs
     * it.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        inject(event.getServer());
        pinNetherSpawn(event.getServer());
        AlribexProgressionManager.repairNetherSpawn(event.getServer());
    }

    /**
     * Only the overworld and the nether are configured; any other dimension keeps its generator.
     */
    public static void inject(MinecraftServer server) {
        injectLevel(server.getLevel(Level.OVERWORLD));
        injectLevel(server.getLevel(Level.NETHER));
    }

    /**
     * A missing dimension is skipped, and any throwable from injectInto is logged, so a failure in
     * one dimension neither stops the other nor escapes the event handler.
     */
    private static void injectLevel(@Nullable ServerLevel level) {
        if (level == null) {
            return;
        }
        try {
            injectInto(level);
        } catch (Throwable t) {
            Alribex.LOGGER.error("Alribex: could not configure worldgen for {}", level.dimension().location(), t);
        }
    }

    /**
     * The key is added before any work, so a dimension that fails partway still counts as injected
     * and is not retried. A biome-source failure propagates and aborts the remaining steps, while
     * noise, structure and generator each log their own failure and let later steps run. The order
     * matters: configureNoise swaps the settings and random state first, and the later steps read
     * them back from the generator and chunk source.
     */
    static void injectInto(ServerLevel level) throws Exception {
        if (!INJECTED.add(level.dimension())) {
            return; // already injected for this server instance
        }

        disableWorldOptionStructures(level.getServer());

        wrapBiomeSource(level);

        try {
            configureNoise(level);
        } catch (Exception e) {
            Alribex.LOGGER.error("Alribex: could not configure noise for {}", level.dimension().location(), e);
        }
        try {
            disableStructures(level);
        } catch (Exception e) {
            Alribex.LOGGER.error("Alribex: could not disable structures for {}", level.dimension().location(), e);
        }
        try {
            useEmptyBlenderGenerator(level);
        } catch (Exception e) {
            Alribex.LOGGER.error("Alribex: could not replace chunk generator for {}", level.dimension().location(), e);
        }
    }

    /**
     * Pins the nether's default spawn to (0, y, 0), with y at least eight blocks above sea level
     * and never below 40.
     */
    private static void pinNetherSpawn(MinecraftServer server) {
        ServerLevel nether = server.getLevel(Level.NETHER);
        if (nether == null) {
            return;
        }
        // With sea level 32 this gives max(40, 40) = 40; with sea level 63 it gives 71.
        int y = Math.max(nether.getSeaLevel() + 8, 40);
        nether.setDefaultSpawnPos(new BlockPos(0, y, 0), 0.0f);
        Alribex.LOGGER.info("Alribex: nether spawn pinned to (0, {}, 0)", y);
    }

    /**
     * World options are shared by all dimensions, so the first injected dimension makes the change
     * and later calls return early because generateStructures is already false. WorldData of any
     * type other than PrimaryLevelData is left as it is.
     */
    private static void disableWorldOptionStructures(MinecraftServer server) throws Exception {
        WorldData worldData = server.getWorldData();
        WorldOptions options = worldData.worldGenOptions();
        if (!options.generateStructures()) {
            return;
        }

        if (worldData instanceof PrimaryLevelData primary) {
            // WorldData exposes no setter; replace its private options with a copy
            // that has structures disabled.
            replaceFinalField(primary, PrimaryLevelData.class, "worldOptions",
                    options.withStructures(false));
            Alribex.LOGGER.info("Alribex: world option generateStructures forced to false");
        }
    }

    /**
     * Does nothing for generators that are not noise based.
     */
    private static void configureNoise(ServerLevel level) throws Exception {
        var generator = level.getChunkSource().getGenerator();
        if (!(generator instanceof NoiseBasedChunkGenerator noiseGenerator)) {
            return;
        }

        var old = noiseGenerator.generatorSettings().value();
        NoiseRouter router = old.noiseRouter();
        boolean nether = Level.NETHER.equals(level.dimension());
        // These two checks make repeat calls return early: the nether counts as configured once
        // its final density is masked, and other dimensions once continents are masked and both
        // features are off.
        if (nether && router.finalDensity() instanceof AlribexLandMaskDensityFunction) {
            return;
        }
        if (!nether && router.continents() instanceof AlribexLandMaskDensityFunction
                && !old.aquifersEnabled() && !old.oreVeinsEnabled()) {
            return;
        }
        // Each climate parameter is wrapped with its own mask mode and the settings' sea level;
        // maskDensity skips a function already wrapped in that mode, so calling this again does
        // not stack wrappers.
        int sea = old.seaLevel();
        var continents = maskDensity(router.continents(), AlribexLandMaskDensityFunction.MaskMode.CONTINENTS, sea);
        var erosion = maskDensity(router.erosion(), AlribexLandMaskDensityFunction.MaskMode.EROSION, sea);
        var temperature = maskDensity(router.temperature(), AlribexLandMaskDensityFunction.MaskMode.TEMPERATURE, sea);
        var vegetation = maskDensity(router.vegetation(), AlribexLandMaskDensityFunction.MaskMode.VEGETATION, sea);

        final DensityFunction finalDensity;
        final DensityFunction initialDensity;
        if (nether) {
            // Mask both the final and the initial density with the land mask.
            finalDensity = maskDensity(router.finalDensity(), AlribexLandMaskDensityFunction.MaskMode.FINAL, sea);
            initialDensity = maskDensity(router.initialDensityWithoutJaggedness(),
                    AlribexLandMaskDensityFunction.MaskMode.FINAL, sea);
        } else {
            // Final density never drops below the initial density, which fills caves in.
            initialDensity = router.initialDensityWithoutJaggedness();
            finalDensity = DensityFunctions.max(
                    router.finalDensity(), initialDensity);
        }

        // Apart from the new climate and density functions, the router keeps its original inputs,
        // and the three vein functions at the end are set to zero, matching the ore veins turned
        // off below.
        var maskedRouter = new NoiseRouter(
                router.barrierNoise(),
                router.fluidLevelFloodednessNoise(),
                router.fluidLevelSpreadNoise(),
                router.lavaNoise(),
                temperature,
                vegetation,
                continents,
                erosion,
                router.depth(),
                router.ridges(),
                initialDensity,
                finalDensity,
                DensityFunctions.zero(),
                DensityFunctions.zero(),
                DensityFunctions.zero());

        // A copy of the old settings that differs only in the router and the two feature flags.
        var maskedSettings = new NoiseGeneratorSettings(
                old.noiseSettings(),
                old.defaultBlock(),
                old.defaultFluid(),
                maskedRouter,
                old.surfaceRule(),
                old.spawnTarget(),
                old.seaLevel(),
                old.disableMobGeneration(),
                false, // no aquifers
                false, // no ore veins
                old.useLegacyRandomSource());

        // The chunk generator holds the settings holder privately; swap the entire holder.
        replaceFinalField(noiseGenerator, NoiseBasedChunkGenerator.class, "settings", Holder.direct(maskedSettings));

        // ChunkMap caches a RandomState built from the old settings; rebuild it from the new ones.
        var randomState = RandomState.create(maskedSettings,
                level.registryAccess().lookupOrThrow(Registries.NOISE), level.getSeed());
        // ChunkMap has no named setter here, so its first field declared as RandomState is
        // overwritten.
        replaceTypedField(level.getChunkSource().chunkMap, ChunkMap.class, RandomState.class, randomState);

        Alribex.LOGGER.info("Alribex: configured {} noise (aquifers/ore veins off{})",
                level.dimension().location(), nether ? ", lava-ocean land mask" : ", caves filled");
    }

    /**
     * This step has no generator-type check, so it also applies to generators that are not noise
     * based.
     */
    private static void disableStructures(ServerLevel level) throws Exception {
        var generator = level.getChunkSource().getGenerator();
        // A structure state built from no structure sets places no structures.
        var sanitizedState = ChunkGeneratorStructureState.createForFlat(
                level.getChunkSource().randomState(),
                level.getSeed(),
                generator.getBiomeSource(),
                Stream.empty());
        // The replacement uses the chunk source's current random state, which configureNoise has
        // already rebuilt when it succeeds.
        replaceTypedField(
                level.getChunkSource().chunkMap,
                ChunkMap.class,
                ChunkGeneratorStructureState.class,
                sanitizedState);
        Alribex.LOGGER.info("Alribex: disabled all structures in {}", level.dimension().location());
    }

    // Replaces the noise generator with one that uses an empty blender.
    private static void useEmptyBlenderGenerator(ServerLevel level) throws Exception {
        // Skips non-noise generators and ones already replaced. The replacement takes its biome
        // source and settings from the current generator, which by now hold the wrapped biome
        // source and the masked settings.
        var generator = level.getChunkSource().getGenerator();
        if (!(generator instanceof NoiseBasedChunkGenerator)
                || generator instanceof AlribexNoiseChunkGenerator) {
            return;
        }
        var replacement = new AlribexNoiseChunkGenerator(
                generator.getBiomeSource(),
                ((NoiseBasedChunkGenerator) generator).generatorSettings());
        replaceTypedField(level.getChunkSource().chunkMap, ChunkMap.class, ChunkGenerator.class, replacement);
        Alribex.LOGGER.info("Alribex: {} generator uses empty blender (no spawn-square chopping)",
                level.dimension().location());
    }

    /**
     * A function already wrapped in the same mode is returned unchanged, while one wrapped in a
     * different mode gets a new wrapper. For example, an already masked nether final density comes
     * back as is on a second pass.
     */
    private static DensityFunction maskDensity(
            DensityFunction function,
            AlribexLandMaskDensityFunction.MaskMode mode,
            int seaLevel) {
        if (function instanceof AlribexLandMaskDensityFunction existing
                && existing.mode() == mode) {
            return function;
        }
        return new AlribexLandMaskDensityFunction(function, mode, seaLevel);
    }

    /**
     * An existing wrapper is only rebound to this level's biome registry and seed, so it is never
     * wrapped twice.
     */
    private static void wrapBiomeSource(ServerLevel level) throws Exception {
        var generator = level.getChunkSource().getGenerator();
        BiomeSource current = generator.getBiomeSource();
        if (current instanceof AlribexOceanBiomeSource existing) {
            existing.bind(level.registryAccess().lookupOrThrow(Registries.BIOME), level.getSeed());
            return;
        }
        // The empty biome is nether wastes in the nether and ocean elsewhere.
        boolean nether = Level.NETHER.equals(level.dimension());
        Holder<Biome> empty = level.registryAccess().lookupOrThrow(Registries.BIOME)
                .getOrThrow(nether ? Biomes.NETHER_WASTES
                        : Biomes.OCEAN);
        var wrapped = new AlribexOceanBiomeSource(current, empty, nether);
        wrapped.bind(level.registryAccess().lookupOrThrow(Registries.BIOME), level.getSeed());
        // The biome source is a final field on ChunkGenerator itself, so the generator keeps its
        // identity and only its biome source changes.
        replaceFinalField(generator, ChunkGenerator.class, "biomeSource", wrapped);
        Alribex.LOGGER.info("Alribex: wrapped biome source for {} (empty={})",
                level.dimension().location(),
                nether ? "minecraft:nether_wastes" : "minecraft:ocean");
    }

    private static void replaceFinalField(Object instance, Class<?> owner, String fieldName, Object value)
            throws Exception {
        // getDeclaredField looks only at the given class, not its superclasses; a missing name
        // throws NoSuchFieldException to the caller.
        replaceField(instance, owner.getDeclaredField(fieldName), value);
    }

    /**
     * Searches the owner first and then each superclass, stopping at the first class that declares
     * a field whose type equals the given type exactly; a field declared as a subtype or supertype
     * does not match.
     */
    private static void replaceTypedField(Object instance, Class<?> owner, Class<?> type, Object value)
            throws Exception {
        Field match = null;
        // When one class declares several fields of that type, whichever comes first in
        // getDeclaredFields is used, and reflection gives that order no guarantee.
        for (Class<?> search = owner; search != null && match == null; search = search.getSuperclass()) {
            for (Field field : search.getDeclaredFields()) {
                if (type.equals(field.getType())) {
                    match = field;
                    break;
                }
            }
        }
        if (match == null) {
            throw new NoSuchFieldException(owner.getName() + " has no field of type " + type.getName());
        }
        replaceField(instance, match, value);
    }

    /**
     * Writes an object reference at the field's offset, so the target field must hold a reference
     * type, and the instance must be of the class that declares it.
     */
    private static void replaceField(Object instance, Field field, Object value) {
        field.setAccessible(true);
        // sun.misc.Unsafe writes the field even if it is final.
        long offset = UNSAFE.objectFieldOffset(field);
        UNSAFE.putObject(instance, offset, value);
    }
}
