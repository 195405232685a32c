// Stand-in for Minecraft's surface context: the generator and level a surface is built for.
package net.minecraft.world.level.levelgen;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record WorldGenerationContext(ChunkGenerator generator, ServerLevel level) {
}
