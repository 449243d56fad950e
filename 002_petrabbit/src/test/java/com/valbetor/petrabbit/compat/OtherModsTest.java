/*
 * Checks how pet rabbits interact with six other mods: handbook grants, seasonal shedding, collar
 * taming, backpack feeding, a citizen getting the gentle aura's effect and a dragon being
 * attacked. Each test spawns its own rabbits at separate floor spots and asserts through the tame
 * data, the persistent NBT or the player's inventory.
 */
package com.valbetor.petrabbit.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Patchouli, Serene Seasons, the xfox collar, Sophisticated Backpacks, MineColonies and Ice and Fire, with their stand-ins loaded. */
class OtherModsTest extends AbstractModsTest {
	/**
	 * Adds up the stack counts of guide books whose tag names the bunny handbook in every
	 * inventory slot, so a stack of two counts as 2.
	 */
	private static int handbooks() {
		Inventory inventory = game.player().m_150109_();
		int count = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (stack.m_41720_() == modItem("patchouli:guide_book").m_41720_() && "petrabbit:bunny_handbook".equals(stack.m_41784_().m_128461_("patchouli:book"))) count += stack.m_41613_();
		}
		return count;
	}

	@Test
	void handbookIsGivenOnceOnLoginAndOnTaming() {
		// One book was already given at login, and taming must not add another.
		assertEquals(1, handbooks());
		tame(ModEntities.PET_RABBIT, -6.5, -6.5);
		assertEquals(1, handbooks());
		game.player().m_150109_().m_6211_();
		// With the inventory cleared and the PlayerPersisted tag removed, the next taming hands
		// out exactly one book again.
		game.player().getPersistentData().m_128473_("PlayerPersisted");
		tame(ModEntities.PET_RABBIT, -8.5, -6.5);
		assertEquals(1, handbooks());
	}

	private static int shedInterval(double x) {
		PetRabbitEntity rabbit = spawn(ModEntities.BLUE_PET_RABBIT.get(), x, -12.5);
		game.tick(1);
		// One tick is enough for the new rabbit to write PetBunnyFurShedTotalTicks.
		return rabbit.getPersistentData().m_128451_("PetBunnyFurShedTotalTicks");
	}

	@Test
	void sheddingIntervalHalvesInSummerAndDoublesInWinter() {
		game.command("/season set summer");
		int summer = shedInterval(-12.5);
		game.command("/season set winter");
		int winter = shedInterval(-10.5);
		// Spring is set again so that later tests do not run in winter.
		game.command("/season set spring");
		// Summer must fall in 4 500–9 000 and winter in 18 000–36 000, half and double a 9 000–18
		// 000 range.
		assertTrue(summer >= 4_500 && summer <= 9_000, "summer " + summer);
		assertTrue(winter >= 18_000 && winter <= 36_000, "winter " + winter);
	}

	@Test
	void xfoxCollarTamesAtTheFirstTry() {
		PetRabbitEntity rabbit = spawn(ModEntities.PET_RABBIT.get(), 12.5, 12.5);
		game.player().m_21008_(InteractionHand.MAIN_HAND, modItem("xfoxmod:xfox_collar"));
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		assertTrue(RabbitTameData.get(rabbit).isTamed() && RabbitTameData.get(rabbit).isOwner(game.player()));
		// The collar is used up by the single interaction.
		assertTrue(game.player().m_21205_().m_41619_());
	}

	@Test
	void feedingUpgradeLetsTheRabbitEatFromItsBackpack() {
		ServerPlayer player = game.player();
		PetRabbitEntity rabbit = tame(ModEntities.PET_RABBIT, 2.5, -4.5);
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUNNY_BACKPACK.get()));
		// Interacting while holding the backpack is what lets the later interaction open the
		// backpack menu.
		player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		player.m_150109_().m_6836_(1, modItem("sophisticatedbackpacks:feeding_upgrade"));
		player.m_150109_().m_6836_(2, new ItemStack(ModItems.ALFALFA.get(), 2));
		player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		// Quick-moves menu slots 70 and 71 (42 + 27 + 1 and 2), which the test uses for the
		// upgrade and the alfalfa.
		for (int slot = 1; slot <= 2; slot++) player.f_36096_.m_150399_(42 + 27 + slot, 0, ClickType.QUICK_MOVE, player);
		player.m_6915_();
		game.client().m_91152_(null);
		// The rabbit is left 6 below its maximum; one tick later it has 4 back and one of the two
		// alfalfa remains.
		float hurt = rabbit.m_21233_() - 6.0F;
		rabbit.m_21153_(hurt);
		game.tick(1);
		assertEquals(hurt + 4.0F, rabbit.m_21223_());
		assertEquals(1, RabbitTameData.get(rabbit).getBackpackItem(0).m_41613_());
	}

	@Test
	void mineColoniesCitizenIsAnAllyOfTheGentleAura() {
		PetRabbitEntity rabbit = tame(ModEntities.BLACK_PET_RABBIT, 2.5, 4.5);
		starbondLevel(rabbit, 10);
		LivingEntity citizen = spawn("minecolonies:citizen", 4.5, 4.5);
		game.tick(1);
		// One tick after the citizen spawns, it already has the effect from the level-10 rabbit.
		assertTrue(citizen.m_21023_(MobEffects.f_19605_));
	}

	@Test
	void iceAndFireDragonIsAttackedAsHostile() {
		PetRabbitEntity rabbit = tame(ModEntities.GOLDEN_PET_RABBIT, -2.5, 2.5);
		commandKey(rabbit);
		LivingEntity dragon = spawn("iceandfire:fire_dragon", -6.5, 2.5);
		// Forty ticks is the time allowed for the golden rabbit to hurt the dragon at all.
		game.tick(40);
		assertTrue(dragon.m_21223_() < dragon.m_21233_(), () -> "dragon health " + dragon.m_21223_());
	}
}
