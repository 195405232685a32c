// Stand-in for Minecraft's grass-like block that carries the SNOWY property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class SnowyDirtBlock extends Block {
    public static final BooleanProperty SNOWY = new BooleanProperty("snowy");

    private final BlockState snowyState = new BlockState(this, true);

    public SnowyDirtBlock(String name) {
        super(name, true, false, false);
    }

    public BlockState state(boolean snowy) {
        return snowy ? snowyState : defaultBlockState();
    }
}
