package com.alribex.worldgen;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Per-dimension runtime state of Alribex's circular islands, read on the worldgen threads. Every field is
 * {@code volatile} so writes from another thread become visible to noise sampling running on worker threads.
 *
 * <p>
 * Island centres are derived from the spiral indices, island radius, transition width and ocean gap via
 * {@link AlribexIslandLayout}.
 * </p>
 */
public final class AlribexRadiusState {

    /** Default island radius for both dimensions. */
    private static final int DEFAULT_ISLAND_RADIUS = 64;

    /**
     * Two fixed instances, one per dimension; a dimension is picked by key through of().
     */
    public static final DimState OVERWORLD = new DimState(false);
    public static final DimState NETHER = new DimState(true);

    private AlribexRadiusState() {
    }

    public static DimState of(ResourceKey<Level> dimension) {
        // Every key other than the Nether, including the End and any custom dimension, shares the
        // overworld state.
        return Level.NETHER.equals(dimension) ? NETHER : OVERWORLD;
    }

    // Overworld aliases, so pure helpers and simple API keep their terse form.
    public static int getIslandRadius() {
        return OVERWORLD.getIslandRadius();
    }

    /**
     * Radius, transition width and the active flag are written to both dimensions, but the getters
     * here read the overworld only.
     */
    public static void setIslandRadius(int radius) {
        OVERWORLD.setIslandRadius(radius);
        NETHER.setIslandRadius(radius);
    }

    public static int getTransitionWidth() {
        return OVERWORLD.getTransitionWidth();
    }

    public static void setTransitionWidth(int width) {
        OVERWORLD.setTransitionWidth(width);
        NETHER.setTransitionWidth(width);
    }

    public static int getIslandCount() {
        return OVERWORLD.getIslandCount();
    }

    /**
     * Only the overworld receives these indices; the Nether keeps its own unless set through
     * NETHER directly.
     */
    public static void setSpiralIndices(int[] indices) {
        OVERWORLD.setSpiralIndices(indices);
    }

    public static double[] getCenters() {
        return OVERWORLD.getCenters();
    }

    public static int nearestIslandSlot(int x, int z) {
        return OVERWORLD.nearestIslandSlot(x, z);
    }

    public static boolean isWithinIslandReach(int x, int z) {
        return OVERWORLD.isWithinIslandReach(x, z);
    }

    public static double oceanBlend(int x, int z) {
        return OVERWORLD.oceanBlend(x, z);
    }

    public static double nearestCenterDistance(int x, int z) {
        return OVERWORLD.nearestCenterDistance(x, z);
    }

    public static int islandSurfaceY(int x, int z, int seaLevel) {
        return OVERWORLD.islandSurfaceY(x, z, seaLevel);
    }

    public static boolean isActive() {
        return OVERWORLD.isActive();
    }

    public static void setActive(boolean active) {
        OVERWORLD.setActive(active);
        NETHER.setActive(active);
    }

    /**
     * One dimension's island field: the spiral indices, per-slot island centres, and the live mask/coast tuning that
     * drive this dimension's noise.
     */
    public static final class DimState {

        private final boolean nether;
        private final int oceanGap;

        /** Half an island's width (the flat top of the land mass); {@code 0} means an unbounded sea. */
        private volatile int islandRadius = DEFAULT_ISLAND_RADIUS;
        /** Open-sea band outside the island edge over which it fades down into the water. */
        private volatile int transitionWidth = 8;
        /** The position along each island's space-filling curve (slot -> index). */
        private volatile int[] spiralIndices = { 0 };
        /** Whether islands are generated at all; off makes this dimension open ocean everywhere. */
        private volatile boolean active = true;
        /** Cached island centres {x0, z0, x1, z1, ...}, one per spiral slot. */
        private volatile double[] centers = { 0.0, 0.0 };

        private DimState(boolean nether) {
            this.nether = nether;
            // The ocean gap is fixed for each dimension when it is built: 48 blocks in the Nether
            // and 32 in the overworld.
            this.oceanGap = nether ? AlribexIslandLayout.NETHER_OCEAN_GAP : AlribexIslandLayout.OVERWORLD_OCEAN_GAP;
        }

