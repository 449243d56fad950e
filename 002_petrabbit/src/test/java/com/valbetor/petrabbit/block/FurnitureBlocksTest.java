/*
 * Places each furniture block through its item and checks facing, saved block entity data and
 * behaviour. place uses the item on the block under the target, so the new block lands at the
 * target, and returns the state there. The player faces south, so each placed block is expected to
 * face NORTH, back toward it. Each test works at its own positions so blocks from different tests
 * in the shared level don't touch.
 */
package com.valbetor.petrabbit.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.menu.BunnyToiletMenu;
import com.valbetor.petrabbit.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Toilets, the hutch, cooling mats and summer parasols, placed from their items by a player facing south. */
class FurnitureBlocksTest extends PetGame {
	/** Places the item's block on the grass under pos and returns its state. */
	static BlockState place(Item item, BlockPos pos) {
		// Using the item on the block under pos puts the new block at pos, the state returned
		// next.
		use(new ItemStack(item), pos.m_7495_());
		return level.m_8055_(pos);
	}

	@Test
	void toiletGivesUrineBottlesOpensItsMenuAndDropsItsPoop() {
		BlockPos pos = new BlockPos(-6, 0, -6);
		assertEquals(Direction.NORTH, place(ModItems.CHERRY_BUNNY_TOILET.get(), pos).m_61143_(BunnyToiletBlock.FACING));
		BunnyToiletBlockEntity toilet = (BunnyToiletBlockEntity) level.m_7702_(pos);
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42590_));
		// With no urine stored, using the toilet opens BunnyToiletMenu.
		game.useItemOn(pos, Direction.UP);
		assertTrue(game.player().f_36096_ instanceof BunnyToiletMenu);
		game.player().m_6915_();
		// One urine and three poop are stored before the second use.
		toilet.addUrine();
		for (int i = 0; i < 3; i++) toilet.addPoop();
		// This use turns the held item into bottled bunny urine and empties the urine count to 0.
		game.useItemOn(pos, Direction.UP);
		assertEquals(ModItems.BOTTLED_BUNNY_URINE.get(), game.player().m_21205_().m_41720_());
		assertEquals(0, toilet.getUrine());
		// Breaking the toilet drops its three stored poop plus the toilet item; dropped removes
		// what it counts, so the two counts don't overlap.
		level.m_46953_(pos, true, game.player());
		assertEquals(3, GroundBlocksTest.dropped(pos, ModItems.BUNNY_POOP.get()));
		assertEquals(1, GroundBlocksTest.dropped(pos, ModItems.CHERRY_BUNNY_TOILET.get()));
	}

	@Test
	void hutchKeepsItsBindingAndTheSleepingRabbit() {
		BlockPos pos = new BlockPos(0, 0, 3);
		assertEquals(Direction.NORTH, place(ModItems.BUNNY_HUTCH.get(), pos).m_61143_(BunnyHutchBlock.FACING));
		PetRabbitEntity rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(3, 0, 3));
		RabbitTameData data = RabbitTameData.get(rabbit);
		game.player().m_146926_(30.0F);
		// The bind command names the rabbit by its pet name; the hutch then saves the rabbit's
		// UUID, the owner's and the name.
		game.command("/bunnyhutch bind " + data.getPetName());
		CompoundTag saved = level.m_7702_(pos).m_187480_();
		assertEquals(rabbit.m_20148_(), saved.m_128342_("BoundRabbit"));
		assertEquals(game.player().m_20148_(), saved.m_128342_("Owner"));
		assertEquals(data.getPetName(), saved.m_128461_("BoundName"));
		aim(rabbit);
		// Aiming at the rabbit and pressing F switches it to FREE mode.
		game.client().keyPress(GLFW.GLFW_KEY_F, 0, GLFW.GLFW_PRESS);
		assertEquals(RabbitTameData.PetMode.FREE, data.getMode());
		// Time is set to 18000, then up to 400 ticks pass until the rabbit sleeps in the hutch,
		// whose saved Occupant must then be that rabbit.
		level.m_8615_(18000L);
		for (int i = 0; i < 400 && !data.isSleepingInHutch(); i++) game.tick(1);
		assertEquals(rabbit.m_20148_(), ((BunnyHutchBlockEntity) level.m_7702_(pos)).m_187480_().m_128342_("Occupant"));
	}

	@Test
	void coolingMatsFaceTheirPlacerAndOnlyTheBunnyMatHasEars() {
		Item[] mats = {ModItems.COOLING_MAT_BLUE.get(), ModItems.COOLING_MAT_CARROT.get(), ModItems.COOLING_MAT_DAISY.get(),
				ModItems.COOLING_MAT_WATERMELON.get(), ModItems.COOLING_MAT_BUNNY.get(), ModItems.COOLING_MAT_STARRY.get()};
		// Mats sit 2 blocks apart along x at z 8, e.g. x -10, -8 and so on up to 0.
		for (int i = 0; i < mats.length; i++) {
			BlockPos pos = new BlockPos(-10 + 2 * i, 0, 8);
			BlockState mat = place(mats[i], pos);
			assertEquals(Direction.NORTH, mat.m_61143_(CoolingMatBlock.FACING));
			// Each mat faces NORTH, and only the bunny mat's shape has a negative f_82290_ bound.
			assertEquals(mats[i] == ModItems.COOLING_MAT_BUNNY.get(), mat.m_60812_(level, pos).m_83215_().f_82290_ < 0);
		}
	}

	@Test
	void summerParasolLetsRabbitsThroughButNotOthers() {
		BlockPos pos = new BlockPos(6, 0, -8);
		place(ModItems.SUMMER_PARASOL_PINK.get(), pos);
		// Rabbit and zombie are both put at the parasol's position; m_45786_ is true for the
		// rabbit and false for the zombie, so the parasol blocks by entity type.
		PetRabbitEntity rabbit = place(ModItems.YELLOW_PET_RABBIT_SPAWN_EGG.get(), PetRabbitEntity.class, pos);
		Zombie zombie = EntityType.f_20501_.m_20615_(level);
		zombie.m_6034_(pos.m_123341_() + 0.5, 0, pos.m_123343_() + 0.5);
		assertTrue(level.m_45786_(rabbit));
		assertFalse(level.m_45786_(zombie));
	}
}
