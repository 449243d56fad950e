/*
 * Uses pet items on rabbits: each spawn egg places its own rabbit type, alfalfa heals, the
 * backpack is fitted and then opens storage, and the Starfluff Tuft binds a rabbit and calls it
 * back. Each test checks the rabbit, the stack left in hand and any tag the item writes.
 */
package com.valbetor.petrabbit.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Items used on pet rabbits: the spawn eggs, alfalfa, the backpack and the Starfluff Tuft. */
class PetItemsTest extends PetGame {
	@Test
	void eachEggSpawnsItsOwnRabbitAtFullHealth() {
		// Eight eggs map to eight entity types; rabbits are placed two blocks apart from x -18
		// along z -20.
		Map<RegistryObject<Item>, RegistryObject<EntityType<PetRabbitEntity>>> eggs = Map.of(
				ModItems.PET_RABBIT_SPAWN_EGG, ModEntities.PET_RABBIT, ModItems.BLACK_PET_RABBIT_SPAWN_EGG, ModEntities.BLACK_PET_RABBIT,
				ModItems.BLUE_PET_RABBIT_SPAWN_EGG, ModEntities.BLUE_PET_RABBIT, ModItems.YELLOW_PET_RABBIT_SPAWN_EGG, ModEntities.YELLOW_PET_RABBIT,
				ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG, ModEntities.SMALL_WHITE_PET_RABBIT,
				ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG, ModEntities.YELLOW_GRAY_PET_RABBIT,
				ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG, ModEntities.GOLDEN_PET_RABBIT, ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG, ModEntities.WHITE_GRAY_PET_RABBIT);
		int x = -20;
		for (var egg : eggs.entrySet()) {
			PetRabbitEntity rabbit = place(egg.getKey().get(), PetRabbitEntity.class, new BlockPos(x += 2, 0, -20));
			// Each egg must give its own type with a personality set, full health and the egg used
			// up.
			assertEquals(egg.getValue().get(), rabbit.m_6095_(), egg.getKey().getId()::toString);
			assertNotNull(RabbitTameData.get(rabbit).getPersonality());
			assertEquals(rabbit.m_21233_(), rabbit.m_21223_());
			assertTrue(player.m_21205_().m_41619_());
		}
	}

	@Test
	void alfalfaHealsAnOwnedRabbitByFour() {
		PetRabbitEntity rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-8, 0, 8));
		// Health is set 6 below max; one alfalfa heals 4, leaving it 2 below, and one of the two
		// items is used.
		rabbit.m_21153_(rabbit.m_21233_() - 6);
		ItemStack alfalfa = new ItemStack(ModItems.ALFALFA.get(), 2);
		player.m_21008_(InteractionHand.MAIN_HAND, alfalfa);
		player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		assertEquals(rabbit.m_21233_() - 2, rabbit.m_21223_(), 1.0E-4);
		assertEquals(1, alfalfa.m_41613_());
	}

	@Test
	void backpackGoesOnAnOwnedRabbitAndOpensItsStorage() {
		PetRabbitEntity rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(8, 0, 8));
		// An empty-hand interaction before any backpack leaves menu slots 6 to 41, all 36 storage
		// slots, inactive.
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		List<Slot> storage = player.f_36096_.f_38839_.subList(6, 42);
		assertFalse(storage.stream().anyMatch(Slot::m_6659_));
		player.m_6915_();
		ItemStack backpack = new ItemStack(ModItems.BUNNY_BACKPACK.get());
		player.m_21008_(InteractionHand.MAIN_HAND, backpack);
		// Fitting the backpack uses up the stack and sets PetRabbitHasBackpack in the saved rabbit
		// data; the next interaction then shows all 36 storage slots active.
		player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		assertTrue(backpack.m_41619_());
		assertTrue(rabbit.m_20240_(new CompoundTag()).m_128471_("PetRabbitHasBackpack"));
		player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		assertTrue(player.f_36096_.f_38839_.subList(6, 42).stream().allMatch(Slot::m_6659_));
		player.m_6915_();
	}

	@Test
	void starfluffBindsAnOwnedRabbitAndRecallsIt() {
		PetRabbitEntity rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(12, 0, -8));
		ItemStack tuft = new ItemStack(ModItems.STARFLUFF_TUFT.get());
		player.m_21008_(InteractionHand.MAIN_HAND, tuft);
		// A sneaking use binds: the tuft's BoundBunnies list gets an entry with the rabbit's UUID
		// and the type rabbit.
		player.m_20260_(true);
		player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		player.m_20260_(false);
		CompoundTag bound = tuft.m_41783_().m_128437_("BoundBunnies", 10).m_128728_(0);
		assertEquals(rabbit.m_20148_(), bound.m_128342_("Id"));
		assertEquals("rabbit", bound.m_128461_("Type"));
		// The player moves about 32 blocks away; after one tick a plain use brings the rabbit
		// within 3 blocks (squared under 9) and puts the tuft on cooldown.
		player.m_6034_(-12.5, 0, 12.5);
		game.tick(1);
		game.useItem();
		assertTrue(rabbit.m_20280_(player) < 9.0, rabbit.m_20182_()::toString);
		assertTrue(player.m_36335_().m_41519_(tuft.m_41720_()));
	}
}
