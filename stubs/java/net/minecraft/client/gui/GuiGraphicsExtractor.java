// Stand-in for Minecraft (not the game itself): draws one GUI frame into an image, and prints each
// text it draws.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
	private final BufferedImage image;
	private final Graphics2D graphics;

	public GuiGraphicsExtractor(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		graphics = image.createGraphics();
		graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
	}

	public void fill(int x1, int y1, int x2, int y2, int argb) {
		graphics.setColor(new Color(argb, true));
		graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	public TextRenderer textRenderer() {
		return (x, y, text) -> {
			System.out.printf("text %d %d #%08X \"%s\"%n", x, y, text.getColor(), text.getString());
			graphics.setColor(new Color(text.getColor(), true));
			// Minecraft places text by its top edge, while AWT's drawString takes the baseline, so
			// this stub draws 8 pixels lower than the given y.
			graphics.drawString(text.getString(), x, y + 8);
		};
	}

	public void save(Path file) throws IOException {
		ImageIO.write(image, "png", file.toFile());
	}

	public interface TextRenderer {
		void accept(int x, int y, Component text);
	}
}
