// Stand-in for the game and its mod loader: loads the mod from fabric.mod.json and plays the game from typed lines.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_412;
import net.minecraft.class_434;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7157;
import net.minecraft.class_8674;

public final class Main {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final FabricClientCommandSource PLAYER = message -> System.out.println(message);
    private static boolean started;

    /**
     * Unlike the game's entry point, which parses launch options and opens a window, this ignores
     * its arguments and reads actions from standard input.
     */
    public static void main(String[] args) throws Exception {
        start();
        play(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** The loader's part, done once: the mod's language, its client entrypoints, the command dispatcher. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        JsonObject mod = readJson("fabric.mod.json").getAsJsonObject();
        class_2561.LANGUAGE.putAll(Map.of("gui.done", "Done", "gui.cancel", "Cancel",
            "key.keyboard.unknown", "Not bound"));
        JsonObject language = readJson("assets/" + mod.get("id").getAsString() + "/lang/en_us.json").getAsJsonObject();
        language.entrySet().forEach(entry -> class_2561.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        // Each client entrypoint must be a plain class name here; Fabric Loader also accepts
        // objects naming a language adapter, and field or method references.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                .onInitializeClient();
        }
        // Commands are registered once at startup with an empty registry access, whereas Fabric
        // API fires this event each time the client joins a world and receives its command tree.
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            callback.register(DISPATCHER, new class_7157());
        }
        class_310.method_1551().method_1507(new class_442());
    }

    private static JsonElement readJson(String resource) throws IOException {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing " + resource);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /** The game's part: one action a line, until the end of input or "quit". */
    public static void play(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null && !line.equals("quit"); line = in.readLine()) {
            try {
                act(line.trim());
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }

    private static void act(String line) throws Exception {
        class_310 client = class_310.method_1551();
        String[] words = line.split(" ", 3);
        class_437 screen = client.field_1755;
        class_2535 connection = client.connection;
        switch (words[0]) {
            case "" -> { }
            case "title" -> client.method_1507(new class_442());
            case "servers" -> client.method_1507(new class_500(screen));
            case "screen" -> show(screen);
            case "click" -> widget(screen, words[1]).press();
            case "type" -> ((class_342) widget(screen, words[1])).method_1852(words.length > 2 ? words[2] : "");
            case "close" -> screen.method_25419();
            case "join" -> class_412.method_36877(screen, client, class_639.method_2950(words[1]),
                new class_642(words.length > 2 ? words[2] : "Minecraft Server", words[1]), false, null);
            case "singleplayer" -> {
                client.method_18096(new class_434(), false);
                loadWorld(client, client.connection = new class_2535());
            }
            case "server" -> {
                if (connection == null || !connection.method_10758()) {
                    System.out.println("not connected");
                    return;
                }
                switch (words[1]) {
                    case "configuration" -> connection.listener = new class_8674();
                    case "play" -> connection.listener = new class_634(connection);
                    case "world" -> {
                        loadWorld(client, connection);
                        client.method_1507(new class_434());
                    }
                    case "spawn" -> client.method_1507(null);
                    default -> System.out.println("unknown server step: " + words[1]);
                }
            }
            case "wait" -> {
                for (long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
                    client.tick();
                    Thread.sleep(50);
                }
            }
            case "press" -> {
                int code = keyCode(words[1]);
                class_3675.DOWN.add(code);
                client.tick();
                class_3675.DOWN.remove(code);
            }
            case "bind" -> class_304.ALL.get(words[1]).boundKey =
                new class_3675.class_306(class_3675.class_307.field_1668, keyCode(words[2]));
            default -> {
                if (!line.startsWith("/")) {
                    System.out.println("unknown action: " + line);
                    return;
                }
                DISPATCHER.execute(line.substring(1), PLAYER);
            }
        }
    }

    /** The connection's play handler becomes the client's, and a world is loaded. */
    private static void loadWorld(class_310 client, class_2535 connection) {
        client.networkHandler = connection.listener instanceof class_634 play ? play : new class_634(connection);
        connection.listener = client.networkHandler;
        client.field_1687 = new class_638();
    }

    private static void show(class_437 screen) {
        if (screen == null) {
            System.out.println("Screen: none");
            return;
        }
        System.out.println("Screen: " + screen.title());
        List<class_339> widgets = screen.widgets;
        for (int i = 0; i < widgets.size(); i++) {
            System.out.println("  " + (i + 1) + ". " + widgets.get(i));
        }
        screen.render(new class_332());
    }

    private static class_339 widget(class_437 screen, String number) {
        return screen.widgets.get(Integer.parseInt(number) - 1);
    }

    /** A letter, or a GLFW key code. */
    private static int keyCode(String key) {
        return key.length() == 1 && Character.isLetter(key.charAt(0))
            ? Character.toUpperCase(key.charAt(0)) : Integer.parseInt(key);
    }
}
