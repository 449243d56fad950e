// Stand-in for Minecraft's TagKey (intermediary net.minecraft.class_6862), written from the mod's callers.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
	private static final Map<class_6862<?>, Set<class_2960>> CONTENTS = new ConcurrentHashMap<>();

	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		return new class_6862<>(registry, id);
	}

	/**
	 * Minecraft's TagKey has no such lookup, and its entries are bound from data packs at reload.
	 * Here the tag's JSON is read once from all classpath copies, following # references, and then
	 * cached.
	 */
	public boolean contains(class_2960 id) {
		return contents(this, new HashSet<>()).contains(id);
	}

	private static Set<class_2960> contents(class_6862<?> tag, Set<class_6862<?>> visiting) {
		Set<class_2960> known = CONTENTS.get(tag);
		if (known != null || !visiting.add(tag)) return known != null ? known : Set.of();
		Set<class_2960> out = new HashSet<>();
		String reg = tag.comp_326.method_29177().method_12832();
		String dir = switch (reg) {
			case "block", "item", "entity_type", "fluid", "game_event" -> reg + "s";
			default -> reg;
		};
		String path = "data/" + tag.comp_327.method_12836() + "/tags/" + dir + "/" + tag.comp_327.method_12832() + ".json";
		try {
			for (URL url : Collections.list(class_6862.class.getClassLoader().getResources(path))) {
				try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("values")) {
						String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
						if (v.startsWith("#")) out.addAll(contents(new class_6862<>(tag.comp_326, new class_2960(v.substring(1))), visiting));
						else out.add(new class_2960(v));
					}
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Cannot read tag " + path, e);
		}
		CONTENTS.put(tag, out);
		return out;
	}
}
