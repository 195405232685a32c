// Stand-in for Minecraft's block state: a block plus, for grass-like blocks, the SNOWY property.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final boolean snowy;

    public BlockState(Block block, boolean snowy) {
        this.block = block;
        this.snowy = snowy;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean isSolid() {
        return block.isSolid();
    }

    public boolean canBeReplaced() {
        return block.isReplaceable();
    }

    public FluidState getFluidState() {
        return new FluidState(!block.isFluid());
    }

    /**
     * Only SNOWY on grass-like blocks is known here, where Minecraft's states hold every property
     * their block defines.
     */
    public boolean hasProperty(BooleanProperty property) {
        return property == SnowyDirtBlock.SNOWY && block instanceof SnowyDirtBlock;
    }

    public Boolean getValue(BooleanProperty property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " of " + block);
        }
        return snowy;
    }

    public BlockState setValue(BooleanProperty property, Boolean value) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " of " + block);
        }
        return ((SnowyDirtBlock) block).state(value);
    }

    /**
     * Shows the snowy property only when it is true, where Minecraft lists every property with its
     * value.
     */
    @Override
    public String toString() {
        return block + (snowy ? "[snowy=true]" : "");
    }
}
