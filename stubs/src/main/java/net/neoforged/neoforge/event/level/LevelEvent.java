// Stand-in for NeoForge's level events.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LevelEvent extends Event {
    private final Level level;

    protected LevelEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** Posted for a new world's overworld; cancelled when a listener set the spawn itself. */
    public static final class CreateSpawnPosition extends LevelEvent implements ICancellableEvent {
        private final PrimaryLevelData settings;

        public CreateSpawnPosition(Level level, PrimaryLevelData settings) {
            super(level);
            this.settings = settings;
        }

        public PrimaryLevelData getSettings() {
            return settings;
        }
    }
}
