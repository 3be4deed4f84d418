// Stand-in for Minecraft (not the game itself): a client with no world rendering, driven by one
// typed command a line. Started by the stand-in launcher, which hands it the mods' client
// entrypoints.
package net.minecraft.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
	private static final int WIDTH = 640;
	private static final int HEIGHT = 360;
	private static Minecraft instance;

	public final Path gameDirectory;
	public final Font font = new Font();
	public final List<KeyMapping> keyMappings = new ArrayList<>();
	public Player player;
	public ClientLevel level;
	public HitResult hitResult;
	/** What the crosshair rests on at any distance; hitResult holds it only within reach. */
	public HitResult lookedAt = new HitResult(HitResult.Type.MISS);
	public Screen screen;
	private int mouseX = -1;
	private int mouseY = -1;

	private Minecraft(Path gameDirectory) {
		this.gameDirectory = gameDirectory;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** Starts on the title screen, runs the client entrypoints, then plays the commands until quit. */
	public static void main(String[] args, InputStream in, List<String> clientEntrypoints) throws Exception {
		int gameDirArg = List.of(args).indexOf("--gameDir");
		instance = new Minecraft(Path.of(gameDirArg >= 0 ? args[gameDirArg + 1] : ""));
		for (String entrypoint : clientEntrypoints) {
			((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
		}
		instance.run(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
	}

	public void setScreenAndShow(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, WIDTH, HEIGHT);
		}
	}

	private void run(BufferedReader in) throws IOException {
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
			String[] command = line.stripLeading().split(" ", 2);
			String argument = command.length > 1 ? command[1] : "";
			String[] words = argument.trim().split(" +");
			switch (command[0]) {
				case "join" -> {
					player = new Player();
					level = new ClientLevel();
				}
				case "look" -> {
					int far = words[0].equals("far") ? 1 : 0;
					lookedAt = words[0].equals("sky") ? new HitResult(HitResult.Type.MISS) : new BlockHitResult(new BlockPos(
							Integer.parseInt(words[far]), Integer.parseInt(words[far + 1]), Integer.parseInt(words[far + 2])));
					hitResult = far == 1 ? new HitResult(HitResult.Type.MISS) : lookedAt;
				}
				case "key" -> pressKey(keyCode(words[0]));
				case "type" -> argument.chars().forEach(c -> {
					if (screen != null) {
						screen.charTyped((char) c);
					}
				});
				case "click" -> {
					mouseX = Integer.parseInt(words[0]);
					mouseY = Integer.parseInt(words[1]);
					if (screen != null) {
						screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY), false);
					}
				}
				case "render" -> render(Path.of(words[0]));
				default -> System.out.println("Unknown command: " + line);
			}
			ClientTickEvents.END_CLIENT_TICK.invoke(this);
		}
	}

	private static int keyCode(String key) {
		return switch (key) {
			case "enter" -> GLFW.GLFW_KEY_ENTER;
			case "escape" -> GLFW.GLFW_KEY_ESCAPE;
			case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
			case "delete" -> GLFW.GLFW_KEY_DELETE;
			// GLFW codes letter and digit keys by their upper-case character.
			default -> Character.toUpperCase(key.charAt(0));
		};
	}

	/** An open screen gets the key; otherwise each key mapping bound to it is clicked. */
	private void pressKey(int key) {
		if (screen != null) {
			screen.keyPressed(new KeyEvent(key));
			return;
		}
		for (KeyMapping mapping : keyMappings) {
			if (mapping.key == key) {
				mapping.click();
			}
		}
	}

	/** Draws one frame of the open screen over a plain world colour; with no screen, nothing. */
	private void render(Path file) throws IOException {
		if (screen == null) {
			return;
		}
		GuiGraphicsExtractor context = new GuiGraphicsExtractor(WIDTH, HEIGHT);
		context.fill(0, 0, WIDTH, HEIGHT, 0xFF5A7A4A);
		screen.extractBlurredBackground(context);
		screen.extractRenderState(context, mouseX, mouseY, 0);
		Files.createDirectories(file.toAbsolutePath().getParent());
		context.save(file);
	}
}
