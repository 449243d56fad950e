/*
 * Tests that a weird pet rabbit's summoned guard follows it, goes after hostiles and spares
 * allies. The single test runs one timeline on a fresh game and reads the guard's state at fixed
 * tick counts. The tame rabbit follows the player, a hostile approaches, and the guard that
 * appears is taken from the rabbit's surroundings. Each later step relies on the ticks already
 * elapsed, so the steps must stay in this order. The final pair of assertions checks that the
 * guard expires.
 */
package com.valbetor.petrabbit.ability;

import static com.valbetor.petrabbit.PetGame.follow;
import static com.valbetor.petrabbit.PetGame.tame;
import static com.valbetor.petrabbit.PetGame.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.WeirdZombieEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import net.minecraft.class_1642;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The guards a weird rabbit summons follow it, fight hostiles, spare allies and expire. */
class WeirdGuardTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own world and player.
	 */
	private final IntegratedGame game = new IntegratedGame("Player");

	@Test
	void guardsFollowTargetHostilesSpareAlliesAndExpire() {
		PetRabbitEntity rabbit = tame(game, ModEntities.WHITE_GRAY_PET_RABBIT, 2.5);
		follow(game, rabbit);
		class_1642 first = zombie(game, 7.5);
		// Two ticks give the rabbit time to react to the first hostile; the guard is then looked
		// up within 4 of the rabbit's box, and get(0) fails the test if none was summoned.
		game.tick(2);
		WeirdZombieEntity guard = game.world().method_8390(WeirdZombieEntity.class, rabbit.method_5829().method_1014(4), e -> true).get(0);
		assertEquals(game.player().method_5667(), guard.getOwnerId());
		// Discarding the first hostile, then waiting 20 ticks, clears the guard's target before
		// the second hostile is placed on the other side.
		first.method_31472();
		game.tick(20);

		class_1642 second = zombie(game, -6.5);
		game.tick(10);
		assertSame(second, guard.method_5968());
		second.method_31472();

		// Health is read before the two hits so the later equality proves that neither the
		// player's nor the rabbit's hit took any effect.
		float health = guard.method_6032();
		assertFalse(guard.method_5643(guard.method_48923().method_48812(game.player()), 5));
		assertFalse(guard.method_5643(guard.method_48923().method_48812(rabbit), 5));
		assertEquals(health, guard.method_6032());
		assertFalse(guard.method_18395(rabbit) || guard.method_18395(game.player()));

		// The guard is moved far from the rabbit; 40 ticks later it must be back within the bound
		// of 9, and the lambda builds the failure text only if it is not.
		guard.method_5814(30.5, 64, 0.5);
		game.tick(40);
		assertTrue(guard.method_5858(rabbit) < 9, () -> "guard at " + guard.method_19538());
		// Counting every tick since the guard appeared (2 + 20 + 10 + 40 + 11,800 = 11,872), the
		// guard is still present. After 200 more (12,072) it is gone, which brackets its lifetime.
		game.tick(11_800);
		assertFalse(guard.method_31481());
		game.tick(200);
		assertTrue(guard.method_31481());
	}
}
