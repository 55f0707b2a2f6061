/*
 * Exercises the mod end to end inside a scripted game: startGame writes an out-of-range config,
 * starts the game once for the whole class and keeps the config it wrote back. Each test first
 * calls fresh to leave any server, disarm, unbind the reconnect key and reload a config of its
 * own. It then feeds input lines through run, which captures everything the game prints while
 * Main.play reads them. Assertions check either that captured text, often by counting a marker
 * with count, or the config file that saved reads back with Gson. All tests share one game and one
 * config file, so each must start with fresh.
 */
package com.veltavia.joiningworldfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Plays the stand-in game, which loads the mod as the loader does; the game directory is target/game. */
class JoiningWorldFixTest {

    /**
     * Relative to the working directory, which is also where the loader's config directory points,
     * so the test and the mod use the same file.
     */
    private static final Path CONFIG_FILE = Path.of("config", "joiningworldfix.json");
    /**
     * Printed when the server receives the default command, so counting it counts sends.
     */
    private static final String SENT = "[server] received /rtp eu central";
    /**
     * The config as the start wrote it back, read before any test can change the file.
     */
    private static Config atStart;

    @BeforeAll
    static void startGame() throws Exception {
        // Delay and retry lie outside their ranges and command is null, so the first test can see
        // what the start makes of them.
        Files.createDirectories(CONFIG_FILE.getParent());
        Files.writeString(CONFIG_FILE,
            "{\"armed\": true, \"autoDelaySeconds\": 5000, \"retryIntervalSeconds\": -2, \"command\": null}");
        Main.start();
        atStart = saved();
    }

