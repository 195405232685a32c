// Stand-in for Minecraft's block: a name with solid, replaceable and fluid flags.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final boolean solid;
    private final boolean replaceable;
    private final boolean fluid;
    private final BlockState defaultState;

    public Block(String name, boolean solid, boolean replaceable, boolean fluid) {
        this.name = name;
        this.solid = solid;
        this.replaceable = replaceable;
        this.fluid = fluid;
        this.defaultState = new BlockState(this, false);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public boolean isFluid() {
        return fluid;
    }

    /**
     * Prints the bare id, where Minecraft's Block prints it inside Block{...}.
     */
    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
