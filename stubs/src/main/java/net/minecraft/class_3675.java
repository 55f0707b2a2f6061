// Stand-in for the game's InputUtil: keys held down, key types and keys.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public final class class_3675 {
    /** Key codes held down now, set by the start. */
    public static final Set<Integer> DOWN = new HashSet<>();

    public static boolean method_15987(long window, int code) {
        return DOWN.contains(code);
    }

    public enum class_307 {
        field_1668
    }

    public record class_306(class_307 type, int code) {
        public class_307 method_1442() {
            return type;
        }

        public int method_1444() {
            return code;
        }

        /** Printable keys show their character; an unbound key shows the game's "not bound" text. */
        public class_2561 method_27445() {
            if (code == GLFW.GLFW_KEY_UNKNOWN) {
                return class_2561.method_43471("key.keyboard.unknown");
            }
            return class_2561.method_43470(code > 32 && code < 127 ? String.valueOf((char) code) : "key " + code);
        }
    }
}
