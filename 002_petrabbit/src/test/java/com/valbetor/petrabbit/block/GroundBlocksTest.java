/*
 * Uses each ground item on blocks in the shared level and checks the placed state, the
 * InteractionResult of later uses and what gets dropped. dropped removes the ItemEntity stacks it
 * counts within one block of a position, so repeated calls never count a drop twice;
 * FurnitureBlocksTest calls it too after breaking a toilet. Each test works at its own x so placed
 * blocks do not interact.
 */
package com.valbetor.petrabbit.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The ground blocks as a player meets them: fur sheets, poop, urine, wild alfalfa and the alfalfa crop. */
class GroundBlocksTest extends PetGame {
	static Block block(BlockPos pos) { return level.m_8055_(pos).m_60734_(); }

	/** How many of the item lie dropped around the position; they are picked up (removed) as they are counted. */
	static int dropped(BlockPos pos, Item item) {
		// Only stacks of the asked item are taken, and they are removed before the sum.
		List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.0), e -> e.m_32055_().m_150930_(item));
		drops.forEach(Entity::m_146870_);
		// Stack sizes are summed, so one entity holding 3 counts as 3.
		return drops.stream().mapToInt(e -> e.m_32055_().m_41613_()).sum();
	}

	@Test
	void furSheetThickensWithItsFurAndFallsWithoutSupport() {
		// Four fur: the first use places the sheet, a different colour passes, two more uses
		// thicken it to STAGE 2, and a use at that stage passes and keeps the fur, so 4-1-1-1
		// leaves 1.
		BlockPos ground = new BlockPos(2, -1, 2), sheet = ground.m_7494_();
		ItemStack fur = new ItemStack(ModItems.BLUE_BUNNY_FUR.get(), 4);
		use(fur, ground);
		assertEquals(ModBlocks.BLUE_BUNNY_FUR.get().m_49966_(), level.m_8055_(sheet));
		assertEquals(InteractionResult.PASS, use(new ItemStack(ModItems.WHITE_BUNNY_FUR.get()), sheet));
		use(fur, sheet);
		use(fur, sheet);
		assertEquals(InteractionResult.PASS, use(fur, sheet));
		assertEquals(2, level.m_8055_(sheet).m_61143_(BunnyFurBlock.STAGE));
		assertEquals(1, fur.m_41613_());
		// Removing the block under the sheet makes it fall, dropping 3 fur, one for each stage
		// placed.
		level.m_46597_(ground, Blocks.f_50016_.m_49966_());
		assertTrue(level.m_8055_(sheet).m_60795_());
		assertEquals(3, dropped(sheet, ModItems.BLUE_BUNNY_FUR.get()));
	}

	@Test
	void poopFertilisesTheBlockBelowAndGoes() {
		BlockPos roots = new BlockPos(4, 3, 2), poop = roots.m_7494_();
		level.m_46597_(roots, Blocks.f_152549_.m_49966_());
		// Sneaking is on for this one use only and is reset right after, so later uses are not
		// sneaking.
		game.player().m_20260_(true);
		use(new ItemStack(ModItems.BUNNY_POOP.get()), roots);
		game.player().m_20260_(false);
		assertEquals(ModBlocks.BUNNY_POOP.get(), block(poop));
		// A bottle passes on the poop block, while an empty hand consumes it, leaving air, and the
		// block under the roots becomes Blocks.f_152548_.
		assertEquals(InteractionResult.PASS, use(new ItemStack(Items.f_42590_), poop));
		assertEquals(InteractionResult.CONSUME, use(ItemStack.f_41583_, poop));
		assertTrue(level.m_8055_(poop).m_60795_());
		assertEquals(Blocks.f_152548_, block(roots.m_7495_()));
	}

	@Test
	void urineIsBottledAndThePuddleGoes() {
		BlockPos puddle = new BlockPos(6, 0, 2);
		use(new ItemStack(ModItems.BOTTLED_BUNNY_URINE.get()), puddle.m_7495_());
		assertEquals(ModBlocks.BUNNY_URINE.get(), block(puddle));
		// Two bottles: bottling the puddle spends one, leaves one, removes the puddle and gives
		// the player one bottled urine.
		ItemStack bottles = new ItemStack(Items.f_42590_, 2);
		use(bottles, puddle);
		assertTrue(level.m_8055_(puddle).m_60795_());
		assertEquals(1, bottles.m_41613_());
		assertEquals(1, count(ModItems.BOTTLED_BUNNY_URINE.get()));
	}

	@Test
	void wildAlfalfaGrowsOnSoilOnlyAndIsReplaceable() {
		BlockPos plant = new BlockPos(8, 0, 2), planks = new BlockPos(8, 0, 4);
		// Wild alfalfa stays when placed on the grass, but used on planks nothing is placed above
		// them.
		use(new ItemStack(ModItems.WILD_ALFALFA.get()), plant.m_7495_());
		assertEquals(ModBlocks.WILD_ALFALFA.get(), block(plant));
		level.m_46597_(planks, Blocks.f_50705_.m_49966_());
		use(new ItemStack(ModItems.WILD_ALFALFA.get()), planks);
		assertTrue(level.m_8055_(planks.m_7494_()).m_60795_());
		// A toilet placed at the alfalfa's position replaces it.
		use(new ItemStack(ModItems.OAK_BUNNY_TOILET.get()), plant);
		assertEquals(ModBlocks.OAK_BUNNY_TOILET.get(), block(plant));
	}

	@Test
	void alfalfaSeedsPlantACropThatPoopGrows() {
		BlockPos soil = new BlockPos(10, -1, 2), crop = soil.m_7494_();
		// Seeds on the plain ground plant nothing; once the block below is swapped, the same use
		// plants the crop's default state.
		use(new ItemStack(ModItems.ALFALFA_SEEDS.get()), soil);
		assertTrue(level.m_8055_(crop).m_60795_());
		level.m_46597_(soil, Blocks.f_50093_.m_49966_());
		use(new ItemStack(ModItems.ALFALFA_SEEDS.get()), soil);
		assertEquals(ModBlocks.ALFALFA_CROP.get().m_49966_(), level.m_8055_(crop));
		// Poop on the crop raises its f_52244_ by at least 2.
		use(new ItemStack(ModItems.BUNNY_POOP.get()), crop);
		assertTrue(level.m_8055_(crop).m_61143_(AlfalfaCropBlock.f_52244_) >= 2);
		// An unripe crop drops one seed and no alfalfa; with f_52244_ set to 7 it drops one of
		// each.
		game.breakBlock(crop);
		assertEquals(1, dropped(crop, ModItems.ALFALFA_SEEDS.get()));
		assertEquals(0, dropped(crop, ModItems.ALFALFA.get()));
		level.m_46597_(crop, ModBlocks.ALFALFA_CROP.get().m_49966_().m_61124_(AlfalfaCropBlock.f_52244_, 7));
		game.breakBlock(crop);
		assertEquals(1, dropped(crop, ModItems.ALFALFA_SEEDS.get()));
		assertEquals(1, dropped(crop, ModItems.ALFALFA.get()));
	}
}
