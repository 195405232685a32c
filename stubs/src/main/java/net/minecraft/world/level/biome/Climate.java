// Stand-in for Minecraft's climate: the sampler of the six climate density functions.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.world.level.levelgen.DensityFunction;

public final class Climate {
    private Climate() {
    }

    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
            DensityFunction erosion, DensityFunction depth, DensityFunction weirdness, List<?> spawnTarget) {
    }
}
