// Stand-in for Minecraft's full chunk packet: the chunk it carries.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public record ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyChanged,
        BitSet blockChanged) {
}
