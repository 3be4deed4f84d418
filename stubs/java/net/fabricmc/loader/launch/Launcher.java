// Stand-in for Fabric Loader (not the loader itself): reads each fabric.mod.json on the class path,
// applies the mixin configs it lists with the real Mixin, and starts the stand-in client with its
// client entrypoints, all in a class loader whose classes pass through Mixin.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
	/** Mixin can be bootstrapped once per JVM, so every launch in it shares one transformer. */
	private static IMixinTransformer transformer;

	public static void main(String[] args) throws Exception {
		// mvn -q leaves its quiet log level in the system properties; the game logs at info.
		System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
		launch(args, System.in);
	}

	/** Runs the client on the commands read from in until quit; returns the class loader it ran in. */
	public static synchronized ClassLoader launch(String[] args, InputStream in) throws Exception {
		List<String> clientEntrypoints = new ArrayList<>();
		List<String> mixinConfigs = new ArrayList<>();
		for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = new Gson().fromJson(reader, JsonObject.class);
				if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("client")) {
					mod.getAsJsonObject("entrypoints").getAsJsonArray("client").forEach(e -> clientEntrypoints.add(e.getAsString()));
				}
				if (mod.has("mixins")) {
					mod.getAsJsonArray("mixins").forEach(e -> mixinConfigs.add(e.getAsString()));
				}
			}
		}
		if (transformer == null) {
			MixinBootstrap.init();
			mixinConfigs.forEach(Mixins::addConfiguration);
			transformer = StandInMixinService.transformerFactory.createTransformer();
		}
		ClassLoader loader = new GameClassLoader();
		Class.forName("net.minecraft.client.Minecraft", true, loader)
				.getMethod("main", String[].class, InputStream.class, List.class)
				.invoke(null, args, in, clientEntrypoints);
		return loader;
	}

	/**
	 * Child-first: defines the game's, the mods' and their libraries' classes itself, passing their bytes
	 * through Mixin, and leaves the JDK, Mixin, ASM, Gson and the launcher to its parent.
	 */
	private static final class GameClassLoader extends ClassLoader {
		private static final List<String> PARENT_PACKAGES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
				"org.spongepowered.", "org.objectweb.asm.", "com.google.", Launcher.class.getPackageName() + ".");

		GameClassLoader() {
			super(Launcher.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (PARENT_PACKAGES.stream().anyMatch(name::startsWith)) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			byte[] bytes;
			try {
				bytes = transformer.transformClassBytes(name, name, StandInMixinService.classBytes(name));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (bytes == null) {
				throw new ClassNotFoundException(name);
			}
			return defineClass(name, bytes, 0, bytes.length);
		}
	}
}