        public boolean nether() {
            return nether;
        }

        /** The fixed free ocean between neighbouring islands, in blocks. */
        public int getOceanGap() {
            return oceanGap;
        }

        public int getIslandRadius() {
            return islandRadius;
        }

        /** Stores the radius as-is, clamped only at a floor of 0, then re-derives the island centres from it. */
        public void setIslandRadius(int radius) {
            // A negative radius becomes 0, and oceanBlend then reports open sea everywhere.
            this.islandRadius = Math.max(0, radius);
            recomputeCenters();
        }

        public int getTransitionWidth() {
            return transitionWidth;
        }

        public void setTransitionWidth(int width) {
            // The floor of 1 keeps the coast band non-empty, so smootherStep never divides by a
            // zero edge span.
            this.transitionWidth = Math.max(1, width);
            recomputeCenters();
        }

        public int getIslandCount() {
            return spiralIndices.length;
        }

        /**
         * Swaps in the island slots to fill. Whole-array hand-off keeps the cached centres consistent for worldgen.
         */
        public void setSpiralIndices(int[] indices) {
            // Null or empty input falls back to the single slot 0. The array is cloned, so later
            // edits by the caller cannot change the layout.
            this.spiralIndices = (indices == null || indices.length == 0) ? new int[] { 0 } : indices.clone();
            recomputeCenters();
        }

        /** Island centres {x0, z0, x1, z1, ...}, one per spiral slot, in slot order. */
        public double[] getCenters() {
            return centers;
        }

        /** The spiral slot of the island whose centre is closest to {@code (x, z)}. */
        public int nearestIslandSlot(int x, int z) {
            // The volatile fields are read once into locals so a concurrent swap cannot mix two
            // arrays within one search.
            double[] c = centers;
            int[] idx = spiralIndices;
            int bestArrayIndex = 0;
            double bestDistSq = Double.MAX_VALUE;
            for (int i = 0; i + 1 < c.length; i += 2) {
                double dx = x - c[i];
                double dz = z - c[i + 1];
                double d = dx * dx + dz * dz;
                if (d < bestDistSq) {
                    bestDistSq = d;
                    bestArrayIndex = i / 2;
                }
            }
            // If the centre and index arrays differ in length, an out-of-range winner maps to slot
            // 0 instead of throwing.
            return bestArrayIndex < idx.length ? idx[bestArrayIndex] : 0;
        }

        /** Centre {x, z} of the island nearest to {@code (x, z)}. */
        public double[] nearestCenter(int x, int z) {
            double[] c = centers;
            double best = Double.MAX_VALUE;
            double bx = 0;
            double bz = 0;
            for (int i = 0; i + 1 < c.length; i += 2) {
                double dx = x - c[i];
                double dz = z - c[i + 1];
                double d = dx * dx + dz * dz;
                if (d < best) {
                    best = d;
                    bx = c[i];
                    bz = c[i + 1];
                }
            }
            // With no centres this returns {0, 0}.
            return new double[] { bx, bz };
        }

        /**
         * True if {@code (x, z)} is close enough to an island that its ocean blend is below {@code 1}.
         */
        public boolean isWithinIslandReach(int x, int z) {
            return oceanBlend(x, z) < 1.0;
        }

        /**
         * Ocean-ness in {@code [0, 1]}: {@code 0} through the island body, rising through the coast band to {@code 1}
         * over open water.
         *
         * Boundary-only jitter gives fuzzy coastlines while the island body stays flat.
         */
        public double oceanBlend(int x, int z) {
            // An inactive dimension or a radius of 0 is open water everywhere.
            if (!active || islandRadius <= 0) {
                return 1.0;
            }
            double raw = nearestCenterDistance(x, z);
            double solidEdge = islandRadius;

            // The island body is entirely flat: no boundary jitter inside the radius.
            if (raw <= solidEdge) {
                return 0.0;
            }

            // Boundary jitter lives only in the fade band; past the fade the far field is fully ocean.
            double dist = raw + boundaryWobble(x, z, transitionWidth);
            // Inward wobble may not pull the coast inside the radius, so the flat body always
            // keeps its full size.
            if (dist < solidEdge) {
                dist = solidEdge;
            }
            double coastOuter = solidEdge + transitionWidth;
            if (dist >= coastOuter) {
                return 1.0;
            }

            // For example, radius 64, width 8 and dist 68 give t = 0.5, so the blend is 0.5.
            return smootherStep(solidEdge, coastOuter, dist);
        }

