// Stand-in for Lootr's DataStorage (the per-player inventories of each loot container), written from the Forge part's callers.
package noobanidus.mods.lootr.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import noobanidus.mods.lootr.Lootr;
import noobanidus.mods.lootr.api.inventory.ILootrInventory;

public final class DataStorage {
	private static final Map<String, Inventory> INVENTORIES = new HashMap<>();

	private DataStorage() {
	}

	/** This stand-in has no refresh timer, so no container's loot is ever refreshed. */
	public static boolean isRefreshed(UUID tileId) { return false; }

	/** The player's own inventory of the chest, filled from the chest's loot on the player's first open. */
	public static synchronized ILootrInventory getInventory(Lootr.ChestBlockEntity chest, ServerPlayer player) {
		return INVENTORIES.computeIfAbsent(chest.getTileId() + "|" + player.m_20148_(), k -> {
			Inventory inventory = new Inventory(chest.m_58899_());
			for (int i = 0; i < chest.loot.m_6643_(); i++) inventory.m_6836_(i, chest.loot.m_8020_(i).m_41777_());
			return inventory;
		});
	}

	private static final class Inventory extends SimpleContainer implements ILootrInventory {
		private final BlockPos pos;

		Inventory(BlockPos pos) {
			super(27);
			this.pos = pos;
		}

		@Override
		public BlockEntity getBlockEntity(Level level) { return level.m_7702_(pos); }

		@Override
		public Entity getEntity(Level level) { return null; }
	}
}
