/*
 * Exercises the pet rabbit alongside other mods' content, with one integrated game and its player
 * per test instance. Season commands change the fur-shedding interval. A feeding upgrade moved
 * into the rabbit's gear lets it eat alfalfa stored in its backpack. A high starbond level extends
 * an aura effect to a colony citizen, and a following rabbit attacks a dragon. Mob types from
 * other mods are looked up by id in the entity registry, so an id that is not registered makes the
 * test throw instead of spawning.
 */
package com.valbetor.petrabbit.compat;

import static com.valbetor.petrabbit.PetGame.follow;
import static com.valbetor.petrabbit.PetGame.tame;
import static com.valbetor.petrabbit.PetGame.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.screen.BunnyArmorScreenHandler;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The integrations with Serene Seasons, Sophisticated Backpacks, MineColonies and Ice and Fire, with their stand-ins loaded. */
class OtherModsTest {
	private final IntegratedGame game = new IntegratedGame("Player");
	private final class_3222 player = game.player();

	/**
	 * The cast is unchecked because the registry returns a general entity type; orElseThrow fails
	 * the test outright when the id is absent.
	 */
	@SuppressWarnings("unchecked")
	private class_1308 spawn(String id, double x) {
		return PetGame.spawn(game, (class_1299<class_1308>) class_7923.field_41177.method_17966(new class_2960(id)).orElseThrow(), x, 0.5);
	}

	/**
	 * Spawns a fresh rabbit and ticks once, then writes its data into an empty compound and reads
	 * back the total shed ticks; each call uses its own x so the rabbits stand apart.
	 */
	private int shedInterval(double x) {
		PetRabbitEntity rabbit = PetGame.spawn(game, ModEntities.BLUE_PET_RABBIT, x, 6.5);
		game.tick(1);
		return rabbit.method_5647(new class_2487()).method_10550("PetBunnyFurShedTotalTicks");
	}

	/**
	 * The normal range checked in the care tests is 9,000 to 18,000 ticks, so summer expects half
	 * (4,500 to 9,000) and winter double (18,000 to 36,000). Each season is set before its own
	 * rabbit spawns.
	 */
	@Test
	void sheddingIntervalHalvesInSummerAndDoublesInWinter() {
		game.command("/season set summer");
		int summer = shedInterval(2.5);
		game.command("/season set winter");
		int winter = shedInterval(4.5);
		assertTrue(summer >= 4_500 && summer <= 9_000, "summer " + summer);
		assertTrue(winter >= 18_000 && winter <= 36_000, "winter " + winter);
	}

	@Test
	void feedingUpgradeLetsTheRabbitEatFromItsBackpack() {
		PetRabbitEntity rabbit = tame(game, ModEntities.PET_RABBIT, 2.5, 2.5);
		player.method_31548().method_5447(1, new class_1799(ModItems.BUNNY_BACKPACK));
		player.method_31548().method_5447(2, new class_1799(class_7923.field_41178.method_17966(new class_2960("sophisticatedbackpacks:feeding_upgrade")).orElseThrow()));
		player.method_31548().method_5447(3, new class_1799(ModItems.ALFALFA, 2));
		use(game, rabbit, null, false);
		BunnyArmorScreenHandler handler = (BunnyArmorScreenHandler) player.field_7512;
		// Moves the backpack, the upgrade and the two alfalfa from player inventory slots 1 to 3
		// into the rabbit's gear, using handler index 42 + 27 + slot, the same offset the
		// gear-screen test uses for slot 1.
		for (int slot = 1; slot <= 3; slot++) handler.method_7593(42 + 27 + slot, 0, class_1713.field_7794, player);
		rabbit.method_6033(10.0F);
		game.tick(1);
		// One alfalfa heals 4 (10 to 14) and leaves one of the two in backpack slot 0, the same
		// gain as feeding by hand.
		assertEquals(14.0F, rabbit.method_6032());
		assertEquals(1, rabbit.getBackpackItem(0).method_7947());
	}

	@Test
	void mineColoniesCitizenIsAnAllyOfTheGentleAura() {
		// Starbond level 10 is set by a command addressed by the rabbit's display name; the
		// citizen two blocks away must carry the effect after one tick.
		PetRabbitEntity rabbit = tame(game, ModEntities.BLACK_PET_RABBIT, 2.5, 0.5);
		game.command("/petrabbit bunny " + rabbit.getDisplayPetName() + " starbond level set 10");
		class_1308 citizen = spawn("minecolonies:citizen", 4.5);
		game.tick(1);
		assertTrue(citizen.method_6059(class_1294.field_5924));
	}

	@Test
	void iceAndFireDragonIsAttackedAsHostile() {
		PetRabbitEntity rabbit = tame(game, ModEntities.GOLDEN_PET_RABBIT, 2.5, 0.5);
		// The rabbit is set to follow before the dragon appears four blocks away, and it has ten
		// ticks to bring the dragon below its maximum health.
		follow(game, rabbit);
		class_1308 dragon = spawn("iceandfire:fire_dragon", 6.5);
		game.tick(10);
		assertTrue(dragon.method_6032() < dragon.method_6063(), () -> "dragon health " + dragon.method_6032());
	}
}
