/*
 * Writes optional debug lines to a session file under logs and mirrors each one to the mod's SLF4J
 * logger at debug level. The turrettacz.debugLog system property gates all of it. init opens the
 * file once, log calls init lazily, and close writes a footer and drops the writer.
 */
package com.core.turrettacz.util;

import com.mojang.logging.LogUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;

/**
 * Logger para depuración que escribe al archivo logs/turrettacz_debug.log
 */
public class TurretLogger {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss");
    /**
     * Read once at class load. Boolean.getBoolean is true only when the property's text is true,
     * ignoring case.
     */
    private static final boolean DEBUG_LOG_ENABLED = Boolean.getBoolean("turrettacz.debugLog");
    private static PrintWriter writer;
    private static boolean initialized = false;

    public static void init() {
        if (initialized) return;
        // Set before the property check or any file work, so a disabled run or a failed open is
        // never retried. It stays true after close, so later log calls only reach LOGGER.
        initialized = true;

        if (!DEBUG_LOG_ENABLED) {
            LOGGER.debug("[TurretTACZ] Debug file logging disabled");
            return;
        }

        try {
            Path logPath = Paths.get("logs", "turrettacz_debug.log");
            Files.createDirectories(logPath.getParent());
            // Append false truncates the file, so each session starts empty.
            writer = new PrintWriter(new FileWriter(logPath.toFile(), false));
            writeToFile("=".repeat(60));
            writeToFile("TURRETTACZ DEBUG LOG - Session started");
            writeToFile("Date: " + new Date());
            writeToFile("=".repeat(60));
        } catch (IOException e) {
            LOGGER.warn("Failed to create TurretTACZ debug log file", e);
        }
    }

    public static void log(String message) {
        if (!DEBUG_LOG_ENABLED) {
            return;
        }
        if (!initialized) {
            init();
        }
        if (writer != null) {
            writeToFile(message);
        }
        LOGGER.debug("[TurretTACZ] {}", message);
    }

    public static void close() {
        if (writer != null) {
            writeToFile("=".repeat(60));
            writeToFile("Session ended");
            writeToFile("=".repeat(60));
            writer.close();
            writer = null;
        }
    }

    /**
     * The caller must ensure writer is non-null. Each line is flushed at once, so the file stays
     * complete without close. Timestamps hold only the time of day, which is why the header
     * records the full date.
     */
    private static void writeToFile(String message) {
        String timestamp = DATE_FORMAT.format(new Date());
        writer.println("[" + timestamp + "] " + message);
        writer.flush();
    }
}
