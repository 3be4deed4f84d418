/*
 * Shows a two-panel screen. On the left are a distance readout, a display and a keypad that drives
 * a CalculatorLogic. On the right are a list of notes, an edit field, and add and remove buttons.
 * Notes are loaded from NotesManager in init, and the whole list is written back after each add,
 * edit or removal and again on close. Clicking a shown note loads it into the field for editing.
 * selectedNoteIndex and isEditing carry that state across the mouse, key and button handlers.
 */
package de.weldetor.calculator.gui;

import de.weldetor.calculator.CalculatorMod;
import de.weldetor.calculator.data.NotesManager;
import de.weldetor.calculator.util.DistanceMeasure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.lwjgl.glfw.GLFW;

public class CalculatorScreen extends Screen {
	private static final int GUI_WIDTH = 380;
	private static final int GUI_HEIGHT = 250;

	private final CalculatorLogic calculator = new CalculatorLogic();
	private EditBox notesField;

	/**
	 * Copy of the logic's display value, refreshed after each keypad action. Rendering reads this
	 * field, not the logic.
	 */
	private String displayText = "0";

	private static final int BUTTON_SIZE = 32;
	private static final int BUTTON_SPACING = 3;

	private static final int PANEL_COLOR = 0xC02A2A3E;
	private static final int BORDER_COLOR = 0xFF6366F1;
	private static final int NOTE_SELECTED = 0xFF3A3A5E;
	private static final int TITLE_BOX_BG = 0xFF1A1A2E;
	private static final int TEXT_RESULT_GREEN = 0xFF00FF88;
	private static final int TEXT_DISTANCE_GREEN = 0xFF10B981;
	private static final int TEXT_MUTED = 0xFFB4B4C0;
	private static final int BUTTON_BG = 0xFF252540;
	private static final int BUTTON_BG_HOVER = 0xFF353550;
	private static final int BUTTON_BORDER = 0xFF4A4A6A;
	private static final int BUTTON_BORDER_HOVER = 0xFF8B5CF6;
	private static final int YELLOW = 0xFFFFFF00;
	/**
	 * How long a clicked button stays highlighted after the press.
	 */
	private static final long HIGHLIGHT_DURATION_MS = 220;

	private List<String> noteLines = new ArrayList<>();
	/**
	 * -1 means no note is selected. isEditing is set together with a valid index when a row is
	 * clicked. Submitting an edit, removal, Escape and a click on empty list space all reset both.
	 */
	private int selectedNoteIndex = -1;
	private boolean isEditing = false;

	/**
	 * Set in init for the hit test in mouseClicked. extractRenderState recomputes its own copies
	 * from the same offsets.
	 */
	private int notesAreaLeft, notesAreaTop, notesAreaRight, notesAreaBottom;
	private final int noteLineHeight = 12;

	public CalculatorScreen() {
		super(Component.translatable("calculator.gui.title"));
	}

