// Stand-in for Minecraft's NameTagItem (Mojang name), written from the mod's callers (a name tag used on a pet rabbit).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class NameTagItem extends Item {
	public NameTagItem(Item.Properties properties) {
		super(properties);
	}

	/** A named tag names the living entity it is used on (not a player) and is used up. */
	@Override
	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		if (!stack.m_41788_() || target instanceof Player) return InteractionResult.PASS;
		if (!player.m_9236_().f_46443_ && target.m_6084_()) {
			target.m_6593_(stack.m_41786_());
			if (target instanceof Mob mob) mob.m_21530_();
			stack.m_41774_(1);
		}
		return InteractionResult.m_19078_(player.m_9236_().f_46443_);
	}
}
