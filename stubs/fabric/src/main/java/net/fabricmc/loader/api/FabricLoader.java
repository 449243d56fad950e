// Stand-in for Fabric Loader's FabricLoader, written from the mod's callers.
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A mod is loaded when a fabric.mod.json naming its id is on the class path. */
public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private Set<String> modIds;

	public static FabricLoader getInstance() { return INSTANCE; }

	public synchronized boolean isModLoaded(String id) {
		if (modIds == null) {
			modIds = new HashSet<>();
			try {
				for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
					try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
						modIds.add(JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString());
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read fabric.mod.json files", e);
			}
		}
		return modIds.contains(id);
	}
}
