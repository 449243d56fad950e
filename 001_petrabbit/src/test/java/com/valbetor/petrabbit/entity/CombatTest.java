/*
 * Checks a tamed rabbit's combat: hitting back when attacked, lunging at a hostile mob, and which
 * hits it cancels. The follower helper sneak-uses twice, going from STAY to FREE to FOLLOW, so the
 * rabbit is following before a zombie appears.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.registry.ModEntities;
import net.minecraft.class_1299;
import net.minecraft.class_1493;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;

/** Combat and protection. */
class CombatTest extends AbstractPetTest {
	private PetRabbitEntity follower(class_1299<PetRabbitEntity> type, double x, double z) {
		PetRabbitEntity rabbit = tame(rabbit(type, x, z));
		use(rabbit, class_1799.field_8037, true);
		use(rabbit, class_1799.field_8037, true);
		return rabbit;
	}

	@Test
	void hitRabbitRetaliates() {
		PetRabbitEntity rabbit = follower(ModEntities.PET_RABBIT, 2.5, 0.5);
		class_1642 zombie = mob(PetGame.ZOMBIE, 3.5, 0.5);
		assertTrue(rabbit.method_5643(zombie.method_48923().method_48812(zombie), 1.0F));
		game.tick(2);
		// The zombie starts at 20 and loses the rabbit's 2 damage scaled by 0.92, leaving 18.16;
		// it also records the rabbit as its last attacker.
		assertEquals(20.0F - 2.0F * 0.92F, zombie.method_6032(), 1.0E-4F);
		assertEquals(rabbit, zombie.method_6065());
	}

	@Test
	void aggressiveRabbitLungesAtHostileAndHitsForItsDamage() {
		PetRabbitEntity rabbit = follower(ModEntities.GOLDEN_PET_RABBIT, 2.5, 0.5);
		class_1642 zombie = mob(PetGame.ZOMBIE, 6.5, 0.5);
		game.tick(1);
		// On the first tick the rabbit must be moving along x at more than 0.5 toward the zombie
		// four blocks away.
		assertTrue(rabbit.method_18798().field_1352 > 0.5, () -> "velocity " + rabbit.method_18798());
		game.tick(9);
		// The golden rabbit's hit is 6 scaled by 0.92, leaving 14.48 after ten ticks in all.
		assertEquals(20.0F - 6.0F * 0.92F, zombie.method_6032(), 1.0E-4F);
	}

	@Test
	void ownerAndPredatorHitsAreCancelled() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 2.5, 0.5));
		class_1493 wolf = mob(Mobs.WOLF, 3.5, 0.5);
		// The wolf is given the rabbit as its target. A cancelled hit returns false, clears that
		// target and leaves the rabbit's health at 16.
		wolf.method_5980(rabbit);
		assertFalse(rabbit.method_5643(player().method_48923().method_48812(player()), 4.0F));
		assertFalse(rabbit.method_5643(wolf.method_48923().method_48812(wolf), 4.0F));
		assertNull(wolf.method_5968());
		assertEquals(16.0F, rabbit.method_6032());
		// With friendly protection off, the owner's 4-damage hit lands and takes health from 16 to
		// 12.
		game.command("/petrabbit friendlyprotect false");
		assertTrue(rabbit.method_5643(player().method_48923().method_48812(player()), 4.0F));
		assertEquals(12.0F, rabbit.method_6032());
	}
}