	@Override
	protected void init() {
		super.init();

		int centerX = this.width / 2;
		int centerY = this.height / 2;
		// init and extractRenderState both derive the layout from the screen centre with the same
		// offsets. Changing one without the other puts widgets and click areas out of line with
		// the painted panels.
		int startX = centerX - GUI_WIDTH / 2;
		int startY = centerY - GUI_HEIGHT / 2;

		int calcFrameX = startX + 10;
		int calcFrameTop = startY + 8;
		int calcFrameWidth = 157;
		int calcFrameHeight = 235;

		int calcStartX = calcFrameX + 10;
		int calcStartY = calcFrameTop + 65;

		String[][] buttons = {
				{"7", "8", "9", "/"},
				{"4", "5", "6", "*"},
				{"1", "2", "3", "-"},
				{"0", ".", "=", "+"}
		};

		for (int row = 0; row < buttons.length; row++) {
			for (int col = 0; col < buttons[row].length; col++) {
				String label = buttons[row][col];
				// Each key steps 35 px, so four columns span 4*32 + 3*3 = 137 px, matching the
				// display width drawn in extractRenderState.
				int btnX = calcStartX + col * (BUTTON_SIZE + BUTTON_SPACING);
				int btnY = calcStartY + row * (BUTTON_SIZE + BUTTON_SPACING);

				addRenderableWidget(new CustomButton(btnX, btnY, BUTTON_SIZE, BUTTON_SIZE,
						Component.literal(label), button -> onCalculatorButton(label)));
			}
		}

		int clearY = calcStartY + 4 * (BUTTON_SIZE + BUTTON_SPACING);
		// Two 67 px buttons plus a 3 px gap also span 137 px.
		int smallBtnWidth = BUTTON_SIZE * 2 + BUTTON_SPACING;
		addRenderableWidget(new CustomButton(calcStartX, clearY, smallBtnWidth, 22,
				Component.literal("C"), button -> {
			calculator.clear();
			displayText = calculator.getDisplayValue();
		}));
		addRenderableWidget(new CustomButton(calcStartX + smallBtnWidth + BUTTON_SPACING, clearY, smallBtnWidth, 22,
				Component.literal("⌫"), button -> {
			calculator.backspace();
			displayText = calculator.getDisplayValue();
		}));

		// ===== NOTES FRAME =====
		int notesFrameX = calcFrameX + calcFrameWidth + 10;
		int notesFrameTop = startY + 8;
		int notesFrameWidth = GUI_WIDTH - calcFrameWidth - 30;
		int notesFrameHeight = 235;

		int notesStartX = notesFrameX + 5;
		int notesWidth = notesFrameWidth - 10;
		int notesHeight = 20;
		int notesY = notesFrameTop + notesFrameHeight - 30;

		// The field sits 3 px right and 6 px down inside the 20 px box that extractRenderState
		// paints behind it, because its own border is turned off.
		notesField = new EditBox(this.font, notesStartX + 3, notesY + 6, notesWidth - 53, notesHeight, Component.translatable("calculator.gui.notes"));
		notesField.setMaxLength(500);
		notesField.setHint(Component.literal("Type note..."));
		notesField.setBordered(false);  // disable built-in border
		this.addRenderableWidget(notesField);

		addRenderableWidget(new CustomButton(notesStartX + notesWidth - 48, notesY, 22, notesHeight,
				Component.literal("+"), button -> {
			addOrUpdateNote();
		}));

		addRenderableWidget(new CustomButton(notesStartX + notesWidth - 24, notesY, 22, notesHeight,
				Component.literal("X"), button -> {
			removeSelectedNote();
		}));

		notesAreaLeft = notesFrameX + 5;
		notesAreaTop = notesFrameTop + 12;
		notesAreaRight = notesFrameX + notesFrameWidth - 5;
		// With a 235 px frame the list area is 188 px tall, which fits (188 - 8) / 12 = 15 rows.
		// It ends 5 px above the field's box, so clicks on the field never hit the list.
		notesAreaBottom = notesFrameTop + notesFrameHeight - 35;

		// Clearing first keeps a repeated init from duplicating notes. Blank lines are dropped,
		// matching how saveAllNotes writes one note per line.
		noteLines.clear();
		String savedNotes = NotesManager.loadNotes();
		if (savedNotes != null && !savedNotes.isEmpty()) {
			String[] lines = savedNotes.split("\n");
			for (String line : lines) {
				if (!line.trim().isEmpty()) {
					noteLines.add(line);
				}
			}
		}
	}

	private void addOrUpdateNote() {
		String text = notesField.getValue().trim();
		if (text.isEmpty()) return;

		// When editing, the selected note is replaced in place and editing ends. Otherwise the
		// trimmed text is appended as the last note, and the last note is always among the rows
		// shown.
		if (isEditing && selectedNoteIndex >= 0 && selectedNoteIndex < noteLines.size()) {
			noteLines.set(selectedNoteIndex, text);
			isEditing = false;
			selectedNoteIndex = -1;
		} else {
			noteLines.add(text);
		}

		notesField.setValue("");
		saveAllNotes();
	}

