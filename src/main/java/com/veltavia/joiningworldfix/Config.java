/*
 * Loads, normalizes and writes back the client settings as pretty-printed JSON in the loader's
 * config directory. load parses and sanitizes the file, then saves it at once so the file on disk
 * matches the normalized values; if the file is missing, unreadable or parses to null, defaults
 * are used and written instead. save sanitizes before every write, so callers such as ConfigScreen
 * can assign raw values to the public fields and rely on save to clamp them.
 */
package com.veltavia.joiningworldfix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/** JSON-persisted user settings. */
@Environment(EnvType.CLIENT)
public final class Config {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("joiningworldfix.json");
    private static final double MAX_SECONDS = 3600.0;

    public boolean armed = false;
    public String command = "rtp eu central";
    public double autoDelaySeconds = 8.0;
    public double retryIntervalSeconds = 6.0;
    public double reconnectAfterSeconds = 0.0;
    public String serverFilter = "donutsmp";
    public boolean showOverlay = true;

    public static Config load() {
        try {
            if (Files.exists(PATH)) {
                // Gson returns null for empty file content, which falls through to the defaults
                // below.
                Config config = GSON.fromJson(Files.readString(PATH), Config.class);
                if (config != null) {
                    config.sanitize();
                    config.save();
                    return config;
                }
            }
        } catch (Exception e) {
            // Any exception, whether I/O or malformed JSON, discards the file's contents; the
            // defaults then overwrite it.
            JoiningWorldFixClient.LOGGER.warn("Failed to read config, using defaults", e);
        }
        Config config = new Config();
        config.save();
        return config;
    }

    public void save() {
        sanitize();
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(this));
        } catch (IOException e) {
            JoiningWorldFixClient.LOGGER.warn("Failed to save config", e);
        }
    }

    /** {@link #command} trimmed, with one leading slash removed. */
    public String cleanCommand() {
        // A null command yields "", and only one slash is stripped, so "  //rtp " becomes "/rtp".
        String cleaned = command == null ? "" : command.trim();
        if (cleaned.startsWith("/")) {
            cleaned = cleaned.substring(1);
        }
        return cleaned;
    }

    private void sanitize() {
        if (command == null) {
            command = "";
        }
        if (serverFilter == null) {
            serverFilter = "";
        }
        autoDelaySeconds = clamp(autoDelaySeconds);
        retryIntervalSeconds = clamp(retryIntervalSeconds);
        reconnectAfterSeconds = clamp(reconnectAfterSeconds);
    }

    /**
     * NaN and negatives become 0 and values above MAX_SECONDS are capped, so -2 gives 0, 5000
     * gives 3600 and positive infinity also gives 3600.
     */
    private static double clamp(double seconds) {
        if (Double.isNaN(seconds) || seconds < 0.0) {
            return 0.0;
        }
        return Math.min(seconds, MAX_SECONDS);
    }
}
