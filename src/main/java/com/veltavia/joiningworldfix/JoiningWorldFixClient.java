/*
 * Watches every client tick for the loading screen, or for a connecting screen whose connection is
 * past login. While armed, it sends a configured command after a delay, repeats it at a retry
 * interval, and can force a reconnect after a time limit. The waiting-spell state (stuckSince,
 * sentCount, lastSentAt, phase, lastStatus) is static and shared by tick(), sendNow(), reconnect()
 * and the getters that Overlay reads. A reconnect happens in two steps: reconnect() stores
 * pendingReconnect and tears down the current attempt, and a later tick() opens the new connection
 * once the connecting screen and world are gone.
 */
package com.veltavia.joiningworldfix;

import com.veltavia.joiningworldfix.compat.VersionCompat;
import com.veltavia.joiningworldfix.mixin.ConnectScreenAccessor;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2535;
import net.minecraft.class_2547;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_634;
import net.minecraft.class_635;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_8674;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class JoiningWorldFixClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("JoiningWorldFix");
    public static final String MOD_ID = "joiningworldfix";

    /**
     * Both Config.load() at startup and /jwf reload replace this object, so callers must read
     * CONFIG each time instead of keeping their own reference.
     */
    public static Config CONFIG = new Config();

    /**
     * Both bindings are registered in onInitializeClient and read only through isDown(), which
     * polls the physical key state on each tick.
     */
    private static class_304 sendKey;
    private static class_304 reconnectKey;

    /**
     * -1 means no waiting spell is active; otherwise it holds the wall-clock milliseconds when the
     * current spell began. Overlay draws nothing while this is -1.
     */
    private static long stuckSince = -1L;
    /**
     * Stays -1 until the first successful send in a spell; the retry interval is measured from
     * this value.
     */
    private static long lastSentAt = -1L;
    private static int sentCount = 0;
    /**
     * Key states from the previous tick, so a held key fires only on the tick it goes down.
     */
    private static boolean sendKeyWasDown = false;
    private static boolean reconnectKeyWasDown = false;
    private static String lastStatus = "";
    private static String phase = "";
    /**
     * Last non-null method_1558() result, kept during a waiting spell so the filter and reconnect
     * still have a server after it becomes null. Outside a spell it follows method_1558().
     */
    private static class_642 lastServer;
    /**
     * Set by reconnect() and cleared by tick() when the new connection is started. reset() leaves
     * it alone, so it survives the end of the spell that reconnect() itself causes.
     */
    private static class_642 pendingReconnect;
    /**
     * Keeps the automatic reconnect from firing more than once per waiting spell; reset() clears
     * it.
     */
    private static boolean reconnectRequested = false;

    @Override
    public void onInitializeClient() {
        // Loaded before anything else is registered, so the startup log line shows the saved
        // settings.
        CONFIG = Config.load();

        sendKey = VersionCompat.registerKeyMapping(VersionCompat.createKeyMapping(
            "key.joiningworldfix.send", GLFW.GLFW_KEY_R));
        // GLFW_KEY_UNKNOWN leaves this mapping unbound by default. isDown() never reports it as
        // pressed.
        reconnectKey = VersionCompat.registerKeyMapping(VersionCompat.createKeyMapping(
            "key.joiningworldfix.reconnect", GLFW.GLFW_KEY_UNKNOWN));

        // tick() runs at the end of every client tick; this is the only place the waiting logic
        // advances.
        ClientTickEvents.END_CLIENT_TICK.register(JoiningWorldFixClient::tick);
        ScreenHooks.register();
        registerCommands();

        LOGGER.info("JoiningWorldFix loaded (armed={}, command=/{})", CONFIG.armed, CONFIG.cleanCommand());
    }

    // ---- commands ------------------------------------------------------

    private static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    private static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(
        String name, ArgumentType<T> type
    ) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    private void registerCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
            literal("jwf")
                .executes(ctx -> {
                    // A bare /jwf prints the current settings and the usage line.
                    sendInfo(ctx.getSource()::sendFeedback);
                    return 1;
                })
                .then(literal("on").executes(ctx -> {
                    CONFIG.armed = true;
                    CONFIG.save();
                    ctx.getSource().sendFeedback(class_2561.method_43470("§a[JWF] Armed"));
                    return 1;
                }))
                .then(literal("off").executes(ctx -> {
                    CONFIG.armed = false;
                    CONFIG.save();
                    ctx.getSource().sendFeedback(class_2561.method_43470("§c[JWF] Disarmed"));
                    return 1;
                }))
                .then(literal("send").executes(ctx -> {
                    // Goes straight to sendNow(), so a manual send ignores armed and the server
                    // filter; it still needs a play-phase listener.
                    sendNow(class_310.method_1551(), "manual");
                    return 1;
                }))
                .then(literal("command")
                    .then(argument("cmd", StringArgumentType.greedyString()).executes(ctx -> {
                        // greedyString takes the rest of the input, spaces included.
                        CONFIG.command = StringArgumentType.getString(ctx, "cmd");
                        CONFIG.save();
                        ctx.getSource().sendFeedback(class_2561.method_43470(
                            "§a[JWF] Command set to /" + CONFIG.cleanCommand()));
                        return 1;
                    })))
                .then(literal("delay")
                    .then(argument("seconds", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> {
                            CONFIG.autoDelaySeconds = DoubleArgumentType.getDouble(ctx, "seconds");
                            CONFIG.save();
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                "§a[JWF] Auto delay: " + CONFIG.autoDelaySeconds + "s"));
                            return 1;
                        })))
                .then(literal("retry")
                    .then(argument("seconds", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> {
                            CONFIG.retryIntervalSeconds = DoubleArgumentType.getDouble(ctx, "seconds");
                            CONFIG.save();
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                "§a[JWF] Retry interval: " + CONFIG.retryIntervalSeconds + "s"));
                            return 1;
                        })))
                .then(literal("reconnect")
                    .then(argument("seconds", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> {
                            // 0 turns the automatic reconnect off; tick() checks
                            // reconnectAfterSeconds > 0.
                            CONFIG.reconnectAfterSeconds = DoubleArgumentType.getDouble(ctx, "seconds");
                            CONFIG.save();
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                "§a[JWF] Auto-reconnect: " + CONFIG.reconnectAfterSeconds + "s"));
                            return 1;
                        })))
                .then(literal("filter")
                    .then(argument("text", StringArgumentType.greedyString()).executes(ctx -> {
                        String filter = StringArgumentType.getString(ctx, "text");
                        // "*" clears the filter. A blank filter makes serverMatches() accept every
                        // server.
                        CONFIG.serverFilter = filter.equals("*") ? "" : filter;
                        CONFIG.save();
                        ctx.getSource().sendFeedback(class_2561.method_43470(
                            "§a[JWF] Server filter: '" + CONFIG.serverFilter + "'"));
                        return 1;
                    })))
                .then(literal("overlay").executes(ctx -> {
                    CONFIG.showOverlay = !CONFIG.showOverlay;
                    CONFIG.save();
                    ctx.getSource().sendFeedback(class_2561.method_43470(
                        "§a[JWF] Overlay " + (CONFIG.showOverlay ? "enabled" : "disabled")));
                    return 1;
                }))
                .then(literal("reload").executes(ctx -> {
                    // Re-reads the file without saving it. The current waiting spell and any
                    // pending reconnect are kept.
                    CONFIG = Config.load();
                    ctx.getSource().sendFeedback(class_2561.method_43470("§a[JWF] Config reloaded"));
                    return 1;
                }))
        ));
    }

    /**
     * Takes a Consumer so the text goes to any sink; here it is the command source's feedback.
     */
    private static void sendInfo(Consumer<class_2561> out) {
        out.accept(class_2561.method_43470(String.format(Locale.ROOT,
            "§6[JWF] §f%s §7| command=/%s delay=%ss retry=%ss reconnect=%ss filter='%s'",
            CONFIG.armed ? "§aARMED" : "§cDISARMED", CONFIG.cleanCommand(),
            CONFIG.autoDelaySeconds, CONFIG.retryIntervalSeconds,
            CONFIG.reconnectAfterSeconds, CONFIG.serverFilter)));
        out.accept(class_2561.method_43470("§7/jwf on|off | command <cmd> | delay <s> | retry <s> | "
            + "reconnect <s> | filter <text|*> | overlay | send | reload"));
    }

    // ---- logic ---------------------------------------------------------

    private static void reset() {
        // lastServer and pendingReconnect are left alone on purpose, so a queued reconnect
        // outlives the spell that ends when the old attempt is torn down.
        stuckSince = -1L;
        lastSentAt = -1L;
        sentCount = 0;
        lastStatus = "";
        phase = "";
        reconnectRequested = false;
    }

    private static boolean serverMatches(class_310 minecraft) {
        // A blank filter matches everything, even when no server is known.
        if (CONFIG.serverFilter.isBlank()) {
            return true;
        }
        // Falls back to lastServer, so the filter keeps working after method_1558() turns null
        // partway through a spell.
        class_642 server = currentServer(minecraft);
        if (server == null) {
            return false;
        }
        // Case-insensitive substring test on either field: for example, a filter "lobby" matches a
        // field_3761 of "MyLobby-2".
        String needle = CONFIG.serverFilter.toLowerCase(Locale.ROOT);
        return (server.field_3761 != null && server.field_3761.toLowerCase(Locale.ROOT).contains(needle))
            || (server.field_3752 != null && server.field_3752.toLowerCase(Locale.ROOT).contains(needle));
    }

    private static class_642 currentServer(class_310 minecraft) {
        // A non-null live value wins; otherwise lastServer, which tick() holds steady during a
        // spell.
        class_642 server = minecraft.method_1558();
        return server != null ? server : lastServer;
    }

    /** True on the loading screen, or on the connecting screen once its
     *  connection has moved past the login phase. */
    public static boolean isWaitingScreen(class_310 minecraft, class_437 screen) {
        if (VersionCompat.isLoadingScreen(minecraft, screen)) {
            return true;
        }
        if (screen instanceof class_412 connectScreen) {
            class_2535 connection =
                ((ConnectScreenAccessor) connectScreen).jwf$getConnection();
            // A null connection counts as not waiting, so no spell starts before a connection
            // exists.
            if (connection == null) {
                return false;
            }
            // Any listener that is not class_635 counts as waiting, including the class_8674 and
            // class_634 listeners named in detectPhase().
            return !(connection.method_10744() instanceof class_635);
        }
        return false;
    }

    /** The play-phase packet listener: the client's active one, or the one the
     *  connecting screen's connection has already switched to. */
    private static class_634 playHandler(class_310 minecraft) {
        // The client's own listener is preferred; the connecting screen's connection is only
        // checked when that one is null.
        class_634 listener = minecraft.method_1562();
        if (listener != null) {
            return listener;
        }
        if (VersionCompat.getScreen(minecraft) instanceof class_412 connectScreen) {
            class_2535 connection =
                ((ConnectScreenAccessor) connectScreen).jwf$getConnection();
            // Only a class_634 listener qualifies, so sendNow() can never send during the login or
            // class_8674 phases.
            if (connection != null && connection.method_10744() instanceof class_634 play) {
                return play;
            }
        }
        return null;
    }

    private static String detectPhase(class_310 minecraft) {
        // The loading screen is checked first, so it wins over any connecting-screen state.
        if (VersionCompat.isLoadingScreen(minecraft, VersionCompat.getScreen(minecraft))) {
            return "play / loading terrain";
        }
        if (VersionCompat.getScreen(minecraft) instanceof class_412 connectScreen) {
            class_2535 connection =
                ((ConnectScreenAccessor) connectScreen).jwf$getConnection();
            if (connection == null) {
                return "connecting";
            }
            class_2547 listener = connection.method_10744();
            if (listener instanceof class_634) {
                return "play / waiting for world";
            }
            if (listener instanceof class_8674) {
                return "configuration";
            }
            if (listener instanceof class_635) {
                return "login";
            }
            // An unrecognised listener type is shown by its simple class name, so the overlay
            // still names the phase.
            return listener == null ? "no listener" : listener.getClass().getSimpleName();
        }
        return "";
    }

    private static void tick(class_310 minecraft) {
        // lastServer takes a non-null value at any time, but a null value only outside a spell, so
        // a server lost mid-spell stays remembered.
        if (minecraft.method_1558() != null || stuckSince == -1L) {
            lastServer = minecraft.method_1558();
        }

        // Disarming ends any spell and drops a queued reconnect. The key states are cleared so
        // that a key held while re-arming does not fire.
        if (!CONFIG.armed) {
            if (stuckSince != -1L) {
                reset();
            }
            pendingReconnect = null;
            sendKeyWasDown = false;
            reconnectKeyWasDown = false;
            return;
        }

        // A reconnect is pending and the old connecting screen and world are
        // gone: start the new connection.
        if (pendingReconnect != null
            && !(VersionCompat.getScreen(minecraft) instanceof class_412)
            && minecraft.field_1687 == null) {
            class_642 target = pendingReconnect;
            pendingReconnect = null;
            LOGGER.info("Reconnecting to {}", target.field_3761);
            try {
                // The parent is a new class_500 built over a new class_442, and
                // class_639.method_2950 parses target.field_3761. A failure is only logged and is
                // not retried.
                class_412.method_36877(new class_500(new class_442()),
                    minecraft, class_639.method_2950(target.field_3761), target, false, null);
            } catch (Exception e) {
                LOGGER.error("Reconnect failed", e);
            }
            // The tick that starts the reconnect does nothing else.
            return;
        }

        // Leaving the waiting screens ends the spell. reset() runs only if a spell was active, so
        // idle ticks do not clear lastStatus.
        if (!isWaitingScreen(minecraft, VersionCompat.getScreen(minecraft))) {
            if (stuckSince != -1L) {
                if (sentCount > 0) {
                    LOGGER.info("Left waiting screen after {} send(s)", sentCount);
                }
                reset();
            }
            sendKeyWasDown = false;
            reconnectKeyWasDown = false;
            return;
        }

        long now = System.currentTimeMillis();
        // The first waiting tick starts the spell; later ticks keep the original start time.
        if (stuckSince == -1L) {
            stuckSince = now;
        }
        phase = detectPhase(minecraft);

        // Edge detection: sendNow() runs on the tick the key goes down, not on every tick it is
        // held.
        boolean sendDown = isDown(minecraft, sendKey);
        if (sendDown && !sendKeyWasDown) {
            sendNow(minecraft, "key");
        }
        sendKeyWasDown = sendDown;

        boolean reconnectDown = isDown(minecraft, reconnectKey);
        if (reconnectDown && !reconnectKeyWasDown) {
            reconnect(minecraft, "key");
        }
        reconnectKeyWasDown = reconnectDown;

        boolean canSend = playHandler(minecraft) != null;
        boolean matches = serverMatches(minecraft);
        // For example, stuckSince 10000 and now 25500 give an elapsed time of 15.5 seconds.
        double elapsed = (now - stuckSince) / 1000.0;

        // This runs before the canSend check, so a stall before the play phase can also trigger a
        // reconnect. The return skips all send logic on this tick.
        if (matches && CONFIG.reconnectAfterSeconds > 0 && elapsed >= CONFIG.reconnectAfterSeconds
            && !reconnectRequested) {
            reconnectRequested = true;
            reconnect(minecraft, String.format(Locale.ROOT, "auto after %.0fs", elapsed));
            return;
        }

        // Before a play listener exists, only the status is updated. For example, with a 60 s
        // limit and 42.3 s elapsed the note reads "reconnect in 18s"; Math.max stops it from going
        // below 0.
        if (!canSend) {
            String reconnectNote = CONFIG.reconnectAfterSeconds > 0
                ? String.format(Locale.ROOT, ", reconnect in %.0fs",
                    Math.max(0, CONFIG.reconnectAfterSeconds - elapsed))
                : "";
            lastStatus = "server hasn't handed you to a world yet (" + phase
                + ") - commands can't be sent in this phase"
                + reconnectNote;
            return;
        }

        // Automatic sending needs a positive delay and a matching server.
        if (CONFIG.autoDelaySeconds > 0 && matches) {
            if (sentCount == 0) {
                double remaining = CONFIG.autoDelaySeconds - elapsed;
                // For example, with a 3 s delay and 2.2 s elapsed, the status shows 0.8s; from 3.0
                // s elapsed the command is sent.
                if (remaining <= 0) {
                    sendNow(minecraft, "auto");
                } else {
                    lastStatus = String.format(Locale.ROOT, "sending /%s in %.1fs (press %s to send now)",
                        CONFIG.cleanCommand(), remaining, keyName(sendKey));
                }
            } else if (CONFIG.retryIntervalSeconds > 0
                && now - lastSentAt >= CONFIG.retryIntervalSeconds * 1000) {
                sendNow(minecraft, "retry");
            }
        } else if (!matches) {
            lastStatus = "server doesn't match filter '" + CONFIG.serverFilter + "' - press "
                + keyName(sendKey) + " to send /" + CONFIG.cleanCommand() + " anyway";
        } else if (sentCount == 0) {
            lastStatus = "auto disabled - press " + keyName(sendKey)
                + " to send /" + CONFIG.cleanCommand();
        }
    }

    private static boolean isDown(class_310 minecraft, class_304 binding) {
        class_3675.class_306 key = VersionCompat.getBoundKey(binding);
        // Only bindings of type class_307.field_1668 are polled; any other input type reports not
        // pressed.
        if (key.method_1442() != class_3675.class_307.field_1668) {
            return false;
        }
        int code = key.method_1444();
        // An unbound key (GLFW_KEY_UNKNOWN) is never polled, which is why the default reconnect
        // mapping stays inert.
        return code != GLFW.GLFW_KEY_UNKNOWN && VersionCompat.isPhysicalKeyDown(minecraft, code);
    }

    private static String keyName(class_304 binding) {
        // The bound key's display text is used in status messages, so they follow the user's
        // rebinding.
        return VersionCompat.getBoundKey(binding).method_27445().getString();
    }

    public static void sendNow(class_310 minecraft, String reason) {
        class_634 listener = playHandler(minecraft);
        // The phase falls back to "pre-play" when detectPhase() has not run, for example for a
        // /jwf send outside a spell.
        if (listener == null) {
            lastStatus = "can't send yet - still in " + (phase.isEmpty() ? "pre-play" : phase) + " phase";
            LOGGER.info("Send requested ({}) but no play-phase connection exists", reason);
            return;
        }
        String cmd = CONFIG.cleanCommand();
        // An empty cleaned command is not sent and is not counted.
        if (cmd.isEmpty()) {
            lastStatus = "no command configured";
            return;
        }
        try {
            listener.method_45730(cmd);
            // sentCount and lastSentAt change only after method_45730 returns. After a failed
            // first send, the next tick takes the first-send path again.
            sentCount++;
            lastSentAt = System.currentTimeMillis();
            lastStatus = "sent /" + cmd + " (" + reason + ", x" + sentCount + ")";
            LOGGER.info("Sent /{} ({})", cmd, reason);
        } catch (Exception e) {
            lastStatus = "failed to send: " + e.getMessage();
            LOGGER.error("Failed to send command", e);
        }
    }

    public static void reconnect(class_310 minecraft, String reason) {
        class_642 target = currentServer(minecraft);
        // A null or blank field_3761 leaves nothing to reconnect to, so no teardown happens.
        if (target == null || target.field_3761 == null || target.field_3761.isBlank()) {
            lastStatus = "can't reconnect: unknown server";
            return;
        }

        // Both flags are set before teardown, so the auto-reconnect check cannot fire again and
        // tick() picks up the target.
        reconnectRequested = true;
        pendingReconnect = target;
        lastStatus = "reconnecting to " + target.field_3761 + " (" + reason + ")";
        LOGGER.info("Reconnect requested ({})", reason);

        // Tear down the current attempt; tick() starts the pending reconnect
        // once the connecting screen and world are gone.
        if (VersionCompat.getScreen(minecraft) instanceof class_412 connectScreen) {
            class_2535 connection =
                ((ConnectScreenAccessor) connectScreen).jwf$getConnection();
            // A connection reporting method_10758 is closed with a reason text. Otherwise the
            // screen is swapped for a new class_442.
            if (connection != null && connection.method_10758()) {
                connection.method_10747(class_2561.method_43470("JoiningWorldFix: reconnecting"));
            } else {
                VersionCompat.setScreen(minecraft, new class_442());
            }
        } else {
            // Away from the connecting screen, method_18096 is called with a new class_442 to
            // leave the current world.
            minecraft.method_18096(new class_442(), false);
        }
    }

    /**
     * Read by Overlay to draw the second line.
     */
    public static String status() {
        return lastStatus;
    }

    /**
     * Empty outside a spell and before the first waiting tick.
     */
    public static String phaseName() {
        return phase;
    }

    /**
     * Overlay treats values of 0 or less as no active spell.
     */
    public static long stuckSince() {
        return stuckSince;
    }
}
