// Stand-in for Minecraft's chunk section: 16^3 block states and 4^3 biomes.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    /**
     * Each cell stays null until setBiome fills it, where Minecraft's sections always hold a biome
     * for every cell.
     */
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes = new Holder[64];
    private int nonEmpty;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[(y << 8) | (z << 4) | x];
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        int index = (y << 8) | (z << 4) | x;
        BlockState previous = states[index];
        states[index] = state;
        nonEmpty += (state.isAir() ? 0 : 1) - (previous.isAir() ? 0 : 1);
        return previous;
    }

    public boolean hasOnlyAir() {
        return nonEmpty == 0;
    }

    public void recalcBlockCounts() {
        nonEmpty = (int) Arrays.stream(states).filter(state -> !state.isAir()).count();
    }

    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        return biomes[(y << 4) | (z << 2) | x];
    }

    public void setBiome(int x, int y, int z, Holder<Biome> biome) {
        biomes[(y << 4) | (z << 2) | x] = biome;
    }
}
