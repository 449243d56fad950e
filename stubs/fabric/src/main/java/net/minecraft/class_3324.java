// Stand-in for Minecraft's PlayerManager (intermediary net.minecraft.class_3324), written from the mod's callers.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
	private final MinecraftServer server;
	private final List<class_3222> players = new ArrayList<>();

	public class_3324(MinecraftServer server) {
		this.server = server;
	}

	/** A player joins: listed, remembered in the user cache and added to its world. */
	public void method_14570(class_3222 player) {
		players.add(player);
		server.method_3793().method_14508(new GameProfile(player.method_5667(), player.method_5477().getString()));
		((class_3218) player.method_37908()).method_8649(player);
	}

	public List<class_3222> method_14571() { return players; }

	public class_3222 method_14602(UUID id) {
		for (class_3222 player : players) {
			if (player.method_5667().equals(id)) {
				return player;
			}
		}
		return null;
	}
}
