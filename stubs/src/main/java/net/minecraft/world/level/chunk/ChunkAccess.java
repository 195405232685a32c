// Stand-in for Minecraft's chunk: sections of block states and biomes over the level's height.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    protected final LevelChunkSection[] sections;

    protected ChunkAccess(ChunkPos pos, int minY, int height, LevelChunkSection[] sections) {
        this.pos = pos;
        this.minY = minY;
        this.height = height;
        this.sections = sections;
    }

    protected static LevelChunkSection[] emptySections(int height) {
        LevelChunkSection[] sections = new LevelChunkSection[height >> 4];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection();
        }
        return sections;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinBuildHeight() {
        return minY;
    }

    public int getMaxBuildHeight() {
        return minY + height;
    }

    public int getMinSection() {
        return minY >> 4;
    }

    public int getSectionIndex(int y) {
        return (y >> 4) - getMinSection();
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (y < minY || y >= getMaxBuildHeight()) {
            return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        }
        return sections[getSectionIndex(y)].getBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15);
    }

    /**
     * Ignores isMoving and only stores the state, where Minecraft's loaded chunks also update
     * heightmaps, light and block entities.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        int y = pos.getY();
        if (y < minY || y >= getMaxBuildHeight()) {
            return null;
        }
        return sections[getSectionIndex(y)].setBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15, state, false);
    }

    /** Fills every 4 x 4 x 4 cell from the source, sampled at the cell's quart coordinates. */
    public void fillBiomesFromNoise(BiomeSource source, Climate.Sampler sampler) {
        int quartX = QuartPos.fromBlock(pos.getMinBlockX());
        int quartZ = QuartPos.fromBlock(pos.getMinBlockZ());
        for (int i = 0; i < sections.length; i++) {
            int quartY = QuartPos.fromBlock((getMinSection() + i) << 4);
            for (int x = 0; x < 4; x++) {
                for (int y = 0; y < 4; y++) {
                    for (int z = 0; z < 4; z++) {
                        sections[i].setBiome(x, y, z, source.getNoiseBiome(quartX + x, quartY + y, quartZ + z, sampler));
                    }
                }
            }
        }
    }

    /** The biome of the cell holding the block. */
    public Holder<Biome> getBiome(int x, int y, int z) {
        // Takes block coordinates and does not clamp y, so a y outside the build height throws;
        // Minecraft's getNoiseBiome takes quart coordinates and clamps y into range.
        return sections[getSectionIndex(y)].getNoiseBiome((x & 15) >> 2, (y & 15) >> 2, (z & 15) >> 2);
    }

    /** The saved store keeps chunks as they are, so there is nothing to mark. */
    public void setUnsaved(boolean unsaved) {
    }
}
