// Stand-in for Minecraft's threaded light engine; light is not simulated, so its methods do nothing.
package net.minecraft.server.level;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.lighting.LevelLightEngine;

public final class ThreadedLevelLightEngine extends LevelLightEngine {
    public void updateSectionStatus(SectionPos pos, boolean onlyAir) {
    }

    public void lightChunk(ChunkAccess chunk, boolean lightAlreadyCorrect) {
    }
}
