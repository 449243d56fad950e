// Stand-in for Minecraft's MultiPlayerGameMode (Mojang name): menu actions, applied here and, in this one-JVM game, straight on the server player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
	private final Minecraft minecraft;
	/** The integrated server's player for this client (set by the host). */
	public ServerPlayer serverPlayer;

	public MultiPlayerGameMode(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	private AbstractContainerMenu serverMenu(int containerId) {
		return serverPlayer != null && serverPlayer.f_36096_.f_38840_ == containerId ? serverPlayer.f_36096_ : null;
	}

	public void m_105208_(int containerId, int buttonId) {
		AbstractContainerMenu menu = serverMenu(containerId);
		if (menu != null && menu.m_6366_(serverPlayer, buttonId)) menu.m_38946_();
	}

	public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
		if (player.f_36096_.f_38840_ == containerId) player.f_36096_.m_150399_(slotId, button, type, player);
		AbstractContainerMenu menu = serverPlayer == player ? null : serverMenu(containerId);
		if (menu != null) {
			menu.m_150399_(slotId, button, type, serverPlayer);
			menu.m_38946_();
		}
	}

	/** Closes the menu for the client player and the matching one on the server. */
	public void closeContainer(AbstractContainerMenu clientMenu) {
		Player player = minecraft.f_91074_;
		clientMenu.m_6877_(player);
		player.f_36096_ = player.f_36095_;
		AbstractContainerMenu menu = serverPlayer == player ? null : serverMenu(clientMenu.f_38840_);
		if (menu != null) {
			menu.m_6877_(serverPlayer);
			serverPlayer.f_36096_ = serverPlayer.f_36095_;
		}
	}
}
