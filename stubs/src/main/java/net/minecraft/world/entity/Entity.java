// Stand-in for Minecraft's entity: a named position in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final String name;
    protected Level level;
    private double x;
    private double y;
    private double z;

    protected Entity(String name, Level level, double x, double y, double z) {
        this.name = name;
        this.level = level;
        teleportTo(x, y, z);
    }

    public Level level() {
        return level;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return Mth.floor(x);
    }

    public int getBlockZ() {
        return Mth.floor(z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), Mth.floor(y), getBlockZ());
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(getBlockX() >> 4, getBlockZ() >> 4);
    }

    /**
     * Always north in this stub, where Minecraft works the direction out from the entity's yaw.
     */
    public Direction getDirection() {
        return Direction.NORTH;
    }

    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Only players live in the stand-in's levels, and they are never discarded. */
    public void discard() {
    }
}