    /** Types the lines into the game and returns what it printed. */
    private static String run(String... lines) throws IOException {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush with UTF-8, so every println lands in the buffer and is decoded with the same
        // charset below.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Main.play(new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            // Restored in finally, so a failing line doesn't leave System.out captured for later
            // tests.
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Leaves any server, ends any waiting spell, unbinds the reconnect key and loads this config. */
    private static void fresh(String json) throws IOException {
        // Disconnects first, so no connection, world or server entry from an earlier test carries
        // over.
        class_310.method_1551().method_18096(new class_442(), false);
        // A key code of -1 is GLFW's unknown key, which leaves the reconnect mapping unbound.
        run("/jwf off", "wait 0.05", "bind key.joiningworldfix.reconnect -1");
        Files.writeString(CONFIG_FILE, json);
        run("/jwf reload");
    }

    private static Config saved() throws IOException {
        return new Gson().fromJson(Files.readString(CONFIG_FILE), Config.class);
    }

    /** armed, command, delay, retry, reconnect, filter, overlay. */
    private static void assertConfig(Config config, Object... expected) {
        // Values are compared as boxed objects, so numbers must be given as doubles: 3600 would be
        // an Integer and never equal 3600.0.
        assertEquals(List.of(expected), List.of(config.armed, config.command, config.autoDelaySeconds,
            config.retryIntervalSeconds, config.reconnectAfterSeconds, config.serverFilter, config.showOverlay));
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty parts, so a match at the very end counts: "ab[x]" split on
        // "[x]" gives "ab" and "", so 1; quote makes the brackets literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void startLoadsConfigSanitizedAndWritesItBack() throws IOException {
        // Out-of-range values come back clamped (5000 to 3600.0, -2 to 0.0), the null command
        // comes back empty and missing fields take defaults.
        assertConfig(atStart, true, "", 3600.0, 0.0, 0.0, "donutsmp", true);

        // Unreadable JSON falls back to defaults, and the default delay of 8.0 is written to the
        // file.
        fresh("{ not json");
        assertEquals("rtp eu central", JoiningWorldFixClient.CONFIG.command);
        assertEquals(8.0, saved().autoDelaySeconds);
    }

    @Test
    void jwfCommandsChangeAndSaveSettings() throws IOException {
        fresh("{}");
        String out = run("/jwf on", "/jwf command /home", "/jwf delay 2.5", "/jwf retry 4", "/jwf reconnect 30",
            "/jwf delay -1", "/jwf filter My Server", "/jwf overlay");
        // The rejected negative delay leaves 2.5, and overlay toggles the default true to false.
        assertConfig(saved(), true, "/home", 2.5, 4.0, 30.0, "My Server", false);
        assertTrue(out.contains("Number must not be less than 0.0"), out);

        out = run("/jwf filter *", "/jwf off", "/jwf");
        // Filter * clears the filter, so the status shows it as ''.
        assertTrue(out.contains("[JWF] DISARMED | command=/home delay=2.5s retry=4.0s reconnect=30.0s filter=''"), out);

        // The file is changed outside the game, so only reload picks up the bare "spawn", which
        // the server receives as /spawn.
        Files.writeString(CONFIG_FILE, "{\"command\": \"spawn\"}");
        out = run("/jwf reload", "servers", "join a.example", "server play", "/jwf send");
        assertTrue(out.contains("[server] received /spawn"), out);
    }

    @Test
    void serverListToggleArmsAndButtonOpensSettings() throws IOException {
        fresh("{}");
        // fresh left the mod disarmed, so arming with click 1 shows in the file; click 2 must
        // leave the settings screen as the last one printed.
        String out = run("servers", "click 1", "click 2");
        assertTrue(saved().armed);
        assertTrue(out.endsWith("Screen: JoiningWorldFix settings\n"), out);
    }

    @Test
    void settingsScreenAppliesOnDoneAndDiscardsOnCancel() throws IOException {
        fresh("{\"retryIntervalSeconds\": 6}");
        // Traced by the expected values: the emptied delay gives 0.0, "junk" keeps retry at 6.0,
        // 5000 is clamped to 3600.0 and the spaces around the filter are trimmed; click 14 saves.
        run("servers", "click 2", "click 2", "type 4 /spawn", "type 6", "type 8 junk", "type 10 5000",
            "type 12  abc ", "click 14");
        assertConfig(saved(), true, "/spawn", 0.0, 6.0, 3600.0, "abc", true);

        // The same kind of edits ended with click 15 return to the server list and leave the saved
        // file as it was.
        String out = run("click 2", "click 2", "type 4 other", "click 15");
        assertTrue(out.endsWith("Screen: Play Multiplayer\n"), out);
        assertConfig(saved(), true, "/spawn", 0.0, 6.0, 3600.0, "abc", true);
    }

    @Test
    void playPhaseSendsAfterDelayRetriesAndSendKeySendsAtOnce() throws IOException {
        fresh("{\"armed\": true, \"autoDelaySeconds\": 0.3, \"retryIntervalSeconds\": 0.6, \"serverFilter\": \"\"}");
        // With a 0.3 s delay nothing is sent 0.1 s into play; by 1.2 s it has sent at 0.3 s and at
        // least once more after the 0.6 s retry interval.
        assertEquals(0, count(run("servers", "join a.example", "server play", "wait 0.1"), SENT));
        assertTrue(count(run("wait 1.1"), SENT) >= 2);
        // With retries off, R sends exactly once.
        assertEquals(1, count(run("/jwf retry 0", "press R"), SENT));
    }

    @Test
    void reconnectByKeyAndAutomaticallyOncePerSpell() throws IOException {
        fresh("{\"armed\": true, \"autoDelaySeconds\": 0, \"reconnectAfterSeconds\": 0.3, \"serverFilter\": \"\"}");
        // Pressing K reconnects by hand, so the connecting screen appears twice: once for the join
        // and once for the reconnect.
        String out = run("bind key.joiningworldfix.reconnect K", "servers", "join a.example:25570 A", "server play",
            "press K", "wait 0.1");
        assertEquals(2, count(out, "Screen: Connecting to a.example:25570"), out);

        // Left in play, the 0.3 s reconnect timer fires once within the second and ends on the
        // connecting screen.
        out = run("server play", "wait 1");
        assertEquals(1, count(out, "Disconnected: JoiningWorldFix: reconnecting"), out);
        assertTrue(out.endsWith("Screen: Connecting to a.example:25570\n"), out);

        // Reaching the world and spawn, then singleplayer, starts no further connection.
        out = run("server world", "server spawn", "wait 0.1", "singleplayer", "wait 0.5");
        assertEquals(0, count(out, "Connecting to"), out);
    }

    @Test
    void overlayDrawsTwoLinesOnWaitingScreensUnlessOffOrDisarmed() throws IOException {
        fresh("{\"armed\": true, \"autoDelaySeconds\": 0, \"serverFilter\": \"\"}");
        String out = run("servers", "join a.example", "server play", "wait 0.1", "screen");
        // x 200 is half the 400-wide window; the second line sits 12 pixels below the first, and a
        // delay of 0 shows automatic sending as disabled.
        assertTrue(out.contains("draw at 200,100: JoiningWorldFix - waiting 0."), out);
        assertTrue(out.contains("[play / waiting for world]\n  draw at 200,112: auto disabled - press R to send"), out);

        out = run("server world", "wait 0.1", "screen");
        // On the terrain screen the two lines move down to 150 and 162.
        assertTrue(out.contains("draw at 200,150: JoiningWorldFix - waiting"), out);
        assertTrue(out.contains("[play / loading terrain]\n  draw at 200,162: "), out);

        // Toggling the overlay off hides it; toggling it back on while disarmed still draws
        // nothing.
        assertFalse(run("/jwf overlay", "screen").contains("draw at"));
        assertFalse(run("/jwf overlay", "/jwf off", "screen").contains("draw at"));
    }

    @Test
    void statusBeforePlayPhase() throws IOException {
        fresh("{\"armed\": true, \"serverFilter\": \"\"}");
        // During login nothing is drawn; in configuration the overlay explains why no command can
        // go out.
        assertFalse(run("servers", "join a.example", "wait 0.1", "screen").contains("draw at"));
        assertTrue(run("server configuration", "wait 0.1", "screen").contains(
            "server hasn't handed you to a world yet (configuration) - commands can't be sent in this phase"));
    }

    @Test
    void nothingIsSentToOtherServersWithoutCommandOrWhileDisarmed() throws IOException {
        fresh("{\"armed\": true, \"autoDelaySeconds\": 0.1}");
        String out = run("servers", "join a.example", "server play", "wait 0.3", "screen");
        // The default filter 'donutsmp' doesn't match a.example, so the 0.1 s delay passes without
        // a send and the overlay offers R instead.
        assertEquals(0, count(out, SENT));
        assertTrue(out.contains("server doesn't match filter 'donutsmp' - press R to send /rtp eu central anyway"), out);

        out = run("/jwf command /", "/jwf filter *", "/jwf send", "screen");
        // A lone slash counts as no command, even with the filter cleared.
        assertTrue(out.contains("draw at 200,112: no command configured"), out);

        // While disarmed nothing goes out, even with a real command and no filter.
        assertEquals(0, count(run("/jwf command rtp eu central", "/jwf off", "wait 0.3"), SENT));
    }
}
