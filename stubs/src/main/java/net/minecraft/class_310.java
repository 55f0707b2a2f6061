// Stand-in for the game's MinecraftClient: the current screen, server, connection and world, and the tick.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    public static final int WIDTH = 400;
    public static final int HEIGHT = 240;
    private static final class_310 INSTANCE = new class_310();

    public class_437 field_1755;
    public class_638 field_1687;
    public final class_327 field_1772 = new class_327();
    /** Set by class_412 on connecting; the stand-in server moves it through its phases. */
    public class_642 serverEntry;
    public class_2535 connection;
    /** The play handler once the world is joined. */
    public class_634 networkHandler;
    private final class_1041 window = new class_1041();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        System.out.println("Screen: " + (screen == null ? "none" : screen.title()));
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
            for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners()) {
                listener.afterInit(this, screen, WIDTH, HEIGHT);
            }
        }
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Leaves the server: closes the connection, drops the world, handler and server entry, shows the screen. */
    public void method_18096(class_437 screen, boolean transferring) {
        if (connection != null) {
            connection.method_10747(class_2561.method_43470("Quitting"));
        }
        connection = null;
        field_1687 = null;
        networkHandler = null;
        serverEntry = null;
        method_1507(screen);
    }

    /** One client tick: the screen's own tick, then the end-of-tick listeners. */
    public void tick() {
        if (field_1755 != null) {
            field_1755.tick();
        }
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }
}
