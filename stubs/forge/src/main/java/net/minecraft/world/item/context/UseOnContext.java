// Stand-in for Minecraft's UseOnContext (Mojang name), written from the mod's callers.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Bundles the player, hand, stack, level and block hit of a use on a block; with no player,
 * m_8125_ gives north and m_7078_ gives false, as in the game.
 */
public class UseOnContext {
	private final Player player;
	private final InteractionHand hand;
	private final BlockHitResult hitResult;
	private final Level level;
	private final ItemStack itemStack;

	public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
		this(player.m_9236_(), player, hand, player.m_21120_(hand), hit);
	}

	public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
		this.player = player;
		this.hand = hand;
		this.hitResult = hit;
		this.itemStack = stack;
		this.level = level;
	}

	protected final BlockHitResult m_43718_() { return hitResult; }

	public BlockPos m_8083_() { return hitResult.m_82425_(); }

	public Direction m_43719_() { return hitResult.m_82434_(); }

	public Vec3 m_43720_() { return hitResult.m_82450_(); }

	public ItemStack m_43722_() { return itemStack; }

	public Player m_43723_() { return player; }

	public InteractionHand m_43724_() { return hand; }

	public Level m_43725_() { return level; }

	public Direction m_8125_() { return player == null ? Direction.NORTH : player.m_6350_(); }

	public boolean m_7078_() { return player != null && player.m_6144_(); }
}
