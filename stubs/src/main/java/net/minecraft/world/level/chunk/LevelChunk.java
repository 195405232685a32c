// Stand-in for Minecraft's loaded chunk; block entities and light are not simulated.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.ServerLevel;

public final class LevelChunk extends ChunkAccess {
    public LevelChunk(ServerLevel level, ProtoChunk proto) {
        super(proto.getPos(), level.getMinBuildHeight(), level.getHeight(), proto.getSections());
    }

    public void clearAllBlockEntities() {
    }

    public void setLightCorrect(boolean lightCorrect) {
    }

    public void initializeLightSources() {
    }
}
