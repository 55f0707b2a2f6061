// Stand-in for the game's TextFieldWidget: set text is cut at the max length and reported to the listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    /**
     * Ignores position, size and renderer, which the game's widget keeps for layout and drawing.
     */
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 label) {
        super(label);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Has no text predicate check, unlike the game's setText.
     */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) {
            changedListener.accept(this.text);
        }
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    protected String describe() {
        String shown = text.isEmpty() && placeholder != null ? "(" + placeholder + ")" : "\"" + text + "\"";
        return "text field [" + message + "] " + shown;
    }
}
