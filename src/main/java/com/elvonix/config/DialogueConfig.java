/*
 * Loads the dialogue typing speed boost from elvonix.properties in the config directory. The file
 * is created with documented defaults when absent, or taken over from
 * cobblemon-mission-board.properties when only that exists. The validated boost is kept in a
 * static field, and multiplier turns it into a speed factor; before initialize runs the boost is
 * 0.0, giving 1.0.
 */
package com.elvonix.config;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.LoggerFactory;

public final class DialogueConfig {
    private static double boost;

    // Accepts only finite values from 0.0 to 2.0 in steps of 0.1; anything else becomes 0.0.
    public static double validate(double value) {
        // The step check compares value*10 with its nearest whole number within 1e-7, so floating
        // error in values like 0.3 is tolerated while 0.15 (1.5 after scaling) fails.
        if (!Double.isFinite(value) || value < 0.0 || value > 2.0
                || Math.abs((value * 10.0) - Math.rint(value * 10.0)) > 0.0000001) {
            return 0.0;
        }
        return value;
    }

    public static double multiplier() {
        // Halving the boost maps 0.0 to 1.0, 1.0 to 1.5 and 2.0 to 2.0, matching the file's "50%
        // faster" and "twice as fast".
        return 1.0 + boost / 2.0;
    }

    public static void initialize() {
        initialize(FabricLoader.getInstance().getConfigDir());
    }

    public static void initialize(Path directory) {
        Path file = directory.resolve("elvonix.properties");
        try {
            Files.createDirectories(file.getParent());
            Path legacy = file.resolveSibling("cobblemon-mission-board.properties");
            // The legacy file is moved only when the new one is missing, so an existing
            // elvonix.properties is never overwritten.
            if (!Files.exists(file) && Files.exists(legacy)) Files.move(legacy, file);
            if (!Files.exists(file)) Files.writeString(file, """
                # Dialogue typing speed. Restart the game after changing this value.
                # Use steps of 0.1 from 0.0 to 2.0: 0.0, 0.1, 0.2, ... 1.9, 2.0.
                # 0.0 keeps the original speed. 1.0 is 50% faster. 2.0 is twice as fast.
                # The text and typing sounds speed up together. Slower speeds are not supported.
                # Invalid values (such as -1, 0.15 or 500) use the default, 0.0.
                typingSpeedBoost=0.0
                """);
            Properties values = new Properties();
            try (BufferedReader reader = Files.newBufferedReader(file)) { values.load(reader); }
            // A missing key reads as 0.0; a value that is not a number throws and lands in the
            // catch below.
            boost = validate(Double.parseDouble(values.getProperty("typingSpeedBoost", "0.0").trim()));
        } catch (Exception e) {
            // Any failure, including I/O errors, resets the boost so multiplier returns 1.0.
            boost = 0.0;
            LoggerFactory.getLogger("elvonix")
                .warn("Could not read dialogue typing speed; using the original speed.");
        }
    }
}
