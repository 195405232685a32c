// Stand-in for Minecraft's button.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Button extends AbstractWidget {
    private final Component message;
    private final OnPress onPress;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height);
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected Component text() {
        return message;
    }

    /**
     * Presses with no active, visible or position check, unlike Minecraft, where a click reaches
     * onPress only through mouseClicked on an active, visible button.
     */
    @Override
    public void onClick() {
        onPress.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int[] bounds = { 0, 0, 150, 20 };

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            bounds = new int[] { x, y, width, height };
            return this;
        }

        public Button build() {
            return new Button(bounds[0], bounds[1], bounds[2], bounds[3], message, onPress);
        }
    }
}
