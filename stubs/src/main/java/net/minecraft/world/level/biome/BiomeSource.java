// Stand-in for Minecraft's biome source, with its codec dispatching on "type" through the host registry.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

public abstract class BiomeSource {
    public static final Codec<BiomeSource> CODEC = Registry.dispatch(Registries.BIOME_SOURCE, BiomeSource::codec);

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    /**
     * Collects the set again on each call, where Minecraft computes it once and keeps it.
     */
    public Set<Holder<Biome>> possibleBiomes() {
        return collectPossibleBiomes().collect(Collectors.toSet());
    }

    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
}
