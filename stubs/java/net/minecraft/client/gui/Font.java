// Stand-in for Minecraft (not the game itself): the GUI font, with a fixed advance of 6 pixels per
// character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
	public int width(String text) {
		return 6 * text.length();
	}

	public int width(Component text) {
		return width(text.getString());
	}
}
