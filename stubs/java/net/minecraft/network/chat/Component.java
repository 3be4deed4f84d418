// Stand-in for Minecraft (not the game itself): a piece of text with a colour. The stand-in has no
// language table, so a translatable component holds its key.
package net.minecraft.network.chat;

public class Component {
	private final String text;
	int color = 0xFFFFFFFF;

	Component(String text) {
		this.text = text;
	}

	public static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	public static MutableComponent translatable(String key) {
		return new MutableComponent(key);
	}

	public String getString() {
		return text;
	}

	/** The colour as 0xAARRGGBB; white unless set. */
	public int getColor() {
		return color;
	}
}
