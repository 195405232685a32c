// Stand-in for NeoForge's biome info that biome modifiers edit.
package net.neoforged.neoforge.common.world;

public final class ModifiableBiomeInfo {
    private ModifiableBiomeInfo() {
    }

    public static final class BiomeInfo {
        private BiomeInfo() {
        }

        public static final class Builder {
            private final BiomeGenerationSettingsBuilder generationSettings;

            public Builder(BiomeGenerationSettingsBuilder generationSettings) {
                this.generationSettings = generationSettings;
            }

            /**
             * Unlike NeoForge's builder, this one has no climate, effects or spawn settings.
             */
            public BiomeGenerationSettingsBuilder getGenerationSettings() {
                return generationSettings;
            }
        }
    }
}
