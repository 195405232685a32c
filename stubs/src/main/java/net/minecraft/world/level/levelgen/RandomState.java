// Stand-in for Minecraft's per-seed generation state: the router mapped once, and its climate sampler.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    private RandomState(NoiseRouter router) {
        this.router = router;
        this.sampler = new Climate.Sampler(router.temperature(), router.vegetation(), router.continents(),
                router.erosion(), router.depth(), router.ridges(), List.of());
    }

    public static RandomState create(NoiseGeneratorSettings settings, HolderLookup.RegistryLookup<?> noises, long seed) {
        // The host's ground reads the continents of the router it is created from, as the game's terrain does.
        DensityFunction continents = settings.noiseRouter().continents();
        return new RandomState(settings.noiseRouter().mapAll(function -> function instanceof DensityFunctions.Ground ground
                ? new DensityFunctions.Ground(ground.seaLevel(), continents) : function));
    }

    public NoiseRouter router() {
        return router;
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
