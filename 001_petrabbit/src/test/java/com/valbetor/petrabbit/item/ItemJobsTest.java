/*
 * Tests the mod's items as the player uses them: fur sheets, alfalfa healing, poop and bottled
 * urine on composters, on the ground and in the air, the backpack, the starfluff tuft, and the
 * spawn eggs with their personalities. Every helper first puts the stack in the main hand with
 * hold. It then right-clicks the top of a block or the air through a new class_3225, or interacts
 * with a rabbit. All tests share one integrated game, clicking at Y - 1 so results appear at Y.
 */
package com.valbetor.petrabbit.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.BunnyFurBlock;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity.RabbitPersonality;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The part's items, used by the player on blocks, in the air and on rabbits. */
class ItemJobsTest {
	/**
	 * Height where placed blocks and spawned mobs show up; clicks aim at Y - 1, the block below.
	 */
	private static final int Y = 64;
	private final IntegratedGame game = new IntegratedGame("Player");
	private final class_3218 world = game.world();
	private final class_3222 player = game.player();

	/**
	 * Returns the same stack so that callers can check its count after the use has changed it.
	 */
	private class_1799 hold(class_1799 stack) {
		player.method_6122(class_1268.field_5808, stack);
		return stack;
	}

	/** Right-clicks the top of the block at (x, y, z) with the stack in the main hand. */
	private void use(class_1799 stack, int x, int y, int z) {
		class_2338 pos = new class_2338(x, y, z);
		new class_3225().method_14262(player, world, hold(stack), class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
	}

	private void useInAir(class_1799 stack) {
		// Uses the stack with no block target; drinking and tuft recall go through this path.
		new class_3225().method_14256(player, world, hold(stack), class_1268.field_5808);
	}

	private void useOn(PetRabbitEntity rabbit, class_1799 stack) {
		hold(stack);
		// The interaction uses the main hand, so the stack just held is the one the rabbit sees.
		player.method_7287(rabbit, class_1268.field_5808);
	}

	private class_2248 blockAt(int x, int y, int z) {
		return world.method_8320(new class_2338(x, y, z)).method_26204();
	}

	/** A rabbit the player tamed with a carrot (a creative player never fails). */
	private PetRabbitEntity tamedRabbit() {
		PetRabbitEntity rabbit = PetGame.tame(game, ModEntities.BLACK_PET_RABBIT, 3.5);
		// Fails early if the creative tame did not take or if the owner is not this player.
		assertTrue(rabbit.isPetRabbitTamed() && rabbit.isOwner(player));
		return rabbit;
	}

	@Test
	void furItemsLayTheirOwnSheet() {
		class_1792[] furs = {ModItems.BLACK_BUNNY_FUR, ModItems.WHITE_BUNNY_FUR, ModItems.BLUE_BUNNY_FUR, ModItems.YELLOW_BUNNY_FUR};
		class_2248[] sheets = {ModBlocks.BLACK_BUNNY_FUR, ModBlocks.WHITE_BUNNY_FUR, ModBlocks.BLUE_BUNNY_FUR, ModBlocks.YELLOW_BUNNY_FUR};
		// Each fur is clicked on the top of a different block along x, 2 to 5, and must lay its
		// own colour's sheet at Y.
		for (int i = 0; i < furs.length; i++) {
			use(new class_1799(furs[i]), 2 + i, Y - 1, 0);
			assertEquals(sheets[i], blockAt(2 + i, Y, 0));
		}
		class_1799 white = new class_1799(ModItems.WHITE_BUNNY_FUR);
		// Clicking the white sheet itself with another white fur must leave STAGE at 0 and the
		// stack still at one.
		use(white, 2, Y, 0);
		assertEquals(0, world.method_8320(new class_2338(2, Y, 0)).method_11654(BunnyFurBlock.STAGE));
		assertEquals(1, white.method_7947());
	}

	@Test
	void alfalfaHealsATamedRabbit() {
		PetRabbitEntity rabbit = tamedRabbit();
		// Health is set 6 below method_6063, and one alfalfa must bring it to 2 below, a gain of
		// 4, spending one of the two items.
		rabbit.method_6033(rabbit.method_6063() - 6);
		class_1799 alfalfa = new class_1799(ModItems.ALFALFA, 2);
		useOn(rabbit, alfalfa);
		assertEquals(rabbit.method_6063() - 2, rabbit.method_6032(), 1e-4);
		assertEquals(1, alfalfa.method_7947());
	}

	@Test
	void poopFillsCompostersFertilisesOrIsPlaced() {
		world.method_8501(new class_2338(2, Y, 0), class_2246.field_17563.method_9564());
		class_1799 poop = new class_1799(ModItems.BUNNY_POOP, 3);
		// The first poop goes into the empty composter and raises it to level 1.
		use(poop, 2, Y, 0);
		assertEquals(1, world.method_8320(new class_2338(2, Y, 0)).method_11654(class_2741.field_17586));
		// On plain ground at x 5, the poop must cause world event 1505 and be spent, leaving one.
		use(poop, 5, Y - 1, 0);
		assertEquals(1505, world.worldEvents.get(world.worldEvents.size() - 1).what());
		assertEquals(1, poop.method_7947());
		// While sneaking, the last poop is placed as a block at x 8 and the stack ends empty.
		player.method_5660(true);
		use(poop, 8, Y - 1, 0);
		assertEquals(ModBlocks.BUNNY_POOP, blockAt(8, Y, 0));
		assertTrue(poop.method_7960());
	}

	@Test
	void bottledUrineCompostsPoursAndIsDrunk() {
		world.method_8501(new class_2338(2, Y, 0), class_2246.field_17563.method_9564());
		// A plain click hands a compostable item to the composter; the bottle's own use needs sneaking.
		player.method_5660(true);
		use(new class_1799(ModItems.BOTTLED_BUNNY_URINE), 2, Y, 0);
		player.method_5660(false);
		assertEquals(1, world.method_8320(new class_2338(2, Y, 0)).method_11654(class_2741.field_17586));
		// After composting, the main hand must hold field_8469 instead of the bottle.
		assertTrue(player.method_6047().method_31574(class_1802.field_8469));
		// A plain click on the ground at x 4 must pour a urine block there and again leave
		// field_8469 in hand.
		use(new class_1799(ModItems.BOTTLED_BUNNY_URINE), 4, Y - 1, 0);
		assertEquals(ModBlocks.BUNNY_URINE, blockAt(4, Y, 0));
		assertTrue(player.method_6047().method_31574(class_1802.field_8469));
		useInAir(new class_1799(ModItems.BOTTLED_BUNNY_URINE));
		// Drinking must complete on the 32nd tick: after 31 ticks field_5916 is still absent, and
		// after one more it is present.
		game.tick(31);
		assertFalse(player.method_6059(class_1294.field_5916));
		game.tick(1);
		assertTrue(player.method_6059(class_1294.field_5916));
		assertTrue(player.method_6047().method_31574(class_1802.field_8469));
	}

	@Test
	void backpackEquipsOnOwnRabbit() {
		PetRabbitEntity rabbit = tamedRabbit();
		// The backpack must equip on the owner's rabbit and leave the hand empty.
		useOn(rabbit, new class_1799(ModItems.BUNNY_BACKPACK));
		assertTrue(rabbit.hasBackpack());
		assertTrue(player.method_6047().method_7960());
	}

	@Test
	void starfluffTuftBindsRecallsAndUnbinds() {
		PetRabbitEntity rabbit = tamedRabbit();
		class_1799 tuft = new class_1799(ModItems.STARFLUFF_TUFT);
		// A sneaking use on the rabbit binds the tuft, after which method_7958 on the stack is
		// true; a second sneaking use at the end unbinds it, making it false.
		player.method_5660(true);
		useOn(rabbit, tuft);
		assertTrue(tuft.method_7958());
		player.method_5660(false);
		// The rabbit is moved away and given a tick; the plain use in the air must then bring it
		// so method_5858 to the player is below 9, with the tuft put on method_7357.
		rabbit.method_5814(40.5, Y, 40.5);
		game.tick(1);
		useInAir(tuft);
		assertTrue(rabbit.method_5858(player) < 9, () -> rabbit.method_19538().toString());
		assertTrue(player.method_7357().method_7904(ModItems.STARFLUFF_TUFT));
		player.method_5660(true);
		useOn(rabbit, tuft);
		assertFalse(tuft.method_7958());
	}

	@Test
	void petRabbitEggsSpawnTheirTypeAndPersonality() {
		// Eight egg items, each paired with the entity type it must spawn; the second map gives
		// each type the personality it must start with.
		Map<class_1792, class_1299<PetRabbitEntity>> eggs = Map.of(
				ModItems.PET_RABBIT_SPAWN_EGG, ModEntities.PET_RABBIT, ModItems.BLACK_PET_RABBIT_SPAWN_EGG, ModEntities.BLACK_PET_RABBIT,
				ModItems.BLUE_PET_RABBIT_SPAWN_EGG, ModEntities.BLUE_PET_RABBIT, ModItems.YELLOW_PET_RABBIT_SPAWN_EGG, ModEntities.YELLOW_PET_RABBIT,
				ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG, ModEntities.SMALL_WHITE_PET_RABBIT, ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG, ModEntities.YELLOW_GRAY_PET_RABBIT,
				ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG, ModEntities.GOLDEN_PET_RABBIT, ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG, ModEntities.WHITE_GRAY_PET_RABBIT);
		Map<class_1299<PetRabbitEntity>, RabbitPersonality> personalities = Map.of(
				ModEntities.PET_RABBIT, RabbitPersonality.CAUTIOUS, ModEntities.BLACK_PET_RABBIT, RabbitPersonality.GENTLE,
				ModEntities.BLUE_PET_RABBIT, RabbitPersonality.BRAVE, ModEntities.YELLOW_PET_RABBIT, RabbitPersonality.CURIOUS,
				ModEntities.SMALL_WHITE_PET_RABBIT, RabbitPersonality.LUCKY, ModEntities.YELLOW_GRAY_PET_RABBIT, RabbitPersonality.LAZY,
				ModEntities.GOLDEN_PET_RABBIT, RabbitPersonality.AGGRESSIVE, ModEntities.WHITE_GRAY_PET_RABBIT, RabbitPersonality.WEIRD);
		// Each egg is used three blocks further along x, 3 to 24 whatever the map order, at z 6,
		// so the one-block boxes above the clicks never overlap.
		int x = 0;
		for (Map.Entry<class_1792, class_1299<PetRabbitEntity>> egg : eggs.entrySet()) {
			class_1799 stack = new class_1799(egg.getKey());
			use(stack, x += 3, Y - 1, 6);
			List<PetRabbitEntity> spawned = world.method_8390(PetRabbitEntity.class, new class_238(new class_2338(x, Y, 6)), e -> true);
			assertEquals(1, spawned.size(), egg.getKey()::toString);
			assertEquals(egg.getValue(), spawned.get(0).method_5864());
			assertEquals(personalities.get(egg.getValue()), spawned.get(0).getPersonality());
			// Each stack holds a single egg, so a successful spawn must leave it empty.
			assertTrue(stack.method_7960());
		}
	}

	@Test
	void cleanerEggSpawnsACleaner() {
		// Clicking the top of (3, Y - 1, 3) must put exactly one cleaner in the block above.
		use(new class_1799(ModItems.BUNNY_POOP_CLEANER_SPAWN_EGG), 3, Y - 1, 3);
		assertEquals(1, world.method_8390(BunnyPoopCleanerEntity.class, new class_238(new class_2338(3, Y, 3)), e -> true).size());
	}
}
