// Stand-in for the game's DrawContext: drawing text prints it with its position.
package net.minecraft;

public class class_332 {
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        System.out.println("  draw at " + centerX + "," + y + ": " + text);
    }
}
