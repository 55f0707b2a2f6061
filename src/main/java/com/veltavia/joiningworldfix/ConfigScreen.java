/*
 * Edits a snapshot of the shared config through a form of widgets and text fields, writing changes
 * back only from saveAndClose. The constructor copies the config into screen fields, turning
 * durations into short strings; each widget callback updates only those fields, so cancelling
 * discards the edits. method_25426 lays the widgets out in fixed-height rows, and because it reads
 * the screen fields rather than the config, widgets it creates again show the unsaved edits.
 * saveAndClose parses the strings back, copies everything into the config and calls save, which
 * clamps the durations; method_25419 then returns to the parent.
 */
package com.veltavia.joiningworldfix;

import com.veltavia.joiningworldfix.compat.VersionCompat;

import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

/**
 * Settings screen for the mod's config; edits are applied only on "Done".
 */
@Environment(EnvType.CLIENT)
public final class ConfigScreen extends class_437 {

    private static final int WIDGET_WIDTH = 160;
    private static final int WIDGET_HEIGHT = 20;
    private static final int ROW_HEIGHT = 26;
    private static final int LABEL_OFFSET_X = 65;
    private static final int LABEL_OFFSET_Y = 6;

    private final class_437 parent;

    private boolean armed;
    private String command;
    private String autoDelay;
    private String retryInterval;
    private String reconnectAfter;
    private String serverFilter;
    private boolean showOverlay;

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.joiningworldfix.config.title"));
        this.parent = parent;
        Config config = JoiningWorldFixClient.CONFIG;
        this.armed = config.armed;
        this.command = config.command;
        this.autoDelay = formatSeconds(config.autoDelaySeconds);
        this.retryInterval = formatSeconds(config.retryIntervalSeconds);
        this.reconnectAfter = formatSeconds(config.reconnectAfterSeconds);
        this.serverFilter = config.serverFilter;
        this.showOverlay = config.showOverlay;
    }

    @Override
    protected void method_25426() {
        // Widgets are 160 wide, so they span from 40 left of center to 120 right of it, and their
        // labels are centered 65 further left at x - 65.
        int x = this.field_22789 / 2 - 40;
        int y = 40;

        addLabel(this.field_22785, this.field_22789 / 2, 15);

        class_5676<Boolean> armedButton = class_5676.method_32613(this.armed)
                .method_32617(x, y, WIDGET_WIDTH, WIDGET_HEIGHT,
                        class_2561.method_43471("screen.joiningworldfix.config.armed"), (button, value) -> this.armed = value);
        armedButton.method_47400(class_7919.method_47407(
                class_2561.method_43471("screen.joiningworldfix.config.armed.tooltip")));
        method_37063(armedButton);
        y += ROW_HEIGHT;

        class_342 commandField = labeledField(x, y, this.command, 256,
                "screen.joiningworldfix.config.command", value -> this.command = value);
        commandField.method_47404(class_2561.method_43470("rtp eu central"));
        y += ROW_HEIGHT;

        numericField(x, y, this.autoDelay, "screen.joiningworldfix.config.delay", value -> this.autoDelay = value);
        y += ROW_HEIGHT;

        numericField(x, y, this.retryInterval, "screen.joiningworldfix.config.retry", value -> this.retryInterval = value);
        y += ROW_HEIGHT;

        numericField(x, y, this.reconnectAfter, "screen.joiningworldfix.config.reconnect", value -> this.reconnectAfter = value);
        y += ROW_HEIGHT;

        class_342 filterField = labeledField(x, y, this.serverFilter, 128,
                "screen.joiningworldfix.config.filter", value -> this.serverFilter = value);
        filterField.method_47404(class_2561.method_43470("donutsmp"));
        y += ROW_HEIGHT;

        method_37063(class_5676.method_32613(this.showOverlay)
                .method_32617(x, y, WIDGET_WIDTH, WIDGET_HEIGHT,
                        class_2561.method_43471("screen.joiningworldfix.config.overlay"), (button, value) -> this.showOverlay = value));
        // An extra 8 pixels separate the bottom button row from the settings.
        y += ROW_HEIGHT + 8;

        // Two 150-wide buttons with an 8-pixel gap: one spans center-154 to center-4, the other
        // center+4 to center+154.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> saveAndClose())
                .method_46434(this.field_22789 / 2 - 154, y, 150, WIDGET_HEIGHT).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), button -> method_25419())
                .method_46434(this.field_22789 / 2 + 4, y, 150, WIDGET_HEIGHT).method_46431());
    }

    /**
     * Places the label centered 65 left of x and 6 down so it lines up with the field, wires
     * onChange to every edit, and returns the registered field so callers can configure it
     * further.
     */
    private class_342 labeledField(int x, int y, String value, int maxLength, String labelKey,
                                   Consumer<String> onChange) {
        class_2561 label = class_2561.method_43471(labelKey);
        addLabel(label, x - LABEL_OFFSET_X, y + LABEL_OFFSET_Y);

        class_342 field = new class_342(this.field_22793, x, y, WIDGET_WIDTH, WIDGET_HEIGHT, label);
        field.method_1880(maxLength);
        field.method_1852(value);
        field.method_1863(onChange);
        return method_37063(field);
    }

    /**
     * Numeric fields are capped at 8 characters but accept any text; parseSeconds and save decide
     * what the text becomes.
     */
    private void numericField(int x, int y, String value, String labelKey, Consumer<String> onChange) {
        labeledField(x, y, value, 8, labelKey, onChange);
    }

    private void addLabel(class_2561 text, int centerX, int y) {
        // The label widget is exactly as wide as its text, so subtracting half the width centers
        // it on centerX.
        int textWidth = this.field_22793.method_27525(text);
        method_37063(new class_7842(centerX - textWidth / 2, y, textWidth, 9, text, this.field_22793));
    }

    private void saveAndClose() {
        Config config = JoiningWorldFixClient.CONFIG;
        config.armed = this.armed;
        // The command is stored as typed; leading slashes and spaces are removed later by
        // cleanCommand, whereas the filter below is trimmed here.
        config.command = this.command;
        config.autoDelaySeconds = parseSeconds(this.autoDelay, config.autoDelaySeconds);
        config.retryIntervalSeconds = parseSeconds(this.retryInterval, config.retryIntervalSeconds);
        config.reconnectAfterSeconds = parseSeconds(this.reconnectAfter, config.reconnectAfterSeconds);
        config.serverFilter = this.serverFilter.trim();
        config.showOverlay = this.showOverlay;
        // save clamps the parsed durations, so typing "-5" stores 0 and "99999" stores 3600.
        config.save();
        method_25419();
    }

    /**
     * Double.parseDouble ignores surrounding whitespace and accepts "NaN" and "Infinity", so " 8 "
     * gives 8, while NaN and infinity are turned into 0 and 3600 by the clamp in save.
     */
    private static double parseSeconds(String text, double fallback) {
        if (text == null || text.isBlank()) {
            return 0.0;  // blank input clears the value; non-numeric input keeps the fallback
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 8.0 -> "8", 8.25 -> "8.25". */
    private static String formatSeconds(double seconds) {
        // Whole numbers drop the decimal part; others are rounded to two places, e.g. 2.5 gives
        // "2.50"; Locale.ROOT keeps a dot separator that parseSeconds can read back.
        if (seconds == Math.floor(seconds)) {
            return String.valueOf((long) seconds);
        }
        return String.format(Locale.ROOT, "%.2f", seconds);
    }

    @Override
    public void method_25419() {
        // When field_22787 is null nothing happens, so the screen stays open.
        if (this.field_22787 != null) {
            VersionCompat.setScreen(this.field_22787, this.parent);
        }
    }
}
