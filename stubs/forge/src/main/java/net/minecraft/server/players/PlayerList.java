// Stand-in for Minecraft's PlayerList (Mojang name), written from the mod's callers.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Map<UUID, Integer> ops = new HashMap<>();
	private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public void placeNewPlayer(ServerPlayer player) {
		players.add(player);
		player.m_284548_().m_7967_(player);
		server.m_129927_().m_11010_(player.m_36316_());
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	public PlayerAdvancements m_11296_(ServerPlayer player) { return advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements()); }

	public List<ServerPlayer> m_11314_() { return players; }

	public ServerPlayer m_11259_(UUID id) {
		for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
		return null;
	}

	/**
	 * Always level 4, where the game uses the server's configured operator level, which is 4 by
	 * default.
	 */
	public void m_5749_(GameProfile profile) { setOpLevel(profile, 4); }

	/** Sets the player's operator permission level (0 removes them from the operators). */
	public void setOpLevel(GameProfile profile, int level) {
		if (level > 0) ops.put(profile.getId(), level);
		else ops.remove(profile.getId());
	}

	public int opLevel(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }
}
