/*
 * End-to-end tests that feed text commands to the client through Launcher.launch and check three
 * things: its captured output, the notes file in a temporary game directory, and static state read
 * by reflection from the class loader of a run. run swaps System.out and System.err for one buffer
 * around the launch and keeps the returned loader in game. Reflective reads therefore see only the
 * latest run and must come after the run they inspect. press and noteRow turn grid labels and note
 * rows into click commands at fixed screen coordinates. Tests that seed or keep notes reuse one
 * directory across runs; the others get a fresh one per run.
 */
package de.weldetor.calculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.loader.launch.Launcher;

import org.junit.jupiter.api.Test;

/**
 * Runs the jobs of the mod in the stand-in client, started as the README's start command does, and
 * reads what the client prints.
 */
class JobsTest {
	/**
	 * Labels of a 4-by-4 button grid read row by row; press turns a label's index i into column i
	 * % 4 and row i / 4.
	 */
	private static final String GRID = "789/456*123-0.=+";
	private static final String NOTE_FIELD = "click 320 280";
	private static final String NOTE_ADD = "click 458 278";
	private static final String NOTE_REMOVE = "click 482 278";

	/**
	 * Set by each run to the class loader that run's game classes live in; every launch makes a
	 * new loader, so static state such as Minecraft's instance or the measurement is separate per
	 * run and is reached only through this field.
	 */
	private ClassLoader game;

