/*
 * Uses farm items from the player's hand on blocks, on a composter and by drinking, and checks the
 * block placed, the effect given, what is left in the hand and the composter level.
 */
package com.valbetor.petrabbit.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.ComposterBlock;
import org.junit.jupiter.api.Test;

/** Fur, bottled urine and poop in a player's hand. */
class FarmItemsTest extends PetGame {
	@Test
	void eachFurLaysASheetOfItsColour() {
		// x starts at 2 and rises by 2 before each use, so the four furs land at x 4, 6, 8 and 10
		// in whatever order the map gives.
		int x = 2;
		for (var fur : Map.of(ModItems.BLACK_BUNNY_FUR, ModBlocks.BLACK_BUNNY_FUR, ModItems.WHITE_BUNNY_FUR, ModBlocks.WHITE_BUNNY_FUR,
				ModItems.BLUE_BUNNY_FUR, ModBlocks.BLUE_BUNNY_FUR, ModItems.YELLOW_BUNNY_FUR, ModBlocks.YELLOW_BUNNY_FUR).entrySet()) {
			player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(fur.getKey().get()));
			// A use on the top face of the block at y -1 lays the sheet at y 0, and the single fur
			// is used up.
			game.useItemOn(new BlockPos(x += 2, -1, 5), Direction.UP);
			assertEquals(fur.getValue().get(), game.level().m_8055_(new BlockPos(x, 0, 5)).m_60734_(), fur.getKey().getId()::toString);
			assertTrue(player.m_21205_().m_41619_());
		}
	}

	@Test
	void bottledUrineIsDrunkForItsEffectAndLeavesTheBottle() {
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BOTTLED_BUNNY_URINE.get()));
		// Drinking takes 32 ticks: after 31 the full bottle is still held and the next tick swaps
		// it for an empty one.
		game.useItem();
		game.tick(31);
		assertEquals(ModItems.BOTTLED_BUNNY_URINE.get(), player.m_21205_().m_41720_());
		game.tick(1);
		assertEquals(Items.f_42590_, player.m_21205_().m_41720_());
		// The effect is still on 190 ticks after drinking and gone 15 ticks later, so it lasts
		// more than 190 and at most 205 ticks.
		game.tick(190);
		assertTrue(player.m_21023_(MobEffects.f_19604_));
		game.tick(15);
		assertFalse(player.m_21023_(MobEffects.f_19604_));
	}

	@Test
	void sneakingUrineAndPoopEachFillAComposterLayerForCertain() {
		BlockPos pos = new BlockPos(-4, 0, -4);
		// A vanilla composter is looked up by its registry name and placed.
		game.level().m_46597_(pos, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("composter")).m_49966_());
		// Sneaking sends each use into the composter, and each raises it exactly one layer: urine
		// to 1, leaving an empty bottle, then one of three poop to 2, leaving two.
		player.m_20260_(true);
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BOTTLED_BUNNY_URINE.get()));
		game.useItemOn(pos, Direction.UP);
		assertEquals(1, game.level().m_8055_(pos).m_61143_(ComposterBlock.f_51913_));
		assertEquals(Items.f_42590_, player.m_21205_().m_41720_());
		ItemStack poop = new ItemStack(ModItems.BUNNY_POOP.get(), 3);
		player.m_21008_(InteractionHand.MAIN_HAND, poop);
		game.useItemOn(pos, Direction.UP);
		player.m_20260_(false);
		assertEquals(2, game.level().m_8055_(pos).m_61143_(ComposterBlock.f_51913_));
		assertEquals(2, poop.m_41613_());
	}
}
