// Stand-in for FML's mod loading (ModLoader, the Java mod container and its automatic subscribers): finds each mod on the classpath, constructs it and fires the loading events in Forge's order.
package net.minecraftforge.fml;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
	private static final String[] MARKERS = {"Lnet/minecraftforge/fml/common/Mod", "Lnet/minecraftforge/common/capabilities/AutoRegisterCapability;"};
	private static boolean loaded;

	/** Loads the mods once per process: construction, automatic subscribers, registries, capabilities, attributes, spawn placements, common setup, then the client's events. */
	public static synchronized void load() {
		if (loaded) return;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (String bootstrap : new String[] {"world.level.block.Blocks", "world.item.Items", "world.item.enchantment.Enchantments", "world.entity.EntityType"}) load(loader, "net.minecraft." + bootstrap);
		List<Class<?>> classes = scan(loader);
		loaded = true;
		// One mod bus is shared by every mod here, where FML gives each mod container its own bus.
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		for (Class<?> c : classes) {
			if (!c.isAnnotationPresent(Mod.class)) continue;
			try {
				// Needs a public no-arg constructor, and a failure is thrown at once instead of
				// being collected into FML's loading-error screen.
				c.getConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Failed to construct mod " + c.getName(), e.getCause() != null ? e.getCause() : e);
			}
		}
		for (Class<?> c : classes) {
			Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
			// The subscriber's modid is ignored, so every subscriber for the current side joins
			// the one shared bus.
			if (sub != null && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
		}
		// RegisterEvent is posted only for these eight registries, not for every registry FML
		// knows.
		for (Registry<?> r : List.of(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_, BuiltInRegistries.f_256780_, BuiltInRegistries.f_257049_,
				BuiltInRegistries.f_256818_, BuiltInRegistries.f_256894_, BuiltInRegistries.f_256876_, BuiltInRegistries.f_279662_))
			modBus.post(new RegisterEvent(r));
		RegisterCapabilitiesEvent caps = new RegisterCapabilitiesEvent();
		for (Class<?> c : classes) if (c.isAnnotationPresent(AutoRegisterCapability.class)) caps.register(c);
		modBus.post(caps);
		modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.forgeAttributes()));
		modBus.post(new SpawnPlacementRegisterEvent());
		modBus.post(new FMLCommonSetupEvent());
		if (FMLEnvironment.dist == Dist.CLIENT) {
			Minecraft mc = Minecraft.m_91087_();
			modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
			modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
			modBus.post(new EntityRenderersEvent.RegisterRenderers());
			mc.m_91304_().reload(modBus);
			modBus.post(new FMLClientSetupEvent());
		}
	}

	private static Class<?> load(ClassLoader loader, String name) {
		try {
			return Class.forName(name, true, loader);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The classes of every mod (a classpath root holding META-INF/mods.toml) that carry a loader annotation, uninitialised; each mod's pack is read first. */
	private static List<Class<?>> scan(ClassLoader loader) {
		List<Class<?>> out = new ArrayList<>();
		try {
			for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
				readPack(url);
				for (String name : classNames(url)) {
					try (InputStream in = loader.getResourceAsStream(name)) {
						String bytes = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
						// Classes are picked by searching their raw bytes for the annotation
						// descriptors, not from FML's scan data, so any class whose file holds one
						// of those strings matches.
						if (Stream.of(MARKERS).anyMatch(bytes::contains)) out.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
					}
				}
			}
		} catch (IOException | URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException("Mod scan failed", e);
		}
		return out;
	}

	/** Every mod file is also a resource and data pack, described by the pack.mcmeta at its root: without a readable one the mod's resources are broken and loading stops. */
	private static void readPack(URL modsToml) {
		try (Reader in = new InputStreamReader(new URL(modsToml, "../pack.mcmeta").openStream(), StandardCharsets.UTF_8)) {
			JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("pack").get("pack_format").getAsInt();
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("fml.modloading.brokenresources: no readable pack.mcmeta beside " + modsToml, e);
		}
	}

	private static List<String> classNames(URL modsToml) throws IOException, URISyntaxException {
		if (modsToml.getProtocol().equals("jar")) {
			JarURLConnection connection = (JarURLConnection) modsToml.openConnection();
			connection.setUseCaches(false);
			try (JarFile jar = connection.getJarFile()) {
				return jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).sorted().toList();
			}
		}
		Path root = Path.of(modsToml.toURI()).getParent().getParent();
		try (Stream<Path> files = Files.walk(root)) {
			return files.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(n -> n.endsWith(".class")).sorted().toList();
		}
	}
}
