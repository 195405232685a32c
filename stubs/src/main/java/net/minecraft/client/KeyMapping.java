// Stand-in for Minecraft's key binding: queued presses of its key.
package net.minecraft.client;

public final class KeyMapping {
    private final int key;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public void click() {
        clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }
}
