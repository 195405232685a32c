// Stand-in for Minecraft's advancement progress: done or not.
package net.minecraft.advancements;

public final class AdvancementProgress {
    private boolean done;

    public boolean isDone() {
        return done;
    }

    /** Marks it done; false when it already was. */
    public boolean complete() {
        boolean changed = !done;
        done = true;
        return changed;
    }
}
