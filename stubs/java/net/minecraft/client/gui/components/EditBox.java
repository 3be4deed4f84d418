// Stand-in for Minecraft (not the game itself): a one-line text field.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Typed characters always go at the end, and only Backspace edits, removing the last one;
 * Minecraft's EditBox instead keeps a movable cursor and selection, and handles keys such as
 * Delete, the arrows and paste.
 */
public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private Component hint;
	private boolean bordered = true;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		setValue(value);
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
	}

	@Override
	public boolean charTyped(char character) {
		if (!isFocused() || value.length() >= maxLength) {
			return false;
		}
		value += character;
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (!isFocused() || event.key() != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) {
			return false;
		}
		value = value.substring(0, value.length() - 1);
		return true;
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		int x = getX();
		int y = getY();
		if (bordered) {
			context.fill(x - 1, y - 1, x + getWidth() + 1, y + getHeight() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
			context.fill(x, y, x + getWidth(), y + getHeight(), 0xFF000000);
			x += 4;
			y += (getHeight() - 8) / 2;
		}
		if (value.isEmpty() && hint != null && !isFocused()) {
			context.textRenderer().accept(x, y, Component.literal(hint.getString()).withColor(0xFF808080));
			return;
		}
		// The end of a long text stays in view.
		String shown = value;
		while (font.width(shown) > getWidth() - 8 && !shown.isEmpty()) {
			shown = shown.substring(1);
		}
		context.textRenderer().accept(x, y, Component.literal(shown).withColor(0xFFE0E0E0));
	}
}
