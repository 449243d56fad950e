// Stand-in for FML's ModList, written from the mod's callers.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModList {
	/**
	 * Ids are scraped by regex from every mods.toml on the classpath, unlike FML, which lists the
	 * mods it loaded.
	 */
	private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
	private static ModList instance;
	private final Set<String> mods = new HashSet<>();

	private ModList() {
		try {
			for (Enumeration<URL> e = Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml"); e.hasMoreElements(); ) {
				try (InputStream in = e.nextElement().openStream()) {
					Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					while (m.find()) mods.add(m.group(1));
				}
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public static synchronized ModList get() {
		if (instance == null) instance = new ModList();
		return instance;
	}

	public boolean isLoaded(String modId) { return mods.contains(modId); }
}
