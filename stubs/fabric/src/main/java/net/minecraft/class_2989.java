// Stand-in for Minecraft's ServerAdvancementLoader (intermediary net.minecraft.class_2989), written from the mod's callers.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Reads every data/&lt;ns&gt;/advancements/**.json found on the class path. */
public class class_2989 {
	private final Map<class_2960, class_161> advancements = new HashMap<>();

	/**
	 * This scans every class-path root named data, while Minecraft loads advancements from data
	 * packs through its resource manager.
	 */
	public class_2989(ClassLoader loader) {
		try {
			for (URL root : Collections.list(loader.getResources("data"))) {
				if (root.getProtocol().equals("jar")) {
					JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
					for (JarEntry entry : Collections.list(jar.entries())) {
						if (entry.getName().startsWith("data/")) {
							try (InputStream in = jar.getInputStream(entry)) {
								read(entry.getName().substring(5), in);
							}
						}
					}
				} else {
					Path dir = Path.of(root.toURI());
					try (Stream<Path> files = Files.walk(dir)) {
						for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
							try (InputStream in = Files.newInputStream(file)) {
								read(dir.relativize(file).toString().replace('\\', '/'), in);
							}
						}
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("Cannot read advancements", e);
		}
	}

	private void read(String path, InputStream in) {
		int slash = path.indexOf('/');
		if (slash < 0 || !path.startsWith("advancements/", slash + 1) || !path.endsWith(".json")) {
			return;
		}
		class_2960 id = new class_2960(path.substring(0, slash), path.substring(slash + 14, path.length() - 5));
		JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject criteria = json.has("criteria") ? json.getAsJsonObject("criteria") : new JsonObject();
		// Only the criteria names are kept; Minecraft also parses the parent, display, rewards and
		// requirements.
		advancements.put(id, new class_161(id, new LinkedHashSet<>(criteria.keySet())));
	}

	public class_161 method_12896(class_2960 id) { return advancements.get(id); }
}