	private void removeSelectedNote() {
		if (selectedNoteIndex >= 0 && selectedNoteIndex < noteLines.size()) {
			noteLines.remove(selectedNoteIndex);
			selectedNoteIndex = -1;
			isEditing = false;
			notesField.setValue("");
			saveAllNotes();
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		double mouseX = event.x();
		double mouseY = event.y();

		if (mouseX >= notesAreaLeft && mouseX <= notesAreaRight &&
				mouseY >= notesAreaTop && mouseY <= notesAreaBottom) {

			// Rows are laid out as in rendering: only the newest linesToShow notes appear, so row
			// i maps to index size - linesToShow + i. With 20 notes, row 0 is note 5.
			int maxLines = (notesAreaBottom - notesAreaTop - 8) / noteLineHeight;
			int linesToShow = Math.min(noteLines.size(), maxLines);

			for (int i = 0; i < linesToShow; i++) {
				int noteIndex = noteLines.size() - linesToShow + i;
				int yPos = notesAreaTop + 6 + i * noteLineHeight;

				// A hit loads that note into the field and focuses it, then returns early so the
				// click goes no further.
				if (mouseY >= yPos && mouseY < yPos + noteLineHeight) {
					selectedNoteIndex = noteIndex;
					isEditing = true;
					notesField.setValue(noteLines.get(noteIndex));
					notesField.setFocused(true);
					this.setFocused(notesField);
					return true;
				}
			}

			// A click on empty list space drops the selection but leaves the field text as it is.
			selectedNoteIndex = -1;
			isEditing = false;
		}

		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		int keyCode = event.key();
		// Enter submits only when the field has focus and text. The check runs before the key
		// reaches super.
		if (keyCode == GLFW.GLFW_KEY_ENTER && notesField.isFocused() && !notesField.getValue().isEmpty()) {
			addOrUpdateNote();
			return true;
		}
		// Delete is tested before the key reaches super. While a note is selected it removes that
		// note, even when the field has focus.
		if (keyCode == GLFW.GLFW_KEY_DELETE && selectedNoteIndex >= 0) {
			removeSelectedNote();
			return true;
		}
		// Escape during an edit only cancels the edit. Otherwise it falls through to super, where
		// the screen can close and onClose saves the notes.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE && isEditing) {
			isEditing = false;
			selectedNoteIndex = -1;
			notesField.setValue("");
			return true;
		}
		return super.keyPressed(event);
	}

	private void saveAllNotes() {
		StringBuilder sb = new StringBuilder();
		// Each note ends in a newline, so init splits the file back into the same notes.
		for (String note : noteLines) {
			sb.append(note).append("\n");
		}
		NotesManager.saveNotes(sb.toString());
	}

