// Stand-in for Minecraft's client: the local player, the open screen and the font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public final class Minecraft {
    private static Minecraft instance = new Minecraft();

    public Player player;
    public Screen screen;
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return instance;
    }

    /** A new client, as each game the launcher runs has its own. */
    public static void reset() {
        instance = new Minecraft();
    }

    /** Opens the screen at the stand-in's window size of 427 x 240, or closes the open one with null. */
    public void setScreen(Screen next) {
        screen = next;
        if (next != null) {
            next.init(this, 427, 240);
        }
    }
}
