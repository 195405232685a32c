// Stand-in for Minecraft's formatted text line: here the plain text of one wrapped line.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
