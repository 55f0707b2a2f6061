// Stand-in for the game's CyclingButtonWidget (on/off only): a click flips the value and calls back.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_5676<T> extends class_339 {
    private final BiConsumer<class_5676<T>, T> callback;
    private boolean value;

    private class_5676(class_2561 label, boolean value, BiConsumer<class_5676<T>, T> callback) {
        super(label);
        this.value = value;
        this.callback = callback;
    }

    public static Builder method_32613(boolean initial) {
        return new Builder(initial);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void press() {
        value = !value;
        callback.accept(this, (T) Boolean.valueOf(value));
    }

    @Override
    protected String describe() {
        return "toggle [" + message + ": " + (value ? "ON" : "OFF") + "]";
    }

    public static final class Builder {
        private final boolean initial;

        private Builder(boolean initial) {
            this.initial = initial;
        }

        public class_5676<Boolean> method_32617(int x, int y, int width, int height, class_2561 label,
                                                BiConsumer<class_5676<Boolean>, Boolean> callback) {
            // Position and size are ignored here, unlike the game's widget, which is placed and
            // sized by them.
            return new class_5676<>(label, initial, callback);
        }
    }
}