	private String run(Path gameDir, String... commands) throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Out and err share one autoflushing stream, so their lines land in the buffer in the
		// order they were printed.
		PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
		System.setOut(capture);
		System.setErr(capture);
		try {
			byte[] input = String.join("\n", commands).getBytes(StandardCharsets.UTF_8);
			// The client reads commands until the input ends or a quit line arrives; no quit is
			// sent, so launch returns once the last command has run, and all output is captured by
			// then.
			game = Launcher.launch(new String[] {"--gameDir", gameDir.toString()}, new ByteArrayInputStream(input));
		} finally {
			// Restored in finally so that a failing launch does not leave later tests printing
			// into this run's buffer.
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	private String run(String... commands) throws Exception {
		// A fresh directory per call keeps notes from other runs out; target must already exist,
		// since createTempDirectory does not create the parent it is given.
		return run(Files.createTempDirectory(Path.of("target"), "game"), commands);
	}

	/** Clicks the calculator's grid buttons, one a character. */
	private static String press(String labels) {
		// Example: '+' is index 15, column 3 and row 3, giving click 271 249; '2' is index 9,
		// giving click 201 214. A character missing from GRID gives index -1, so x is 131 and y is
		// 144.
		return labels.chars().map(GRID::indexOf)
				.mapToObj(i -> "click " + (166 + 35 * (i % 4)) + " " + (144 + 35 * (i / 4)))
				.collect(Collectors.joining("\n"));
	}

	private static String noteRow(int row) {
		// Row 0 clicks y 87, 6 pixels below where row 0's text is drawn at y 81 in
		// notesKeepTheirRules; rows step 12, so row 14 is clicked at 255 and drawn at 249.
		return "click 330 " + (87 + 12 * row);
	}

	private Object call(Object target, String method) throws Exception {
		// Reflection is needed because the game's classes come from the run's own class loader, so
		// the test cannot cast to them.
		return target.getClass().getMethod(method).invoke(target);
	}

	@Test
	void loadInitialisesTheModAndRegistersItsKeys() throws Exception {
		// With no commands the client only starts, runs the entrypoints and stops at the end of
		// its empty input.
		String printed = run();
		assertTrue(printed.contains("Calculator Mod initializing...") && printed.contains("Calculator Mod initialized!"), printed);
		// Loading Minecraft through game reaches the instance of that run; the test's own copy of
		// the class is a different class with its own static field.
		Object client = game.loadClass("net.minecraft.client.Minecraft").getMethod("getInstance").invoke(null);
		StringBuilder keys = new StringBuilder();
		for (Object mapping : (List<?>) client.getClass().getField("keyMappings").get(client)) {
			keys.append(call(mapping, "getName")).append(' ')
					.append(call(call(mapping, "getTranslatedKeyMessage"), "getString")).append(' ')
					.append(call(mapping, "getCategory")).append('\n');
		}
		// Each line is name, key text and category; the key text is the bound key code read as a
		// character, and the lines follow registration order.
		String category = "Category[id=Identifier[namespace=calculator, path=calculator]]";
		assertEquals("key.calculator.open_gui C " + category + "\nkey.calculator.measure_distance X " + category + "\n", keys.toString());
	}

	@Test
	void theOpenKeyOpensTheCalculatorOnlyInAWorld() throws Exception {
		// The client's render draws nothing without an open screen, so the absence of any text
		// line shows the key opened no screen before join.
		assertFalse(run("key c", "render target/test.png").contains("text "));
		assertTrue(run("join", "key c", "render target/test.png").contains("\"Calculator\""));
	}

	@Test
	void theButtonsCalculate() throws Exception {
		// The expected 20 is (2 + 3) * 4, so the calculator is expected to apply operators in
		// input order, not by precedence.
		String printed = run("join", "key c", press("2+3"), "render target/test.png", press("*4="), "render target/test.png");
		// Drawn text is printed as "text x y #AARRGGBB" followed by the quoted string, so these
		// checks match colour and, for the result, also position.
		assertTrue(printed.contains("#FFB4B4C0 \"2 + 3\""), printed);
		assertTrue(printed.contains("text 269 110 #FF00FF88 \"20\""), printed);
	}

	@Test
	void notesAreAddedEditedAndRemoved() throws Exception {
		Path gameDir = Files.createTempDirectory(Path.of("target"), "game");
		// Expected trace: add "first", add "second", select row 0 and turn it into "firST", save
		// with enter, select row 1 and delete it, then leave.
		run(gameDir, "join", "key c", NOTE_FIELD, "type first", "key enter", "type second", NOTE_ADD,
				noteRow(0), "key backspace", "key backspace", "type ST", "key enter", noteRow(1), "key delete", "key escape");
		assertEquals("firST\n", Files.readString(gameDir.resolve("config/calculator_notes.txt")));
	}

	@Test
	void notesKeepTheirRules() throws Exception {
		StringBuilder notes = new StringBuilder();
		// Each of the 17 notes is followed by an empty line and a line of two spaces.
		for (int i = 1; i <= 17; i++) {
			notes.append("note ").append(i).append("\n\n  \n");
		}
		Path gameDir = Files.createTempDirectory(Path.of("target"), "game");
		Files.createDirectories(gameDir.resolve("config"));
		Files.writeString(gameDir.resolve("config/calculator_notes.txt"), notes);
		// "type    " types three spaces, and enter and the add click are expected to add nothing
		// for it; the remove click comes with no note selected, and selecting row 0 then switches
		// to edit mode for the first render.
		String printed = run(gameDir, "join", "key c", NOTE_FIELD, "type    ", "key enter", NOTE_ADD, NOTE_REMOVE,
				noteRow(0), "render target/test.png", "key escape", "render target/test.png", "key escape");
		// Blank lines and blank input are dropped; the newest 15 notes are listed, and row 0 holds the third.
		assertTrue(printed.contains("text 316 81 #FFFFFFFF \"note 3\"") && printed.contains("text 316 249 #FFFFFFFF \"note 17\""), printed);
		assertTrue(printed.contains("#FFFFFF00 \"Notes (Edit)\""), printed);
		// Escape while editing cancels the edit and keeps the screen open; "X" with no selection removed nothing.
		assertTrue(printed.substring(printed.lastIndexOf("\"Calculator\"")).contains("#FFFFFFFF \"Notes\""), printed);
		// The notes file is expected to be rewritten with the blank lines gone and all 17 notes
		// kept, even though only 15 are listed.
		assertEquals(notes.toString().replace("\n\n  \n", "\n"), Files.readString(gameDir.resolve("config/calculator_notes.txt")));
	}

	@Test
	void notesPersistAcrossRuns() throws Exception {
		Path gameDir = Files.createTempDirectory(Path.of("target"), "game");
		// A new directory has no notes file, so the screen shows its empty-list text.
		assertTrue(run(gameDir, "join", "key c", "render target/test.png").contains("\"No notes yet\""));
		run(gameDir, "join", "key c", NOTE_FIELD, "type kept", "key enter");
		assertEquals("kept\n", Files.readString(gameDir.resolve("config/calculator_notes.txt")));
		// Each run uses a new class loader, so "kept" can only come back through the file the
		// previous run wrote.
		assertTrue(run(gameDir, "join", "key c", "render target/test.png").contains("\"kept\""));
	}

	@Test
	void theMeasureKeyMeasuresBetweenTwoBlocks() throws Exception {
		// "look far" puts the block in lookedAt but leaves hitResult a miss, as if it were out of
		// reach, yet the test expects it to be taken as point 2.
		String printed = run("join", "look sky", "key x", "look 0 64 0", "key x", "look far 3 66 4", "key x");
		assertTrue(printed.contains("[CHAT] No block in range! Look at a block and press X.\n"
				+ "[CHAT] ✓ Point 1 set at [0, 64, 0]. Look at the second block and press X.\n"
				+ "[CHAT] ✓ Point 2 set at [3, 66, 4]\n"
				+ "[CHAT] ➤ Distance: 6 blocks\n"), printed);
	}

	@Test
	void distancesCountTheEndBlockUnlessBothWaysDiffer() throws Exception {
		// Presses alternate between first and second point: the same block twice gives 1, (5,64,5)
		// to (7,64,6) gives 3, (7,60,6) to (7,64,6) gives 5, and (9,70,1) to (0,0,0) gives 79. The
		// last press starts a new pair.
		String printed = run("join", "look 5 64 5", "key x", "key x", "key x", "look 7 64 6", "key x", "look 7 60 6", "key x",
				"look 7 64 6", "key x", "look 9 70 1", "key x", "look 0 0 0", "key x", "key x");
		List<String> distances = printed.lines().filter(line -> line.contains("Distance")).collect(Collectors.toList());
		assertEquals(List.of("[CHAT] ➤ Distance: 1 blocks", "[CHAT] ➤ Distance: 3 blocks", "[CHAT] ➤ Distance: 5 blocks",
				"[CHAT] ➤ Distance: 79 blocks"), distances);
		Class<?> measure = game.loadClass("de.weldetor.calculator.util.DistanceMeasure");
		// The final press left a first point set, so the run's static measurement state is still
		// waiting; the methods are static, hence the null target.
		assertEquals(true, measure.getMethod("isWaitingForSecondPoint").invoke(null));
		measure.getMethod("reset").invoke(null);
		assertEquals(false, measure.getMethod("isWaitingForSecondPoint").invoke(null));
		assertEquals(null, measure.getMethod("getPoint1").invoke(null));
	}

	@Test
	void theDistancePanelFollowsTheMeasurement() throws Exception {
		// Escape comes before each measure press because, while a screen is open, pressKey hands
		// keys to it and clicks no mapping.
		String printed = run("join", "key c", "render target/test.png", "key escape", "look 1 1 1", "key x", "key c",
				"render target/test.png", "key escape", "look 1 1 1", "key x", "key c", "render target/test.png");
		List<String> panel = printed.lines().filter(line -> line.startsWith("text 151 83 ")).collect(Collectors.toList());
		assertEquals(List.of("text 151 83 #FFB4B4C0 \"[X] Measure\"", "text 151 83 #FFB4B4C0 \"Select 2nd Block...\"",
				"text 151 83 #FF10B981 \"Distance: 1 blocks\""), panel);
	}

	@Test
	void noScreenIsDrawnOverABlurredBackground() throws Exception {
		// Two passes, because the launcher bootstraps Mixin once per JVM and reuses its
		// transformer, so at least the second pass is a launch that reuses a transformer made
		// earlier.
		for (int launch = 0; launch < 2; launch++) {
			String printed = run("join", "key c", "render target/test.png");
			assertTrue(printed.contains("\"Calculator\"") && !printed.contains("(blurred background)"), printed);
		}
	}
}
