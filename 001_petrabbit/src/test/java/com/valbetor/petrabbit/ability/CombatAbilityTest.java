/*
 * Each test tames one registered rabbit type, usually switches it to FOLLOW, spawns the test
 * zombie type at some x offset on flat ground, and ticks until the ability acts. The checks read
 * the rabbit's public state getters and vanilla health, effects and attribute modifiers. They pin
 * down concrete numbers: bonus health above base + 5 after 200 ticks, berserk at 20% of max health
 * from level 5, one guard plus lightning, and a single totem revival.
 */
package com.valbetor.petrabbit.ability;

import static com.valbetor.petrabbit.PetGame.follow;
import static com.valbetor.petrabbit.PetGame.level;
import static com.valbetor.petrabbit.PetGame.tame;
import static com.valbetor.petrabbit.PetGame.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.WeirdZombieEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1538;
import net.minecraft.class_1642;
import net.minecraft.class_5134;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The fighting personalities' abilities (aggressive, brave, weird) against a hostile. */
class CombatAbilityTest {
	/**
	 * The armour modifier id that the brave ability adds; FabricStartTest checks the same UUID.
	 */
	private static final UUID ARMOR_BREAK = UUID.fromString("c1cc7028-9dc3-4f89-8155-f770d58bf4ad");
	private final IntegratedGame game = new IntegratedGame("Player");

	/**
	 * The damage source is a mob attack by the zombie, so the rabbit sees a hostile attacker.
	 */
	private void hit(PetRabbitEntity rabbit, class_1642 by, float amount) {
		rabbit.method_5643(rabbit.method_48923().method_48812(by), amount);
	}

	@Test
	void aggressiveGrowsBonusHealthInCombatThenDecays() {
		PetRabbitEntity rabbit = tame(game, ModEntities.GOLDEN_PET_RABBIT, 2.5);
		follow(game, rabbit);
		float base = rabbit.method_6063();
		class_1642 zombie = zombie(game, 5.5);
		// With resistance at amplifier 4 for 2500 ticks, the zombie outlasts the 200-tick fight,
		// so combat is still active at the check.
		zombie.method_6092(new class_1293(class_1294.field_5907, 2500, 4));
		game.tick(200);
		assertTrue(rabbit.isPetRabbitCombatActive());
		assertTrue(rabbit.method_6063() > base + 5, () -> "max health " + rabbit.method_6063());
		// Removing the zombie ends combat; 2500 ticks later, max health must be back within 0.01
		// of base.
		zombie.method_31472();
		game.tick(2500);
		assertEquals(base, rabbit.method_6063(), 0.01);
	}

	@Test
	void braveBreaksHostileArmourThroughTheMixin() {
		PetRabbitEntity rabbit = tame(game, ModEntities.BLUE_PET_RABBIT, 2.5);
		follow(game, rabbit);
		// The level is set to 10 through the command before the zombie appears.
		level(game, rabbit, 10);
		class_1642 zombie = zombie(game, 4.5);
		// The owner's attack on the zombie is the only prompt; five ticks later the zombie must
		// carry the armour modifier and the effect.
		game.player().method_6121(zombie);
		game.tick(5);
		assertNotNull(zombie.method_5996(class_5134.field_23724).method_6199(ARMOR_BREAK));
		assertTrue(zombie.method_6059(class_1294.field_5912));
	}

	@Test
	void braveGoesBerserkAtLowHealthFromLevelFive() {
		PetRabbitEntity rabbit = tame(game, ModEntities.BLUE_PET_RABBIT, 2.5);
		follow(game, rabbit);
		level(game, rabbit, 4);
		class_1642 zombie = zombie(game, 4.5);
		// At level 4, a hit down to 1 health gives berserk tier 0, which shows that level 5 is the
		// threshold.
		hit(rabbit, zombie, rabbit.method_6032() - 1);
		game.tick(1);
		assertEquals(0, rabbit.getPetRabbitBerserkRenderTier());
		level(game, rabbit, 5);
		// At level 5, a further 1 damage at 1 health leaves the rabbit at 20% of max instead of
		// dead; with a max of 10 that would be 2.0.
		hit(rabbit, zombie, 1);
		game.tick(1);
		assertEquals(1, rabbit.getPetRabbitBerserkRenderTier());
		assertEquals(rabbit.method_6063() * 0.2F, rabbit.method_6032(), 0.01);
		float before = zombie.method_6032();
		// Over 100 ticks, the berserk rabbit must take more than 5 health off the zombie.
		game.tick(100);
		assertTrue(zombie.method_6032() < before - 5, () -> "zombie health " + zombie.method_6032());
	}

	@Test
	void weirdSummonsGuardsAndCallsLightning() {
		PetRabbitEntity rabbit = tame(game, ModEntities.WHITE_GRAY_PET_RABBIT, 2.5);
		follow(game, rabbit);
		class_1642 zombie = zombie(game, 7.5);
		// Within two ticks there must be exactly one WeirdZombieEntity within 4 blocks, registered
		// as the rabbit's guard, and a lightning entity within 1 block of the zombie. The zombie
		// must also have lost at least 5 health.
		game.tick(2);
		List<WeirdZombieEntity> guards = game.world().method_8390(WeirdZombieEntity.class, rabbit.method_5829().method_1014(4), e -> true);
		assertEquals(1, guards.size());
		assertTrue(rabbit.isRegisteredWeirdGuard(guards.get(0).method_5667()));
		assertFalse(game.world().method_8390(class_1538.class, zombie.method_5829().method_1014(1), e -> true).isEmpty());
		assertTrue(zombie.method_6032() <= zombie.method_6063() - 5);
	}

	@Test
	void weirdTotemRevivesOnce() {
		PetRabbitEntity rabbit = tame(game, ModEntities.WHITE_GRAY_PET_RABBIT, 2.5);
		// The zombie at x 30.5 only supplies the damage source, and the rabbit is left out of
		// FOLLOW.
		class_1642 zombie = zombie(game, 30.5);
		game.tick(2);
		// A 1000-damage hit is survived once, leaving half of max health and applying the effect;
		// the second identical hit kills the rabbit.
		hit(rabbit, zombie, 1000);
		assertTrue(rabbit.method_5805());
		assertEquals(rabbit.method_6063() / 2, rabbit.method_6032(), 0.01);
		assertTrue(rabbit.method_6059(class_1294.field_5924));
		hit(rabbit, zombie, 1000);
		assertFalse(rabbit.method_5805());
	}
}
