// Stand-in for Minecraft's chunk under generation.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Registry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public final class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos, UpgradeData upgradeData, ServerLevel level, Registry<Biome> biomes, Object blendingData) {
        super(pos, level.getMinBuildHeight(), level.getHeight(), emptySections(level.getHeight()));
    }

    /** The host runs every stage at once, so it keeps no stage. */
    public void setPersistedStatus(ChunkStatus status) {
    }
}
