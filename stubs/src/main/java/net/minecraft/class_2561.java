// Stand-in for the game's Text: a literal, or a translatable key looked up in the loaded language.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    /** The language's entries, filled by the start from the language files. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String literal;
    private final String key;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    public String getString() {
        return key == null ? literal : LANGUAGE.getOrDefault(key, key);
    }

    /** The text as shown, its colour codes applied (here: dropped). */
    @Override
    public String toString() {
        return getString().replaceAll("§.", "");
    }
}
