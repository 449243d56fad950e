// Stand-in for Minecraft's MinecraftServer (Mojang name), written from the mod's callers.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Keeps its levels, players and registries with no thread of its own. A task passed to execute
 * waits in the queue until the next m_5705_, which runs it before ticking the levels. The game's
 * server instead runs a task at once when execute is called on its own thread.
 */
public class MinecraftServer implements CommandSource, Executor {
	private final Path worldDir;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final GameProfileCache profileCache = new GameProfileCache();
	private final RegistryAccess registryAccess = new RegistryAccess();
	private final ServerAdvancementManager advancements;
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Commands commands;
	private int tickCount;

	public MinecraftServer(Path worldDir) {
		this.worldDir = worldDir;
		this.advancements = new ServerAdvancementManager(Thread.currentThread().getContextClassLoader());
		for (var r : new net.minecraft.core.Registry<?>[] {BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_, BuiltInRegistries.f_256780_,
				BuiltInRegistries.f_257049_, BuiltInRegistries.f_256818_, BuiltInRegistries.f_256894_, BuiltInRegistries.f_256876_, BuiltInRegistries.f_279662_})
			registryAccess.add(r);
		registryAccess.add(new MappedRegistry<>(Registries.f_256952_));
		registryAccess.add(new MappedRegistry<>(Registries.f_256862_));
		ServerLifecycleHooks.setCurrentServer(this);
		this.commands = new Commands();
	}

	/** Adds a level: its dimension (naming the level's biomes) and its default biome join the registries. */
	public void addLevel(ResourceKey<Level> key, ServerLevel level) {
		levels.put(key, level);
		Holder<Biome> biome = level.m_204166_(BlockPos.f_121853_);
		Registry<Biome> biomes = registryAccess.m_175515_(Registries.f_256952_);
		if (!biomes.m_7804_(biome.m_203543_().get().m_135782_())) Registry.m_122965_(biomes, biome.m_203543_().get().m_135782_(), biome.m_203334_());
		Registry.m_122965_(registryAccess.m_175515_(Registries.f_256862_), key.m_135782_(),
				new LevelStem(new Holder.Reference<>(null, level.m_6042_()), new ChunkGenerator(new BiomeSource(level::possibleBiomes))));
	}

	public Commands m_129892_() { return commands; }

	public ServerLevel m_129783_() { return levels.get(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"))); }

	public Iterable<ServerLevel> m_129785_() { return levels.values(); }

	public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

	public PlayerList m_6846_() { return playerList; }

	public GameProfileCache m_129927_() { return profileCache; }

	public RegistryAccess m_206579_() { return registryAccess; }

	public ServerAdvancementManager m_129889_() { return advancements; }

	public int m_129921_() { return tickCount; }

	public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); }

	public int m_129944_(GameProfile profile) { return playerList.opLevel(profile); }

	/**
	 * The source is always placed at the origin, where the game uses the overworld's spawn point.
	 */
	public CommandSourceStack m_129893_() { return new CommandSourceStack(this, Vec3.f_82478_, m_129783_(), 4, this, null); }

	@Override
	public void m_213846_(Component message) { LogUtils.getLogger().info(message.getString()); }

	@Override
	public synchronized void execute(Runnable task) { tasks.add(task); }

	public void m_5705_(BooleanSupplier hasTime) {
		for (Runnable r; (r = poll()) != null; ) r.run();
		tickCount++;
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
		for (ServerLevel level : levels.values()) level.m_8793_(hasTime);
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
	}

	private synchronized Runnable poll() { return tasks.poll(); }

	/**
	 * Saves only each level's data storage before the stop events are posted, not chunks or
	 * players as the game does.
	 */
	public void m_7041_() {
		MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
		for (ServerLevel level : levels.values()) {
			level.m_8895_().m_78151_();
			MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
		}
		MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
		ServerLifecycleHooks.setCurrentServer(null);
	}
}