        /**
         * Distance from {@code (x, z)} to the nearest island centre, before any boundary jitter. Takes the true
         * minimum over every centre.
         */
        public double nearestCenterDistance(int x, int z) {
            double[] c = centers;
            double best = Double.MAX_VALUE;
            for (int i = 0; i + 1 < c.length; i += 2) {
                double dx = x - c[i];
                double dz = z - c[i + 1];
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d < best) {
                    best = d;
                }
            }
            // With no centres the result stays Double.MAX_VALUE.
            return best;
        }

        /**
         * The surface y of the island at {@code (x, z)}: a smooth dome peaking on the centre and sinking toward its
         * edge, or {@link Integer#MIN_VALUE} over open water.
         */
        public int islandSurfaceY(int x, int z, int seaLevel) {
            double blend = oceanBlend(x, z);
            if (blend >= 1.0) {
                return Integer.MIN_VALUE;
            }
            double dist = nearestCenterDistance(x, z);
            // The floor of 1 avoids dividing by zero. Beyond the radius t clamps to 1, so the dome
            // and its wobble fall to 0 across the coast band.
            double radius = Math.max(1, islandRadius);
            double t = Mth.clamp(dist / radius, 0.0, 1.0);
            // The Nether exponent of 0.55 gives a broad, flat-topped mass, while the overworld's
            // 1.35 gives a narrower peak.
            double dome = Math.pow(Math.max(0.0, 1.0 - t * t), nether ? 0.55 : 1.35);
            double wobble = (Math.sin(x * 0.08) * Math.cos(z * 0.05) + 0.45 * Math.sin(x * 0.13 + z * 0.09))
                    * (nether ? 3.0 : 3.5) * dome;
            // The Nether peak scales with size up to 12 blocks; for example, radius 20 gives 8.
            // The overworld peak is always 8.
            double peak = nether ? Math.min(12.0, radius * 0.40) : 8.0;
            double height = peak * dome * (1.0 - blend) + wobble * (1.0 - blend);
            // The surface never drops below base. The overworld coast therefore sits at sea level
            // + 2, and the Nether floor eases from +8 on land to +5 at open water.
            double base = nether ? Mth.lerp(blend, 8.0, 5.0) : 2.0;
            double y = seaLevel + Math.max(base, height);
            return (int) Math.round(y);
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * Low-frequency noise that wanders the boundary where an island meets the open sea, scaled to the transition
         * width so a wider fade also gets an equally broad meander.
         */
        private double boundaryWobble(int x, int z, int transition) {
            double amplitude = transition * 0.28;
            double n = Math.sin(x * 0.07) * Math.cos(z * 0.05)
                    + 0.55 * Math.sin(x * 0.13 + z * 0.11)
                    + 0.35 * Math.cos(x * 0.03 - z * 0.09);
            return n * amplitude;
        }

        /** Smoother step: zero slope at both ends, so the fade has no hard rings. */
        private static double smootherStep(double edge0, double edge1, double value) {
            // Computes 6t^5 − 15t^4 + 10t^3; t = 0.5 gives 0.5.
            double t = Mth.clamp((value - edge0) / (edge1 - edge0), 0.0, 1.0);
            return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
        }

        /**
         * Rebuilds the cached centres from the current indices and tuning, via the shared {@link AlribexIslandLayout}
         * formula.
         */
        private void recomputeCenters() {
            // Every setter ends here, so the centres always follow the latest radius, width, gap
            // and indices.
            this.centers = AlribexIslandLayout.centersForIndices(spiralIndices, islandRadius, transitionWidth, oceanGap);
        }
    }
}
