// Stand-in for Fabric Loader's game class loader (Knot's): defines the game and mod classes from sponge-mixin's transformer output.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/** Usable as the JVM's system class loader: {@code -Djava.system.class.loader=net.fabricmc.loader.launch.GameClassLoader}. */
public final class GameClassLoader extends ClassLoader {
	private static final List<String> GAME_PACKAGES = List.of("net.minecraft.", "net.fabricmc.fabric.", "snownee.jade.", "com.valbetor.");
	private static GameClassLoader instance;
	private static List<String> modRoots;

	static {
		registerAsParallelCapable();
	}

	public GameClassLoader(ClassLoader parent) {
		super("fabric-game", parent);
		instance = this;
	}

	/** The system class loader when the JVM was started with it, else one made on first use. */
	static synchronized GameClassLoader get() {
		return instance != null ? instance : new GameClassLoader(GameClassLoader.class.getClassLoader());
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (GAME_PACKAGES.stream().noneMatch(name::startsWith) && !isModClass(name)) return super.loadClass(name, resolve);
		FabricLauncher.start();
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				byte[] bytes;
				try {
					bytes = FabricLauncher.classBytes(name);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
				if (bytes == null) throw new ClassNotFoundException(name);
				bytes = MixinService.transformer().transformClassBytes(name, name, bytes);
				c = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) resolveClass(c);
			return c;
		}
	}

	/** Other mods' classes (under a class path root holding a fabric.mod.json) are game classes too, as in Knot. */
	private boolean isModClass(String name) {
		if (name.startsWith("java.") || name.startsWith("jdk.") || name.startsWith("sun.")) return false;
		URL url = getParent().getResource(name.replace('.', '/') + ".class");
		return url != null && modRoots().stream().anyMatch(url.toString()::startsWith);
	}

	private synchronized List<String> modRoots() {
		if (modRoots == null) {
			try {
				modRoots = Collections.list(getParent().getResources("fabric.mod.json")).stream().map(u -> u.toString().replace("fabric.mod.json", "")).toList();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return modRoots;
	}
}
