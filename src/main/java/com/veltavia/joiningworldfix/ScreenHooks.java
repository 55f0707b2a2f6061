/*
 * Hooks Fabric's AFTER_INIT screen event, so every time a screen is initialised the mod reacts to
 * its type. class_500 screens get two buttons in the top-left corner, and connecting or loading
 * screens have the overlay registered through VersionCompat. The first button is a class_5676
 * toggle bound to CONFIG.armed; it saves on each change and swaps its tooltip to match. The second
 * button opens ConfigScreen with the current screen as its parent.
 */
package com.veltavia.joiningworldfix;

import com.veltavia.joiningworldfix.compat.VersionCompat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_5676;
import net.minecraft.class_7919;

/**
 * Attaches the mod's buttons and overlay hooks through the Fabric screen
 * events.
 */
@Environment(EnvType.CLIENT)
public final class ScreenHooks {

    /**
     * Layout: the toggle sits at x=5, y=5, and the settings button at x=5+70+2=77. Both are 20
     * high.
     */
    private static final int MARGIN = 5;
    private static final int TOGGLE_WIDTH = 70;
    private static final int SETTINGS_WIDTH = 34;
    private static final int BUTTON_HEIGHT = 20;

    private ScreenHooks() {
    }

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof class_500) {
                addServerListButtons(client, screen);
            }

            // The same test as the loading-screen check in isWaitingScreen(); the connecting
            // screen gets the overlay at every phase.
            if (screen instanceof class_412 || VersionCompat.isLoadingScreen(client, screen)) {
                VersionCompat.registerOverlay(screen);
            }
        });
    }

    /** Adds the armed toggle and the settings button to the server list. */
    private static void addServerListButtons(class_310 client, class_437 screen) {
        class_5676<Boolean> armedButton = class_5676
            .method_32613(JoiningWorldFixClient.CONFIG.armed)
            .method_32617(MARGIN, MARGIN, TOGGLE_WIDTH, BUTTON_HEIGHT,
                class_2561.method_43471("screen.joiningworldfix.toggle"),
                (button, value) -> {
                    JoiningWorldFixClient.CONFIG.armed = value;
                    JoiningWorldFixClient.CONFIG.save();
                    button.method_47400(toggleTooltip(value));
                });

        // The change callback runs only on clicks, so the first tooltip is set here from the saved
        // state.
        armedButton.method_47400(toggleTooltip(JoiningWorldFixClient.CONFIG.armed));
        VersionCompat.getScreenWidgets(screen).add(armedButton);

        class_4185 settingsButton = class_4185
            .method_46430(class_2561.method_43470("JWF"),
                button -> VersionCompat.setScreen(client, new ConfigScreen(screen)))
            .method_46434(MARGIN + TOGGLE_WIDTH + 2, MARGIN, SETTINGS_WIDTH, BUTTON_HEIGHT)
            .method_46431();

        settingsButton.method_47400(class_7919.method_47407(
            class_2561.method_43471("screen.joiningworldfix.config.open.tooltip")));
        VersionCompat.getScreenWidgets(screen).add(settingsButton);
    }

    private static class_7919 toggleTooltip(boolean armed) {
        return class_7919.method_47407(class_2561.method_43471(armed
            ? "screen.joiningworldfix.toggle.on.tooltip"
            : "screen.joiningworldfix.toggle.off.tooltip"));
    }
}
