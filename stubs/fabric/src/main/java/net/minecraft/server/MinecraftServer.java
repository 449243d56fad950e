// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer), written from the mod's callers.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** An integrated server: overworld, nether and end; commands registered through Fabric's callback when it starts. */
public class MinecraftServer {
	private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private final class_3324 playerManager = new class_3324(this);
	private final class_3312 userCache = new class_3312();
	private final class_2989 advancementLoader;
	private final class_2170 commandManager;
	private int ticks;

	public MinecraftServer(long seed) {
		for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
			worlds.put(key, new class_3218(this, key, seed));
		}
		advancementLoader = new class_2989(Thread.currentThread().getContextClassLoader());
		commandManager = new class_2170(class_2170.class_5364.field_25421, new class_7157() { });
	}

	public Iterable<class_3218> method_3738() { return worlds.values(); }

	public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

	public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }

	public class_3324 method_3760() { return playerManager; }

	public class_3312 method_3793() { return userCache; }

	public class_2989 method_3851() { return advancementLoader; }

	public class_2170 method_3734() { return commandManager; }

	public int method_3780() { return ticks; }

	/**
	 * The source sits at the origin, where the game places it at the overworld spawn point.
	 */
	public class_2168 method_3739() { return new class_2168(this, method_30002(), class_243.field_1353, null, 4); }

	public void method_43496(class_2561 message) { LOGGER.info(message.getString()); }

	/** One server tick: every world ticks, then END_SERVER_TICK fires. */
	public void method_3748(BooleanSupplier shouldKeepTicking) {
		// START_SERVER_TICK never fires here, and only the worlds tick, with no player list or
		// network work as in the game.
		ticks++;
		for (class_3218 world : worlds.values()) {
			world.method_18765(shouldKeepTicking);
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** Shuts the server down: SERVER_STOPPING fires first, SERVER_STOPPED once it has stopped. */
	public void method_3782() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
		// Nothing is saved or closed between the two events, unlike the game's shutdown.
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}
}
