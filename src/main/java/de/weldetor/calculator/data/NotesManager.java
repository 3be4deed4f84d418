/*
 * Keeps all notes in one plain-text file in the Fabric config directory, read whole and written
 * whole. I/O failures are logged, not thrown.
 */
package de.weldetor.calculator.data;

import de.weldetor.calculator.CalculatorMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class NotesManager {
    private static final String NOTES_FILE = "calculator_notes.txt";

    public static String loadNotes() {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        Path notesFile = configDir.resolve(NOTES_FILE);
        try {
            // A missing file and a failed read both return an empty string, so callers cannot tell
            // them apart.
            if (!Files.exists(notesFile)) {
                return "";
            }
            return Files.readString(notesFile);
        } catch (IOException e) {
            CalculatorMod.LOGGER.error("Failed to load notes", e);
            return "";
        }
    }

    public static void saveNotes(String notes) {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        Path notesFile = configDir.resolve(NOTES_FILE);
        try {
            // With no open options, writeString creates the file or truncates and replaces its
            // contents.
            Files.writeString(notesFile, notes);
            CalculatorMod.LOGGER.info("Notes saved to: " + notesFile.toString());
        } catch (IOException e) {
            CalculatorMod.LOGGER.error("Failed to save notes", e);
        }
    }
}
