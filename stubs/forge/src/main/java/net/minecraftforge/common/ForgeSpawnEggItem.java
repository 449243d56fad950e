// Stand-in for Forge's ForgeSpawnEggItem, written from the mod's callers.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class ForgeSpawnEggItem extends Item {
	private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
	private final int backgroundColor;
	private final int highlightColor;

	public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties properties) {
		super(properties);
		this.typeSupplier = type;
		this.backgroundColor = backgroundColor;
		this.highlightColor = highlightColor;
	}

	public int m_43211_(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; }

	@Override
	public InteractionResult m_6225_(UseOnContext ctx) {
		// Unlike Minecraft's spawn egg, this stub never updates a clicked spawner and always
		// spawns in the block beside the clicked face, without raising the mob above that block's
		// shape or sending a game event.
		if (!(ctx.m_43725_() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
		BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
		Mob mob = typeSupplier.get().m_20615_(level);
		if (mob == null) return InteractionResult.FAIL;
		mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360F, 0F);
		mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);
		level.m_47205_(mob);
		Player player = ctx.m_43723_();
		if (player == null || !player.m_150110_().f_35937_) ctx.m_43722_().m_41774_(1);
		return InteractionResult.CONSUME;
	}
}
