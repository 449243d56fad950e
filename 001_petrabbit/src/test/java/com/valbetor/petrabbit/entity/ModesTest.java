/*
 * Covers the owner's sneak-use controls and what the three modes do. A sneak-use with an empty
 * hand cycles the mode from STAY to FREE to FOLLOW and back to STAY. Sneak-using the item used for
 * breeding toggles attack, and the item used for taming toggles crop boost. Each change is
 * reported as an action-bar message key, and other players get a refusal instead.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.PetRabbitEntity.PetMode;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Owner sneak-use and the FOLLOW / STAY / FREE modes. */
class ModesTest extends AbstractPetTest {
	@Test
	void sneakUseCyclesModeTogglesAttackAndCropBoost() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.YELLOW_GRAY_PET_RABBIT, 2.5, 2.5));
		game.messages().clear();
		use(rabbit, class_1799.field_8037, true);
		assertEquals(PetMode.FREE, rabbit.getPetMode());
		use(rabbit, class_1799.field_8037, true);
		assertEquals(PetMode.FOLLOW, rabbit.getPetMode());
		use(rabbit, class_1799.field_8037, true);
		assertEquals(PetMode.STAY, rabbit.getPetMode());
		use(rabbit, class_1802.field_8071, true);
		assertFalse(rabbit.isAttackModeEnabled());
		use(rabbit, class_1802.field_8179, true);
		assertFalse(rabbit.canBoostCrops());
		assertEquals(List.of("petrabbit.message.mode.free", "petrabbit.message.mode.follow", "petrabbit.message.mode.stay",
				"petrabbit.message.attack.off", "petrabbit.message.cropboost.off"), texts());
		assertTrue(game.messages().stream().allMatch(m -> m.actionBar()));
	}

	@Test
	void nonOwnerIsRefused() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 2.5, 2.5));
		// The second player is placed at (3.5, 64, 3.5) and added to the server's player list.
		// Both of its attempts must leave the rabbit in STAY with attack on, and it must receive
		// two not-owner messages.
		class_3222 other = new class_3222(game.server(), world(), new GameProfile(UUID.randomUUID(), "Other"));
		other.method_5814(3.5, 64, 3.5);
		game.server().method_3760().method_14570(other);
		PetGame.use(other, rabbit, class_1799.field_8037, true);
		PetGame.use(other, rabbit, new class_1799(class_1802.field_8179), true);
		assertEquals(PetMode.STAY, rabbit.getPetMode());
		assertTrue(rabbit.isAttackModeEnabled());
		assertEquals(List.of("petrabbit.message.not_owner", "petrabbit.message.not_owner"), other.messages.stream().map(m -> m.text().getString()).toList());
	}

	/**
	 * Sneak-uses until the mode matches: STAY needs no uses, FREE one and FOLLOW two. A mode that
	 * the cycle never reaches would loop forever.
	 */
	private PetRabbitEntity tamedIn(PetMode mode, double x) {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, x, 0.5));
		while (rabbit.getPetMode() != mode) use(rabbit, class_1799.field_8037, true);
		return rabbit;
	}

	@Test
	void followWalksToOwnerAndTeleportsWhenFar() {
		// The rabbit 30 blocks out must be teleported to within 3 of the player on the first tick.
		// The one at 9.5 starts more than 4 away and must walk to within 4 over the next 60 ticks.
		PetRabbitEntity near = tamedIn(PetMode.FOLLOW, 9.5);
		PetRabbitEntity far = tamedIn(PetMode.FOLLOW, 30.5);
		game.tick(1);
		assertTrue(far.method_5739(player()) < 3.0F, () -> "far rabbit at " + far.method_19538());
		assertTrue(near.method_5739(player()) > 4.0F);
		game.tick(60);
		assertTrue(near.method_5739(player()) < 4.0F, () -> "near rabbit at " + near.method_19538());
	}

	@Test
	void stayHoldsPlaceAndFreeWanders() {
		PetRabbitEntity staying = tamedIn(PetMode.STAY, 9.5);
		PetRabbitEntity free = tamedIn(PetMode.FREE, -9.5);
		// After 600 ticks the STAY rabbit keeps its x and z within 1e-6, and the FREE one must end
		// more than one block from where it began.
		game.tick(600);
		assertEquals(9.5, staying.method_23317(), 1.0E-6);
		assertEquals(0.5, staying.method_23321(), 1.0E-6);
		assertTrue(free.method_5649(-9.5, 64, 0.5) > 1.0, () -> "free rabbit at " + free.method_19538());
	}
}
