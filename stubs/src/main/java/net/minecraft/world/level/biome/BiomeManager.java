// Stand-in for Minecraft's biome zoom helper; the host reads biomes from chunks directly.
package net.minecraft.world.level.biome;

import net.minecraft.world.level.chunk.ChunkAccess;

public final class BiomeManager {
    public BiomeManager withDifferentSource(ChunkAccess chunk) {
        return new BiomeManager();
    }
}
