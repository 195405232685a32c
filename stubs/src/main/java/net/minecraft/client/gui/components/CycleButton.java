// Stand-in for Minecraft's cycling button: each click moves to the next value.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, Builder<T> builder,
            OnValueChange<T> onValueChange) {
        super(x, y, width, height);
        this.label = label;
        this.values = builder.values;
        this.valueText = builder.valueText;
        this.value = builder.initial;
        this.onValueChange = onValueChange;
    }

    public static <T> Builder<T> builder(Function<T, Component> valueText) {
        return new Builder<>(valueText);
    }

    @Override
    protected Component text() {
        return Component.literal(label.getString() + ": " + valueText.apply(value).getString());
    }

    @Override
    public void onClick() {
        // This stub always steps forward, whereas Minecraft's cycle button steps back when shift
        // is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueText;
        private List<T> values = List.of();
        private T initial;

        private Builder(Function<T, Component> valueText) {
            this.valueText = valueText;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withInitialValue(T value) {
            this.initial = value;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            // This stub builds the button even with no values, whereas Minecraft's builder throws
            // IllegalStateException in that case.
            return new CycleButton<>(x, y, width, height, label, this, onValueChange);
        }
    }
}
