/*
 * Tests an owner's care of a tamed rabbit: hand feeding, the 78-slot gear screen, breeding,
 * shearing, periodic fur shedding and the rabbit seeking wild alfalfa by itself. Taming through
 * the shared setup leaves the rabbit in STAY. Several tests then sneak-use once with an empty hand
 * to switch it to FREE before ticking the world.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.screen.BunnyArmorScreenHandler;
import java.util.List;
import java.util.Set;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

/** Healing, gear, breeding, shearing, shedding and foraging. */
class CareTest extends AbstractPetTest {
	/**
	 * One alfalfa from a stack of three heals the rabbit from 10 to 14, leaves two in the stack,
	 * and brings starbond to 10.
	 */
	@Test
	void ownerHealsWithAlfalfa() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 2.5, 2.5));
		rabbit.method_6033(10.0F);
		class_1799 alfalfa = new class_1799(ModItems.ALFALFA, 3);
		use(rabbit, alfalfa, false);
		assertEquals(14.0F, rabbit.method_6032());
		assertEquals(2, alfalfa.method_7947());
		assertEquals(10, rabbit.getStarbondPoints());
	}

	@Test
	void gearScreenOpensAndEquippingReappliesStats() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 2.5, 2.5));
		player().method_31548().method_5447(1, new class_1799(class_1802.field_8523));
		// An empty hand without sneaking opens the gear screen instead of cycling the mode.
		use(rabbit, class_1799.field_8037, false);
		BunnyArmorScreenHandler handler = assertInstanceOf(BunnyArmorScreenHandler.class, player().field_7512);
		assertEquals(78, handler.field_7761.size());
		assertEquals(rabbit, handler.getPreviewRabbit());
		// Index 42 + 27 + 1 is the handler slot for what was placed in player inventory slot 1;
		// the click moves it into the rabbit's armor slot 1, after which the attribute must read
		// 6.0.
		handler.method_7593(42 + 27 + 1, 0, class_1713.field_7794, player());
		assertTrue(rabbit.getArmor(1).method_31574(class_1802.field_8523));
		assertEquals(6.0, rabbit.method_26825(class_5134.field_23724));
	}

	@Test
	void tamedParentsBreedATamedBabyOfEitherType() {
		PetRabbitEntity a = tame(rabbit(ModEntities.PET_RABBIT, 4.5, 4.5));
		PetRabbitEntity b = tame(rabbit(ModEntities.BLACK_PET_RABBIT, 6.5, 4.5));
		// One sneak-use each moves both parents from STAY to FREE before they are fed.
		use(a, class_1799.field_8037, true);
		use(b, class_1799.field_8037, true);
		use(a, class_1802.field_8071, false);
		use(b, class_1802.field_8071, false);
		game.tick(100);
		// Babies are searched for in the first parent's box grown by 16 on every side. Exactly one
		// must appear within 100 ticks, of either parent's type, tamed to the player and in
		// FOLLOW.
		List<PetRabbitEntity> babies = world().method_8390(PetRabbitEntity.class, a.method_5829().method_1014(16), PetRabbitEntity::method_6109);
		assertEquals(1, babies.size());
		PetRabbitEntity baby = babies.get(0);
		assertTrue(Set.of(ModEntities.PET_RABBIT, ModEntities.BLACK_PET_RABBIT).contains(baby.method_5864()));
		assertTrue(baby.isPetRabbitTamed());
		assertEquals(player().method_5667(), baby.getPetRabbitOwnerUuid());
		assertEquals(PetRabbitEntity.PetMode.FOLLOW, baby.getPetMode());
	}

	@Test
	void shearingWhenHalfShedGivesFurStarbondAndWear() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 6.5, 6.5));
		class_1799 shears = new class_1799(class_1802.field_8868);
		// One tick comes first so the rabbit has a shedding total; a shear at this point is
		// refused with a message and drops nothing.
		game.tick(1);
		use(rabbit, shears, false);
		assertTrue(texts().contains("petrabbit.message.shear.not_ready"));
		assertTrue(dropped(ModItems.WHITE_BUNNY_FUR).isEmpty());
		// Waits half the total plus one tick, for example 6,001 ticks for a 12,000 total. A shear
		// then drops one fur, adds 10 starbond points and costs the shears one point of damage.
		game.tick(rabbit.method_5647(new class_2487()).method_10550("PetBunnyFurShedTotalTicks") / 2 + 1);
		int points = rabbit.getStarbondPoints();
		use(rabbit, shears, false);
		assertEquals(1, dropped(ModItems.WHITE_BUNNY_FUR).size());
		assertEquals(points + 10, rabbit.getStarbondPoints());
		assertEquals(1, shears.method_7919());
	}

	@Test
	void rabbitShedsFurEveryNineToEighteenThousandTicks() {
		tame(rabbit(ModEntities.BLUE_PET_RABBIT, 6.5, 6.5));
		int ticks = 0;
		// Ticks one at a time until blue fur lies near the origin, so the fur must first appear
		// after 9,001 to 18,001 ticks. If none appears, the loop stops at 18,002 and the check
		// fails.
		while (dropped(ModItems.BLUE_BUNNY_FUR).isEmpty() && ticks < 18_002) {
			game.tick(1);
			ticks++;
		}
		assertTrue(ticks >= 9_001 && ticks <= 18_001, "fur after " + ticks + " ticks");
	}

	@Test
	void hurtRabbitEatsNearbyWildAlfalfa() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 6.5, 6.5));
		// In FREE mode at health 8, the rabbit must reach the alfalfa block three blocks away
		// within 100 ticks, leaving air there and ending at health 12.
		use(rabbit, class_1799.field_8037, true);
		rabbit.method_6033(8.0F);
		class_2338 food = new class_2338(9, 64, 6);
		world().method_8501(food, ModBlocks.WILD_ALFALFA.method_9564());
		game.tick(100);
		assertTrue(world().method_8320(food).method_27852(class_2246.field_10124));
		assertEquals(12.0F, rabbit.method_6032());
	}
}