	private void onCalculatorButton(String label) {
		switch (label) {
			case "+":
			case "-":
			case "*":
			case "/":
				calculator.inputOperator(label);
				break;
			case "=":
				calculator.calculate();
				break;
			// Digits and '.' arrive here.
			default:
				calculator.inputDigit(label);
				break;
		}
		// The display is copied after every key so rendering always shows the current value.
		displayText = calculator.getDisplayValue();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		int centerX = this.width / 2;
		int centerY = this.height / 2;
		int startX = centerX - GUI_WIDTH / 2;
		int startY = centerY - GUI_HEIGHT / 2;

		int calcFrameX = startX + 10;
		int calcFrameTop = startY + 8;
		int calcFrameWidth = 157;
		int calcFrameHeight = 235;

		context.fill(calcFrameX, calcFrameTop, calcFrameX + calcFrameWidth, calcFrameTop + calcFrameHeight, TITLE_BOX_BG);
		drawBorder(context, calcFrameX, calcFrameTop, calcFrameWidth, calcFrameHeight, BORDER_COLOR);

		drawTitleBadge(context, calcFrameX + 10, calcFrameTop - 3, Component.literal("Calculator"));

		int distanceY = calcFrameTop + 12;
		drawDistancePanel(context, calcFrameX + 5, distanceY, calcFrameWidth - 10, 24);

		int displayX = calcFrameX + 10;
		int displayWidth = 137;
		int displayY = calcFrameTop + 42;
		int displayHeight = 18;
		context.fill(displayX - 1, displayY - 1, displayX + displayWidth + 1, displayY + displayHeight + 1, BORDER_COLOR);
		context.fill(displayX, displayY, displayX + displayWidth, displayY + displayHeight, 0xFF0D0D1A);

		String expression = calculator.getExpression();
		String displayTextTruncated = displayText;
		// Leading characters are dropped until the text fits within 125 px, keeping the rightmost,
		// least significant digits. At least one character always stays.
		int maxDisplayWidth = displayWidth - 12;
		while (this.font.width(displayTextTruncated) > maxDisplayWidth && displayTextTruncated.length() > 1) {
			displayTextTruncated = displayTextTruncated.substring(1);
		}

		if (!expression.isEmpty()) {
			context.textRenderer().accept(displayX + 4, displayY + 5, Component.literal(expression).withColor(TEXT_MUTED));
		}

		int textWidth = this.font.width(displayTextTruncated);
		// Right-aligned with 6 px of padding from the display's right edge.
		context.textRenderer().accept(displayX + displayWidth - textWidth - 6, displayY + 5, Component.literal(displayTextTruncated).withColor(TEXT_RESULT_GREEN));

		// ===== NOTES FRAME =====
		int notesFrameX = calcFrameX + calcFrameWidth + 10;
		int notesFrameTop = startY + 8;
		int notesFrameWidth = GUI_WIDTH - calcFrameWidth - 30;
		int notesFrameHeight = 235;

		context.fill(notesFrameX, notesFrameTop, notesFrameX + notesFrameWidth, notesFrameTop + notesFrameHeight, TITLE_BOX_BG);
		drawBorder(context, notesFrameX, notesFrameTop, notesFrameWidth, notesFrameHeight, BORDER_COLOR);

		MutableComponent notesHeader = Component.literal(isEditing ? "Notes (Edit)" : "Notes");
		if (isEditing) {
			notesHeader = notesHeader.withColor(YELLOW);
		}
		drawTitleBadge(context, notesFrameX + 10, notesFrameTop - 3, notesHeader);

		int notesStartX = notesFrameX + 5;
		int notesWidth = notesFrameWidth - 10;
		int notesAreaTopLocal = notesFrameTop + 12;
		int notesAreaBottomLocal = notesFrameTop + notesFrameHeight - 35;

		// Uses the same 15-row limit and the same window of newest notes as mouseClicked, but with
		// local copies of the area bounds.
		int maxLines = (notesAreaBottomLocal - notesAreaTopLocal - 8) / noteLineHeight;
		int linesToShow = Math.min(noteLines.size(), maxLines);

		for (int i = 0; i < linesToShow; i++) {
			int noteIndex = noteLines.size() - linesToShow + i;
			if (noteIndex >= 0 && noteIndex < noteLines.size()) {
				String note = noteLines.get(noteIndex);
				int yPos = notesAreaTopLocal + 6 + i * noteLineHeight;

				if (noteIndex == selectedNoteIndex) {
					context.fill(notesStartX + 1, yPos - 1, notesStartX + notesWidth - 1, yPos + noteLineHeight - 1, NOTE_SELECTED);
				}

				String displayNote = note;
				// An overlong note loses trailing characters until the note plus '...' fits within
				// notesWidth - 10 = 173 px.
				if (this.font.width(displayNote) > notesWidth - 10) {
					while (this.font.width(displayNote + "...") > notesWidth - 10 && displayNote.length() > 0) {
						displayNote = displayNote.substring(0, displayNote.length() - 1);
					}
					displayNote += "...";
				}

				context.textRenderer().accept(notesStartX + 4, yPos, Component.literal(displayNote));
			}
		}

		if (noteLines.isEmpty()) {
			context.textRenderer().accept(notesStartX + 4, notesAreaTopLocal + 10, Component.literal("No notes yet"));
		}

		if (notesField != null) {
			int tfX = notesField.getX() - 3;
			int tfY = notesField.getY() - 6;
			int tfWidth = notesField.getWidth() + 3;
			int tfHeight = notesField.getHeight();

			// The field has no border of its own, so its background and border are painted here
			// and brighten while it has focus.
			boolean textFieldHighlighted = notesField.isFocused();

			context.fill(tfX, tfY, tfX + tfWidth, tfY + tfHeight, textFieldHighlighted ? BUTTON_BG_HOVER : BUTTON_BG);
			drawBorder(context, tfX, tfY, tfWidth, tfHeight, textFieldHighlighted ? BUTTON_BORDER_HOVER : BUTTON_BORDER);
		}

		// Calling super last draws the widgets, including the field text, over the panels filled
		// above.
		super.extractRenderState(context, mouseX, mouseY, delta);
	}

