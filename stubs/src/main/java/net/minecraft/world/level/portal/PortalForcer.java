// Stand-in for Minecraft's portal placer; portals are not simulated, so it places nothing.
package net.minecraft.world.level.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class PortalForcer {
    public void createPortal(BlockPos pos, Direction.Axis axis) {
    }
}
