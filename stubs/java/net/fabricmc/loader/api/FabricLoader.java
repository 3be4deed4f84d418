// Stand-in for Fabric Loader (not the loader itself): the loader's view of the game directory.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/** The config folder of the game directory, created if missing. */
	public Path getConfigDir() {
		try {
			return Files.createDirectories(Minecraft.getInstance().gameDirectory.resolve("config"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
