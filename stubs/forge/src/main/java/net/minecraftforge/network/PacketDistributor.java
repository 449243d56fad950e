// Stand-in for Forge's PacketDistributor, written from the mod's callers.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class PacketDistributor<T> {
	public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
	public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> players(e.m_9236_()).stream().filter(p -> p == e || p.tracking.contains(e)).toList());
	/**
	 * Every player in the chunk's level counts here, not only those tracking the chunk as in
	 * Forge.
	 */
	public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(c -> players(c.m_62953_()));
	private final Function<T, List<ServerPlayer>> targets;

	private PacketDistributor(Function<T, List<ServerPlayer>> targets) {
		this.targets = targets;
	}

	private static List<ServerPlayer> players(Level level) {
		List<ServerPlayer> out = new ArrayList<>();
		for (Player p : level.m_6907_()) if (p instanceof ServerPlayer sp) out.add(sp);
		return out;
	}

	public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input.get())); }

	public record PacketTarget(Supplier<List<ServerPlayer>> players) {
	}
}
