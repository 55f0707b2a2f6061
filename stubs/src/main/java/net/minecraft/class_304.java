// Stand-in for the game's KeyBinding: a named mapping and the key bound to it.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    /** The game's key list, by translation key; rebinding one stands for the Controls screen. */
    public static final Map<String, class_304> ALL = new LinkedHashMap<>();

    public final String translationKey;
    public class_3675.class_306 boundKey;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.boundKey = new class_3675.class_306(type, code);
    }
}
