// Stand-in for Fabric Loader's launcher (Knot): one class loader for the game and the mods in which sponge-mixin applies their mixins, then their entrypoints.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/** Start with {@link #launch()}; code that touches game classes must itself be loaded through {@link #classLoader()}. */
public final class FabricLauncher {
	static final ClassLoader PARENT = FabricLauncher.class.getClassLoader();
	static final ClassLoader GAME = GameClassLoader.get();
	private static volatile FabricLauncher started;
	private final Set<String> modIds = new LinkedHashSet<>();
	private final Map<String, List<String>> entrypointClasses = new LinkedHashMap<>();
	private final Map<String, List<Object>> entrypoints = new HashMap<>();
	private boolean launched;

	/** Reads the mods and starts mixin, once per JVM, before the first game class is defined. */
	static FabricLauncher start() {
		FabricLauncher launcher = started;
		return launcher != null ? launcher : startOnce();
	}

	private static synchronized FabricLauncher startOnce() {
		if (started != null) return started;
		FabricLauncher launcher = new FabricLauncher();
		List<String> mixinConfigs = launcher.readMods();
		MixinBootstrap.init();
		mixinConfigs.forEach(Mixins::addConfiguration);
		try {
			Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			gotoPhase.setAccessible(true);
			gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
			gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot start mixin's default phase", e);
		}
		started = launcher;
		return launcher;
	}

	/** Starts mixin, then runs the mods' main and client entrypoints (an integrated game), once per JVM. */
	public static synchronized FabricLauncher launch() {
		FabricLauncher launcher = start();
		if (!launcher.launched) {
			launcher.launched = true;
			Thread.currentThread().setContextClassLoader(GAME);
			launcher.entrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
			launcher.entrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		}
		return launcher;
	}

	/** Launches, then runs {@code main} of the class named by args[0] through the game class loader. */
	public static void main(String[] args) throws Exception {
		launch();
		GAME.loadClass(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	public ClassLoader classLoader() {
		return GAME;
	}

	public Set<String> modIds() {
		return Collections.unmodifiableSet(modIds);
	}

	/** One instance per class named under {@code kind} in the mods' fabric.mod.json files, made once. */
	public synchronized <T> List<T> entrypoints(String kind, Class<T> type) {
		List<Object> instances = entrypoints.get(kind);
		if (instances == null) {
			instances = new ArrayList<>();
			for (String name : entrypointClasses.getOrDefault(kind, List.of())) {
				try {
					instances.add(GAME.loadClass(name).getConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create " + kind + " entrypoint " + name, e);
				}
			}
			entrypoints.put(kind, instances);
		}
		return instances.stream().map(type::cast).toList();
	}

	private List<String> readMods() {
		List<String> mixinConfigs = new ArrayList<>();
		try {
			for (URL url : Collections.list(PARENT.getResources("fabric.mod.json"))) {
				JsonObject mod;
				try (InputStream in = url.openStream()) {
					mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
				}
				modIds.add(mod.get("id").getAsString());
				if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(e -> mixinConfigs.add(value(e, "config")));
				if (mod.has("entrypoints")) {
					for (Map.Entry<String, JsonElement> kind : mod.getAsJsonObject("entrypoints").entrySet()) {
						List<String> names = entrypointClasses.computeIfAbsent(kind.getKey(), k -> new ArrayList<>());
						kind.getValue().getAsJsonArray().forEach(e -> names.add(value(e, "value")));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read fabric.mod.json", e);
		}
		return mixinConfigs;
	}

	private static String value(JsonElement element, String key) {
		return element.isJsonObject() ? element.getAsJsonObject().get(key).getAsString() : element.getAsString();
	}

	static byte[] classBytes(String name) throws IOException {
		try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		}
	}
}
