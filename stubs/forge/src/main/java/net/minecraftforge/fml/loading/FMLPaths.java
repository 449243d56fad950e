// Stand-in for FML's FMLPaths, written from the mod's callers.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
	CONFIGDIR("config");

	private static Path gameDir = Path.of(".");
	private final String relative;

	FMLPaths(String relative) {
		this.relative = relative;
	}

	public static void setGameDir(Path dir) { gameDir = dir; }

	/**
	 * Creates the folder on each call, while FML creates it once at startup.
	 */
	public Path get() {
		Path p = gameDir.resolve(relative);
		try {
			Files.createDirectories(p);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}
}
