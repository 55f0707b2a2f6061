// Stand-in for the game's TitleScreen.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Title screen"));
    }
}
