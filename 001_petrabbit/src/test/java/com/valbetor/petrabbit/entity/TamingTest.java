/*
 * Takes a wild pet rabbit through flight and taming in the shared test world. One test checks that
 * a nearby wolf drives the rabbit away. One checks everything a creative tame sets: owner, mode,
 * attack, personality, name, index entry, advancements and chat. One repeats survival carrot uses
 * until a tame sticks and checks the cost of each try.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import java.util.Set;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

/** Wild flight and taming. */
class TamingTest extends AbstractPetTest {
	/**
	 * Returns the criteria granted to the player for the advancement id petrabbit:path, read
	 * through method_14236 and resolved with method_3851.
	 */
	private Set<String> granted(String path) {
		return player().method_14236().grantedCriteria(game.server().method_3851().method_12896(new class_2960("petrabbit", path)));
	}

	@Test
	void wildRabbitFleesWolf() {
		PetRabbitEntity rabbit = rabbit(ModEntities.PET_RABBIT, 0.5, 10.5);
		mob(Mobs.WOLF, 0.5, 13.5);
		game.tick(10);
		// The rabbit starts at z 10.5 and the wolf at z 13.5, so after ten ticks being below 7.5
		// means the rabbit moved more than three blocks away from the wolf.
		assertTrue(rabbit.method_23321() < 7.5, () -> "rabbit at z " + rabbit.method_23321());
	}

	@Test
	void creativeTamingAlwaysSucceeds() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.GOLDEN_PET_RABBIT, 2.5, 2.5));
		assertTrue(rabbit.isPetRabbitTamed());
		assertEquals(player().method_5667(), rabbit.getPetRabbitOwnerUuid());
		assertEquals(PetRabbitEntity.PetMode.STAY, rabbit.getPetMode());
		assertTrue(rabbit.isAttackModeEnabled());
		assertEquals(PetRabbitEntity.RabbitPersonality.AGGRESSIVE, rabbit.getPersonality());
		assertFalse(rabbit.getPetName().isBlank());
		BunnyIndex.Entry entry = BunnyIndex.get(game.server()).byRabbit(rabbit.method_5667());
		assertNotNull(entry);
		assertEquals(rabbit.getPetName(), entry.name);
		assertEquals(player().method_5667(), entry.owner);
		assertEquals(Set.of("auto_unlock"), granted("root"));
		assertEquals(Set.of("rabbit_tame"), granted("tame_rabbit"));
		// Exactly two chat lines are expected: the tame message joined to the personality key,
		// then the hint.
		assertEquals(List.of("petrabbit.message.tamed - petrabbit.message.personality.aggressive", "petrabbit.message.hint"), texts());
	}

	@Test
	void survivalTamingCostsAnItemEachTryAndSucceedsSometimes() {
		PetRabbitEntity rabbit = rabbit(ModEntities.PET_RABBIT, 2.5, 2.5);
		class_1799 carrots = new class_1799(class_1802.field_8179, 64);
		int tries = 0;
		// The 64-try cap equals the stack size, so a long run of failures ends the loop and the
		// assertion below fails instead.
		while (!rabbit.isPetRabbitTamed() && tries < 64) {
			use(rabbit, carrots, false);
			tries++;
		}
		assertTrue(rabbit.isPetRabbitTamed());
		assertEquals(64 - tries, carrots.method_7947());
		// Each failed try before the final success sends one escaped message; for example, a tame
		// on the fourth carrot leaves 60 carrots and three such messages.
		assertEquals(tries - 1, texts().stream().filter("petrabbit.message.escaped"::equals).count());
	}
}
