// Stand-in for the game's ButtonWidget: a click runs its action.
package net.minecraft;

import java.util.function.Consumer;

public class class_4185 extends class_339 {
    private final Consumer<class_4185> onPress;

    private class_4185(class_2561 message, Consumer<class_4185> onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, Consumer<class_4185> onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void press() {
        onPress.accept(this);
    }

    @Override
    protected String describe() {
        return "button [" + message + "]";
    }

    public static final class Builder {
        private final class_2561 message;
        private final Consumer<class_4185> onPress;

        private Builder(class_2561 message, Consumer<class_4185> onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Ignores the bounds, which the game's builder stores for the button's position and size.
         */
        public Builder method_46434(int x, int y, int width, int height) {
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, onPress);
        }
    }
}
