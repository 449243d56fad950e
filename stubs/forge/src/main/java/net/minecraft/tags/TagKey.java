// Stand-in for Minecraft's TagKey (Mojang name), written from the mod's callers.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
	private static final Map<String, Set<ResourceLocation>> LOADED = new ConcurrentHashMap<>();

	public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return new TagKey<>(registry, location);
	}

	public boolean contains(ResourceLocation id) { return ids(dir(), location, new HashSet<>()).contains(id); }

	private String dir() {
		String r = registry.m_135782_().m_135815_();
		return switch (r) {
			case "block", "item", "fluid", "entity_type", "game_event" -> r + "s";
			default -> r;
		};
	}

	/**
	 * Tag JSON is read straight from the class loader and cached for good, where the game binds
	 * tags to registry entries on each data reload. A replace flag is ignored, and same-named
	 * files from several packs are not merged.
	 */
	private static Set<ResourceLocation> ids(String dir, ResourceLocation tag, Set<ResourceLocation> seen) {
		if (!seen.add(tag)) return Set.of();
		Set<ResourceLocation> cached = LOADED.get(dir + "|" + tag);
		if (cached != null) return cached;
		Set<ResourceLocation> out = new HashSet<>();
		String file = "data/" + tag.m_135827_() + "/tags/" + dir + "/" + tag.m_135815_() + ".json";
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file)) {
			if (in != null) {
				JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				for (JsonElement e : json.getAsJsonArray("values")) {
					String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
					if (v.startsWith("#")) out.addAll(ids(dir, new ResourceLocation(v.substring(1)), seen));
					else out.add(new ResourceLocation(v));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		LOADED.put(dir + "|" + tag, out);
		return out;
	}
}
