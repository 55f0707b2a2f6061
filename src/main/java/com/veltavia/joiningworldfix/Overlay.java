package com.veltavia.joiningworldfix;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_412;
import net.minecraft.class_437;

/** Builds the wait overlay lines (elapsed time, phase, status) for loading screens. */
@Environment(EnvType.CLIENT)
public final class Overlay {

    /**
     * ARGB with alpha FF, so the text is fully opaque.
     */
    public static final int TEXT_COLOR = 0xFFFFFFFF;

    private static final int LINE_HEIGHT = 12;

    private Overlay() {
    }

    /** One text line to draw: a position and the text itself. */
    @Environment(EnvType.CLIENT)
    public record Line(class_2561 text, int x, int y) {
    }

    /**
     * Computes the overlay lines for the current screen, or an empty list when
     * nothing should be drawn.
     */
    public static List<Line> lines(class_437 screen) {
        if (!JoiningWorldFixClient.CONFIG.armed || !JoiningWorldFixClient.CONFIG.showOverlay) {
            return List.of();
        }

        long since = JoiningWorldFixClient.stuckSince();
        // Covers the -1 "not waiting" sentinel.
        if (since <= 0) {
            return List.of();
        }

        int x = screen.field_22789 / 2;
        // On class_412 the text sits 20 px above centre, elsewhere 30 px below. Example: height
        // 240 gives y=100 or y=150.
        int y = (screen instanceof class_412) ? screen.field_22790 / 2 - 20 : screen.field_22790 / 2 + 30;

        String elapsed = String.format(Locale.ROOT, "%.1fs",
            (System.currentTimeMillis() - since) / 1000.0);

        return List.of(
            new Line(class_2561.method_43470("§6JoiningWorldFix §7- waiting " + elapsed + " §8["
                + JoiningWorldFixClient.phaseName() + "]"), x, y),
            new Line(class_2561.method_43470("§f" + JoiningWorldFixClient.status()), x, y + LINE_HEIGHT)
        );
    }
}
