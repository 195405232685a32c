// Stand-in for Minecraft's loaded chunk; block entities and light are not simulated.
package net.minecraft.world.level.chunk;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class LevelChunk extends ChunkAccess {
    public LevelChunk(ServerLevel level, ProtoChunk proto) {
        super(proto.getPos(), level.getMinBuildHeight(), level.getHeight(), proto.getSections());
    }

    /** Block entities are not simulated, so a chunk holds none. */
    public Set<BlockPos> getBlockEntitiesPos() {
        return Set.of();
    }

    public void removeBlockEntity(BlockPos pos) {
    }

    public void setLightCorrect(boolean lightCorrect) {
    }

    public void initializeLightSources() {
    }
}
