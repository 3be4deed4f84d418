// Stand-in for Minecraft (not the game itself): a GUI element with bounds, focus and hover.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final Component message;
	private boolean focused;
	private boolean hovered;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public Component getMessage() { return message; }
	public boolean isHovered() { return hovered; }
	public boolean isFocused() { return focused; }

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** A click inside the bounds is taken; onClick reacts to it. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// This stub checks only the bounds, unlike Minecraft's widget, which also requires it to
		// be active and visible and plays a click sound.
		if (!isMouseOver(event.x(), event.y())) {
			return false;
		}
		onClick();
		return true;
	}

	protected void onClick() {
	}

	public boolean keyPressed(KeyEvent event) {
		return false;
	}

	public boolean charTyped(char character) {
		return false;
	}

	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		hovered = isMouseOver(mouseX, mouseY);
		extractContents(context, mouseX, mouseY, delta);
	}

	protected abstract void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta);
}