	/**
	 * The top and bottom strips span the full width. The side strips skip the corner pixels those
	 * already cover.
	 */
	private void drawBorder(GuiGraphicsExtractor context, int x, int y, int width, int height, int color) {
		context.fill(x, y, x + width, y + 1, color);
		context.fill(x, y + height - 1, x + width, y + height, color);
		context.fill(x, y + 1, x + 1, y + height - 1, color);
		context.fill(x + width - 1, y + 1, x + width, y + height - 1, color);
	}

	private void drawTitleBadge(GuiGraphicsExtractor context, int textX, int textY, Component title) {
		int titleWidth = this.font.width(title);
		// The box is 10 px tall from textY - 1. Placed 3 px above a frame's top edge, it covers
		// the border line behind the title.
		context.fill(textX - 3, textY - 1, textX + titleWidth + 3, textY + 9, TITLE_BOX_BG);
		context.textRenderer().accept(textX, textY, title);
	}

	private void drawDistancePanel(GuiGraphicsExtractor context, int x, int y, int width, int height) {
		context.fill(x, y, x + width, y + height, PANEL_COLOR);
		drawBorder(context, x, y, width, height, BORDER_COLOR);

		Component distanceComponent;
		// Waiting for a second point takes precedence over a stored result. A finished distance is
		// rounded to whole blocks, so 12.5 shows 13 and 12.4 shows 12.
		if (CalculatorMod.hasValidMeasurement() && !DistanceMeasure.isWaitingForSecondPoint()) {
			int wholeBlocks = (int) Math.round(CalculatorMod.getLastMeasuredDistance());
			String distanceText = "Distance: " + wholeBlocks + " blocks";
			distanceComponent = Component.literal(distanceText).withColor(TEXT_DISTANCE_GREEN);
		} else if (DistanceMeasure.isWaitingForSecondPoint()) {
			String distanceText = "Select 2nd Block...";
			distanceComponent = Component.literal(distanceText).withColor(TEXT_MUTED);
		} else {
			String keyName = CalculatorMod.getMeasureDistanceKey().getTranslatedKeyMessage().getString();
			String distanceText = "[" + keyName + "] Measure";
			distanceComponent = Component.literal(distanceText).withColor(TEXT_MUTED);
		}
		// Text is centred treating glyphs as 8 px tall: (24 - 8) / 2 = 8.
		context.textRenderer().accept(x + 6, y + (height - 8) / 2, distanceComponent);
	}

	@Override
	public void onClose() {
		// Saves once more on close, so the file matches the list even if nothing changed since
		// opening.
		saveAllNotes();
		super.onClose();
	}

	/**
	 * Draws its own flat background, border and centred label. The button stays highlighted while
	 * hovered and for HIGHLIGHT_DURATION_MS after a press.
	 */
	private class CustomButton extends Button {
		private long highlightedUntil = 0;

		protected CustomButton(int x, int y, int width, int height, Component message, OnPress onPress) {
			// The press callback is wrapped to stamp the highlight deadline before running the
			// caller's action. The cast holds because Button passes itself to its press handler.
			super(x, y, width, height, message, btn -> {
				((CustomButton) btn).highlightedUntil = System.currentTimeMillis() + HIGHLIGHT_DURATION_MS;
				onPress.onPress(btn);
			}, DEFAULT_NARRATION);
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
			// A press at time t keeps the button lit until t + 220 ms, even after the pointer
			// leaves.
			boolean highlighted = isHovered() || System.currentTimeMillis() < highlightedUntil;
			int bgColor = highlighted ? BUTTON_BG_HOVER : BUTTON_BG;
			int borderColor = highlighted ? BUTTON_BORDER_HOVER : BUTTON_BORDER;

			context.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bgColor);
			CalculatorScreen.this.drawBorder(context, getX(), getY(), getWidth(), getHeight(), borderColor);
			int textWidth = CalculatorScreen.this.font.width(getMessage());
			int textX = getX() + (getWidth() - textWidth) / 2;
			int textY = getY() + (getHeight() - 8) / 2;
			context.textRenderer().accept(textX, textY, getMessage());
		}
	}
}
