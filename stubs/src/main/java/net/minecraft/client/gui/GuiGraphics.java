// Stand-in for Minecraft's drawing context: records the texts and items drawn, minus what a scissor cuts.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphics {
    private final List<Drawn> drawn = new ArrayList<>();
    private int[] scissor;
    private boolean blurred;

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        record(x - font.width(text) / 2, y, text.getString());
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        record(x, y, text.getString());
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        record(x, y, text.text());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record(x, y, "[" + stack + "]");
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** The background blur of the frame's screen, which a frame allows only once. */
    public void blurBackground() {
        if (blurred) {
            throw new IllegalStateException("Can only blur once per frame");
        }
        blurred = true;
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] { x1, y1, x2, y2 };
    }

    public void disableScissor() {
        scissor = null;
    }

    private void record(int x, int y, String text) {
        if (scissor == null || x >= scissor[0] && x < scissor[2] && y >= scissor[1] && y < scissor[3]) {
            drawn.add(new Drawn(x, y, text));
        }
    }

    /** What was drawn, top to bottom and left to right. */
    public List<String> lines() {
        return drawn.stream().sorted(Comparator.comparingInt(Drawn::y).thenComparingInt(Drawn::x))
                .map(d -> String.format("%4d %4d  %s", d.y(), d.x(), d.text())).toList();
    }

    private record Drawn(int x, int y, String text) {
    }
}
