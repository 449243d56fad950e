// Stand-in for Minecraft's ItemUtils (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ItemUtils {
	public static InteractionResultHolder<ItemStack> m_150959_(Level level, Player player, InteractionHand hand) {
		player.m_6672_(hand);
		return InteractionResultHolder.m_19096_(player.m_21120_(hand));
	}

	public static ItemStack m_41813_(ItemStack empty, Player player, ItemStack filled) { return m_41817_(empty, player, filled, true); }

	/** Uses up one of the held stack and gives the filled one (into the inventory, or dropped, unless the hand is now free). */
	public static ItemStack m_41817_(ItemStack empty, Player player, ItemStack filled, boolean limitCreative) {
		boolean creative = player.m_150110_().f_35937_;
		if (limitCreative && creative) {
			if (!holds(player, filled)) player.m_150109_().m_36054_(filled);
			return empty;
		}
		empty.m_41774_(1);
		if (empty.m_41619_()) return filled;
		if (!player.m_150109_().m_36054_(filled)) player.m_36176_(filled, false);
		return empty;
	}

	private static boolean holds(Player player, ItemStack stack) {
		for (int i = 0; i < player.m_150109_().m_6643_(); i++) if (ItemStack.m_150942_(player.m_150109_().m_8020_(i), stack)) return true;
		return false;
	}
}
