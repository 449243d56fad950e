// Stand-in for Minecraft's BoneMealItem (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.BonemealEvent;

public class BoneMealItem extends Item {
	public BoneMealItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		if (!applyBonemeal(context.m_43722_(), level, context.m_8083_(), context.m_43723_())) return InteractionResult.PASS;
		if (!level.f_46443_) level.m_46796_(1505, context.m_8083_(), 0);
		return InteractionResult.m_19078_(level.f_46443_);
	}

	public static boolean m_40627_(ItemStack stack, Level level, BlockPos pos) { return applyBonemeal(stack, level, pos, null); }

	/** Forge's path: posts BonemealEvent (cancel stops it), then grows a bonemealable block and uses up one item. */
	public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
		BlockState state = level.m_8055_(pos);
		// Only cancelling is honoured here; Forge's real hook also treats an ALLOW result as
		// success, using up one item without growing the block.
		if (MinecraftForge.EVENT_BUS.post(new BonemealEvent(player, level, pos, state, stack))) return false;
		if (!(state.m_60734_() instanceof BonemealableBlock block) || !block.m_7370_(level, pos, state, level.f_46443_)) return false;
		if (level instanceof ServerLevel server) {
			if (block.m_214167_(level, level.f_46441_, pos, state)) block.m_214148_(server, level.f_46441_, pos, state);
			stack.m_41774_(1);
		}
		return true;
	}
}
