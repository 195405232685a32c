// Stand-in for Minecraft's facing directions.
package net.minecraft.core;

public enum Direction {
    /**
     * Only NORTH exists here; Minecraft defines all six directions.
     */
    NORTH(Axis.Z);

    private final Axis axis;

    Direction(Axis axis) {
        this.axis = axis;
    }

    public Axis getAxis() {
        return axis;
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }
    }
}
