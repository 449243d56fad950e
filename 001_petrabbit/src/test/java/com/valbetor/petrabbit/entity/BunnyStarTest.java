/*
 * Covers what happens when a tamed rabbit is killed. A named rabbit is recorded in the bunny index
 * as returned to the Bunny Star and can be recalled with a Starfluff Tuft, while an unnamed one is
 * dropped from the index. A third test checks that only the wild rabbit despawns. Each death is a
 * single 100-damage mob attack, followed by 25 ticks before the index is read.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

/** Death, the Bunny Star and recall by the Starfluff Tuft; no despawn. */
class BunnyStarTest extends AbstractPetTest {
	@Test
	void namedRabbitReturnsToBunnyStarAndTuftRestoresItWithPenalty() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 6.5, 6.5));
		game.command("/petrabbit bunny " + rabbit.getPetName() + " name Fluffy");
		game.command("/petrabbit bunny Fluffy starbond set 45");
		class_1799 tuft = new class_1799(ModItems.STARFLUFF_TUFT);
		// The tuft is sneak-used on the living rabbit before its death, and the same stack is
		// later used in the air for the recall.
		use(rabbit, tuft, true);
		class_1642 zombie = mob(PetGame.ZOMBIE, 7.5, 6.5);
		game.messages().clear();
		rabbit.method_5643(zombie.method_48923().method_48812(zombie), 100.0F);
		game.tick(25);
		assertTrue(rabbit.method_31481());
		assertEquals("petrabbit.message.bunny_star.returned [Fluffy]", texts().get(0));
		BunnyIndex.Entry entry = BunnyIndex.get(game.server()).byRabbit(rabbit.method_5667());
		assertTrue(entry.returnedToBunnyStar);

		useInAir(tuft);
		// The recall must bring back an entity with the same UUID and name, 150 starbond points
		// and a position within 5 of the player, and it must clear the returned flag.
		PetRabbitEntity back = assertInstanceOf(PetRabbitEntity.class, world().method_14190(rabbit.method_5667()));
		assertEquals("Fluffy", back.getPetName());
		assertEquals(150, back.getStarbondPoints());
		assertTrue(back.method_5739(player()) < 5.0F);
		assertFalse(BunnyIndex.get(game.server()).byRabbit(rabbit.method_5667()).returnedToBunnyStar);
		game.tick(1);
		// Renders a client frame one tick after the recall and again 45 ticks later. The rabbit's
		// texture draws no vertices during the arrival and some once it is over.
		class_310.method_1551().method_1523(false);
		assertEquals(0, PetGame.vertices("white_rabbit.png"), "no body during the arrival");
		game.tick(45);
		class_310.method_1551().method_1523(false);
		assertTrue(PetGame.vertices("white_rabbit.png") > 0);
	}

	@Test
	void unnamedRabbitLeavesTheIndexOnDeath() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 6.5, 6.5));
		class_1642 zombie = mob(PetGame.ZOMBIE, 7.5, 6.5);
		rabbit.method_5643(zombie.method_48923().method_48812(zombie), 100.0F);
		game.tick(25);
		assertNull(BunnyIndex.get(game.server()).byRabbit(rabbit.method_5667()));
	}

	@Test
	void tamedRabbitNeverDespawnsButWildOneDoes() {
		PetRabbitEntity tamed = tame(rabbit(ModEntities.PET_RABBIT, 200.5, 0.5));
		PetRabbitEntity wild = rabbit(ModEntities.PET_RABBIT, -200.5, 0.5);
		game.tick(1);
		assertFalse(tamed.method_31481());
		assertTrue(wild.method_31481());
	}
}
