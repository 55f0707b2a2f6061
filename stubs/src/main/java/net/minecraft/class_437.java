// Stand-in for the game's Screen: a title, a size and its widgets, set up by the client.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;

public class class_437 {
    /** The live widget list (Fabric's Screens.getButtons). */
    public final List<class_339> widgets = new ArrayList<>();
    /** Fabric's per-screen render event, new at every set-up. */
    public Event<ScreenEvents.AfterRender> afterRender = new Event<>();
    public int field_22789;
    public int field_22790;
    protected final class_2561 field_22785;
    protected class_327 field_22793;
    protected class_310 field_22787;

    public class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Sets the screen up for the client at the given size: its widgets come anew from method_25426. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        afterRender = new Event<>();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void tick() {
    }

    public void render(class_332 drawContext) {
        for (ScreenEvents.AfterRender listener : afterRender.listeners()) {
            listener.afterRender(this, drawContext, 0, 0, 0f);
        }
    }

    public class_2561 title() {
        return field_22785;
    }
}
