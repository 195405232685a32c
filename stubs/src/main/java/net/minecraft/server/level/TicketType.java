// Stand-in for Minecraft's chunk ticket type.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public record TicketType<T>(String name) {
    public static final TicketType<ChunkPos> FORCED = new TicketType<>("forced");
}
