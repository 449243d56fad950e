/*
 * Checks that a tamed rabbit gains starbond points from elapsed ticks alone, reaching level 2
 * between 23,990 and 24,010 ticks, with one level-up chat line and a new method_6063 value of
 * 19.2.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Starbond progression and level-up. */
class StarbondTest extends AbstractPetTest {
	@Test
	void companionTimeLevelsUpWithChatAndStats() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 4.5, 0.5));
		game.messages().clear();
		game.tick(23_990);
		assertEquals(1, rabbit.getStarbondLevel());
		assertEquals(190, rabbit.getStarbondPoints());
		game.tick(20);
		assertEquals(2, rabbit.getStarbondLevel());
		assertEquals(List.of("petrabbit.starbond.levelup [" + rabbit.getPetName() + ", 2]"), texts());
		assertEquals(19.2F, rabbit.method_6063(), 1.0E-4F);
	}
}
