// Stand-in for Minecraft's advancement: its display, when it has one.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display) {
}
