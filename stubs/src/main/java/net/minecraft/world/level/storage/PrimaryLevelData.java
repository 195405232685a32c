// Stand-in for Minecraft's world data: the options and the overworld spawn.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.WorldOptions;

public final class PrimaryLevelData implements WorldData {
    private WorldOptions worldOptions;
    private BlockPos spawn;

    public PrimaryLevelData(WorldOptions worldOptions) {
        this.worldOptions = worldOptions;
    }

    @Override
    public WorldOptions worldGenOptions() {
        return worldOptions;
    }

    public void setSpawn(BlockPos spawn, float angle) {
        // The angle is dropped; the game keeps it as the spawn angle.
        this.spawn = spawn;
    }

    public BlockPos getSpawnPos() {
        return spawn;
    }
}
