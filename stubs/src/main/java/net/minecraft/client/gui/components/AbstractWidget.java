// Stand-in for Minecraft's widget: a box with a message, drawn as text and clicked by the launcher.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    protected abstract Component text();

    public void render(GuiGraphics graphics, Font font) {
        graphics.drawString(font, text(), x + 4, y + (height - font.lineHeight) / 2, 0xFFFFFF, false);
    }

    public void onClick() {
    }
}
