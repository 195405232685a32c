/*
 * Places islands on a golden-angle spiral around the origin, with slot 0 at the origin and each
 * later slot turned one golden angle further and pushed outward with the square root of its index.
 * oceanGap picks the gap for a dimension, spacing turns radius and gap into a center distance, and
 * center and centersForIndices turn slot indices into x, z positions.
 */
package com.alribex.worldgen;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Island placement on a golden-angle spiral around the origin.
 */
public final class AlribexIslandLayout {
    /** Golden angle in radians: pi * (3 - sqrt(5)). */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));
    private static final double PHYLLOTAXIS_MIN_RATIO = 1.6532;
    private static final double RADIAL_OFFSET = 2.0;

    public static final int OVERWORLD_OCEAN_GAP = 32;
    public static final int NETHER_OCEAN_GAP = 48;

    private AlribexIslandLayout() {}

    public static int oceanGap(ResourceKey<Level> dimension) {
        return Level.NETHER.equals(dimension) ? NETHER_OCEAN_GAP : OVERWORLD_OCEAN_GAP;
    }

    /**
     * Two island radii plus the gap, e.g. radius 100 with the overworld gap of 32 gives 232.
     */
    public static double spacing(int islandRadius, int transitionWidth, int oceanGap) {
        return 2.0 * islandRadius + oceanGap;
    }

    public static double[] center(int index, int islandRadius, int transitionWidth, int oceanGap) {
        // Slot 0 and any negative index map to the origin.
        if (index <= 0) {
            return new double[] { 0.0, 0.0 };
        }
        double spacing = spacing(islandRadius, transitionWidth, oceanGap);
        double baseRadius = spacing / PHYLLOTAXIS_MIN_RATIO;
        // E.g. spacing 232 gives a base of about 140.33, and index 1 gives about 140.33 * sqrt(3),
        // roughly 243.1 blocks out at about 2.4 radians.
        double radius = baseRadius * Math.sqrt(index + RADIAL_OFFSET);
        double angle = index * GOLDEN_ANGLE;
        return new double[] {
                radius * Math.cos(angle),
                radius * Math.sin(angle),
        };
    }

    /** Centers for the given slot indices, packed as consecutive x, z pairs. */
    public static double[] centersForIndices(int[] indices, int islandRadius, int transitionWidth, int oceanGap) {
        // A null or empty array still yields one pair, the origin.
        if (indices == null || indices.length == 0) {
            return new double[] { 0.0, 0.0 };
        }
        double[] out = new double[indices.length * 2];
        for (int i = 0; i < indices.length; i++) {
            double[] c = center(indices[i], islandRadius, transitionWidth, oceanGap);
            out[i * 2] = c[0];
            out[i * 2 + 1] = c[1];
        }
        return out;
    }

    /**
     * Never returns 0, because slot 0 is the origin island, e.g. 0 gives 1 and 4 gives 5.
     */
    public static int nextSlot(int highestUsedIndex) {
        return Math.max(1, highestUsedIndex + 1);
    }
}
