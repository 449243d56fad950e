/*
 * Each test tames one rabbit type at x 2.5 beside the player, optionally changes its mode, level
 * or settings, places blocks, and ticks to watch one ability reach the owner, a mob or the world.
 * Assertions read effects on the player and the zombie, block states, the inventory, item entities
 * on the ground and the rabbit's state flags. The tick counts used, such as 7300, 2390 plus 20,
 * and 400, are the thresholds the tests rely on.
 */
package com.valbetor.petrabbit.ability;

import static com.valbetor.petrabbit.PetGame.follow;
import static com.valbetor.petrabbit.PetGame.level;
import static com.valbetor.petrabbit.PetGame.tame;
import static com.valbetor.petrabbit.PetGame.use;
import static com.valbetor.petrabbit.PetGame.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import net.minecraft.class_1294;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_8174;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** Each peaceful personality's ability, driven from a tamed rabbit beside its owner. */
class PersonalityAbilityTest {
	private final IntegratedGame game = new IntegratedGame("Player");
	/**
	 * The game's player, who becomes the owner of every rabbit tamed here.
	 */
	private final class_3222 player = game.player();

	@Test
	void gentleGivesOwnerInAuraResistance() {
		// Taming alone, without FOLLOW, is enough for the aura to apply resistance after one tick.
		tame(game, ModEntities.BLACK_PET_RABBIT, 2.5);
		game.tick(1);
		assertTrue(player.method_6059(class_1294.field_5907));
		// Once the player is moved 28 blocks away, resistance must have lapsed within 45 ticks, so
		// it is not renewed outside the aura.
		player.method_5814(30.5, 64, 0.5);
		game.tick(45);
		assertFalse(player.method_6059(class_1294.field_5907));
	}

	@Test
	void luckyGivesOwnerLuck() {
		tame(game, ModEntities.SMALL_WHITE_PET_RABBIT, 2.5);
		game.tick(1);
		assertTrue(player.method_6059(class_1294.field_5926));
	}

	@Test
	void cautiousWakesWarnsAndBuffsOwnerByLevel() {
		PetRabbitEntity rabbit = tame(game, ModEntities.PET_RABBIT, 2.5);
		// After 7300 ticks the rabbit must be asleep.
		game.tick(7300);
		assertTrue(rabbit.isPetRabbitSleeping());
		// A zombie 6 blocks away must, within 10 ticks, wake the rabbit, set its warning, put an
		// effect on the zombie and buff the player.
		class_1642 zombie = zombie(game, 8.5);
		game.tick(10);
		assertFalse(rabbit.isPetRabbitSleeping());
		assertTrue(rabbit.isPetRabbitCautionWarningActive());
		assertTrue(zombie.method_6059(class_1294.field_5912));
		assertTrue(player.method_6059(class_1294.field_5904));
		level(game, rabbit, 10);
		while (!game.world().method_23886()) game.tick(20);
		game.tick(10);
		assertTrue(player.method_6059(class_1294.field_5913) && player.method_6059(class_1294.field_5925));
	}

	@Test
	void curiousBrushesSuspiciousSandAndCarriesTheFindToItsOwner() {
		PetRabbitEntity rabbit = tame(game, ModEntities.YELLOW_PET_RABBIT, 2.5);
		follow(game, rabbit);
		// Two suspicious sand blocks one below ground level, each loaded under the "item" key with
		// the same item. After 600 ticks the near one must have turned into field_10102 and the
		// item must be in the player's inventory.
		class_2338 near = new class_2338(3, 63, 2), far = new class_2338(-4, 63, -4);
		for (class_2338 pos : List.of(near, far)) {
			game.world().method_8501(pos, class_2246.field_42728.method_9564());
			class_2487 nbt = new class_2487();
			nbt.method_10566("item", new class_1799(class_1802.field_8477).method_7953(new class_2487()));
			((class_8174) game.world().method_8321(pos)).method_11014(nbt);
		}
		game.tick(600);
		assertTrue(game.world().method_8320(near).method_27852(class_2246.field_10102));
		assertTrue(player.method_31548().method_7379(new class_1799(class_1802.field_8477)));
		assertTrue(rabbit.isPetRabbitMagnifierActive());
	}

	@Test
	void curiousDigsTreasureWhenItsCooldownEnds() {
		PetRabbitEntity rabbit = tame(game, ModEntities.YELLOW_PET_RABBIT, 2.5);
		// With archeology off and delivery set to drop, the find lands as an item entity near the
		// rabbit instead of going to the owner.
		game.command("/petrabbit curious archeology false");
		game.command("/petrabbit curious delivery drop");
		follow(game, rabbit);
		// There is no item within 3 blocks at 2390 ticks but one by 2410, so the cooldown ends
		// within that 20-tick window.
		game.tick(2390);
		assertTrue(game.world().method_8390(class_1542.class, rabbit.method_5829().method_1014(3), e -> true).isEmpty());
		game.tick(20);
		assertFalse(game.world().method_8390(class_1542.class, rabbit.method_5829().method_1014(3), e -> true).isEmpty());
	}

	@Test
	void lazyBoneMealsCropsOnlyWithCropBoostOn() {
		PetRabbitEntity rabbit = tame(game, ModEntities.YELLOW_GRAY_PET_RABBIT, 2.5);
		follow(game, rabbit);
		List<class_2338> crops = List.of(new class_2338(2, 64, 3), new class_2338(3, 64, 3), new class_2338(4, 64, 3));
		for (class_2338 pos : crops) {
			// Farmland goes under each of three crop blocks in a row on the ground level near the
			// rabbit.
			game.world().method_8501(pos.method_10074(), class_2246.field_10362.method_9564());
			game.world().method_8501(pos, class_2246.field_10293.method_9564());
		}
		// Sneak-using a carrot toggles crop boost. The first toggle reports off, and 400 ticks
		// then leave every crop's age at 0. The second toggle turns it back on, and some crop must
		// then grow.
		use(game, rabbit, class_1802.field_8179, true);
		// Reads the key of the player's most recent message.
		assertEquals("petrabbit.message.cropboost.off", player.messages.get(player.messages.size() - 1).text().getString());
		game.tick(400);
		assertEquals(0, crops.stream().mapToInt(p -> game.world().method_8320(p).method_11654(class_2302.field_10835)).sum());
		use(game, rabbit, class_1802.field_8179, true);
		game.tick(400);
		assertTrue(crops.stream().mapToInt(p -> game.world().method_8320(p).method_11654(class_2302.field_10835)).sum() > 0);
	}
}
