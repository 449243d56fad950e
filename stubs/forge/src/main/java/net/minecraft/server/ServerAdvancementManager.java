// Stand-in for Minecraft's ServerAdvancementManager (Mojang name), written from the mod's callers.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
	private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

	/**
	 * Reads advancement JSON once, here, from every data folder the class loader finds, and keeps
	 * only criterion names and requirement groups. The game loads advancements from data packs on
	 * each reload, with parents, display and rewards.
	 */
	public ServerAdvancementManager(ClassLoader loader) {
		try {
			for (Enumeration<URL> roots = loader.getResources("data"); roots.hasMoreElements(); ) {
				URL url = roots.nextElement();
				if (url.getProtocol().equals("jar")) {
					try (FileSystem fs = FileSystems.newFileSystem(url.toURI(), Map.of())) {
						scan(fs.getPath("/data"));
					}
				} else scan(Path.of(url.toURI()));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	private void scan(Path data) throws IOException {
		try (Stream<Path> namespaces = Files.list(data)) {
			for (Path ns : namespaces.toList()) {
				Path dir = ns.resolve("advancements");
				if (!Files.isDirectory(dir)) continue;
				try (Stream<Path> files = Files.walk(dir)) {
					for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) {
						String rel = dir.relativize(f).toString().replace('\\', '/');
						ResourceLocation id = new ResourceLocation(ns.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
						advancements.put(id, parse(id, JsonParser.parseString(Files.readString(f)).getAsJsonObject()));
					}
				}
			}
		}
	}

	private static Advancement parse(ResourceLocation id, JsonObject json) {
		Set<String> criteria = new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet());
		List<List<String>> requirements = new ArrayList<>();
		if (json.has("requirements")) {
			for (JsonElement group : json.getAsJsonArray("requirements")) {
				List<String> names = new ArrayList<>();
				for (JsonElement n : (JsonArray) group) names.add(n.getAsString());
				requirements.add(names);
			}
		} else for (String c : criteria) requirements.add(List.of(c));
		return new Advancement(id, criteria, requirements);
	}

	public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
