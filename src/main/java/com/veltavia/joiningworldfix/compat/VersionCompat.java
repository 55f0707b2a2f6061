/*
 * Static helpers that route the rest of the mod's client calls to screens, key mappings, raw key
 * state and widget lists. registerOverlay attaches a Fabric after-render listener to one screen
 * object. Each frame, that listener draws whatever lines Overlay.lines returns for that screen.
 */
package com.veltavia.joiningworldfix.compat;

import com.veltavia.joiningworldfix.Overlay;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_434;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class VersionCompat {
	private VersionCompat() {
	}

	public static class_437 getScreen(class_310 minecraft) { return minecraft.field_1755; }
	public static void setScreen(class_310 minecraft, class_437 screen) { minecraft.method_1507(screen); }
	/**
	 * Only the screen's type decides the result: true just for a class_434 instance, and false for
	 * null.
	 */
	public static boolean isLoadingScreen(class_310 minecraft, class_437 screen) { return screen instanceof class_434; }

	public static class_304 createKeyMapping(String translationKey, int keyCode) {
		// Every mapping is placed in the mod's own key category, with
		// class_3675.class_307.field_1668 as its input type.
		return new class_304(translationKey, class_3675.class_307.field_1668, keyCode, "key.category.joiningworldfix");
	}
	public static class_304 registerKeyMapping(class_304 mapping) { return KeyBindingHelper.registerKeyBinding(mapping); }
	/**
	 * Gives the key currently bound, which can differ from the default code once the player
	 * rebinds it.
	 */
	public static class_3675.class_306 getBoundKey(class_304 mapping) { return KeyBindingHelper.getBoundKeyOf(mapping); }
	public static boolean isPhysicalKeyDown(class_310 minecraft, int keyCode) {
		// Tests keyCode itself against the handle from method_22683().method_4490(), ignoring any
		// mapping's binding.
		return class_3675.method_15987(minecraft.method_22683().method_4490(), keyCode);
	}

	public static List<class_339> getScreenWidgets(class_437 screen) { return Screens.getButtons(screen); }
	public static void registerOverlay(class_437 screen) {
		// The listener belongs to this screen instance, so each new screen needs its own call.
		ScreenEvents.afterRender(screen).register((renderedScreen, graphics, mouseX, mouseY, tickDelta) -> {
			for (Overlay.Line line : Overlay.lines(renderedScreen)) {
				// Lines are fetched fresh every frame, so the text and positions can change
				// without registering again.
				graphics.method_27534(class_310.method_1551().field_1772, line.text(), line.x(), line.y(), Overlay.TEXT_COLOR);
			}
		});
	}
}
