/*
 * Builds a Lootr chest filled from NBT, with 5 of one item in slot 0 and 3 wheat in slot 1, next
 * to a tamed rabbit raised to starbond level 10. The test player and a second player each open it,
 * and each must see 6 and 4 in their own menu: one extra item per stack, given to each player's
 * copy and not to the other player's.
 */
package com.valbetor.petrabbit.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Lootr: a lucky rabbit's bonus reaches each player's own copy of a loot chest once. */
class LootrTest extends AbstractModsTest {
	private static final BlockPos CHEST = new BlockPos(0, 0, 3);

	/** The player opens the chest and reads the counts of its first two slots. */
	private static List<Integer> open(ServerPlayer player) {
		// Calls m_60664_ on the chest's block state with the given player, so each player's own
		// menu is what gets read.
		game.level().m_8055_(CHEST).m_60664_(game.level(), player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(CHEST), Direction.UP, CHEST, false));
		List<Integer> counts = List.of(player.f_36096_.f_38839_.get(0).m_7993_().m_41613_(), player.f_36096_.f_38839_.get(1).m_7993_().m_41613_());
		// Closes the container so the next player opens a fresh view.
		player.m_6915_();
		return counts;
	}

	@Test
	void luckyLootReachesEachPlayersInventoryOnce() {
		starbondLevel(tame(ModEntities.SMALL_WHITE_PET_RABBIT, 2.5, 0.5), 10);
		ServerPlayer other = otherPlayer("Alex", 1.5, 1.5);
		game.level().m_46597_(CHEST, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("lootr:lootr_chest")).m_49966_());
		CompoundTag loot = new CompoundTag();
		ListTag items = new ListTag();
		items.add(new ItemStack(Items.f_42619_, 5).m_41739_(new CompoundTag()));
		CompoundTag wheat = new ItemStack(Items.f_42405_, 3).m_41739_(new CompoundTag());
		// The first stack has no Slot tag and goes to slot 0; this one is put in slot 1.
		wheat.m_128344_("Slot", (byte) 1);
		items.add(wheat);
		loot.m_128365_("Items", items);
		// Loads the built tag into the chest's block entity.
		game.level().m_7702_(CHEST).m_142466_(loot);
		game.tick(10);
		// The test player also uses the chest once through useItemOn before the counts are read.
		game.useItemOn(CHEST, Direction.UP);
		// 5 + 1 = 6 and 3 + 1 = 4; the other player's copy must read the same, not 7 and 5.
		assertEquals(List.of(6, 4), open(game.player()));
		assertEquals(List.of(6, 4), open(other));
	}
}
