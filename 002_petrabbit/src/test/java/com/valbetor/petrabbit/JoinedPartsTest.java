/*
 * Drives a started game through taming, guard summoning, cleaner placement and a help command, to
 * check that these features work in the running mod. Each test acts as the player through PetGame
 * helpers and then reads the world state, the saved data or the chat.
 */
package com.valbetor.petrabbit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The capability, the guards' and the cleaner's attributes and /bunnyshot reach the running part. */
class JoinedPartsTest extends PetGame {
	@Test
	void tamingLeavesRabbitTameDataReadable() {
		PetRabbitEntity rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(3, 0, 0));
		RabbitTameData data = RabbitTameData.get(rabbit);
		assertTrue(data.isTamed() && data.isOwner(game.player()));
		// Saving the rabbit to NBT shows the capability is attached under its registered key in
		// the ForgeCaps tag.
		assertTrue(rabbit.m_20240_(new CompoundTag()).m_128469_("ForgeCaps").m_128441_("petrabbit:rabbit_tame_data"));
	}

	@Test
	void weirdRabbitSummonsGuardsOfAllFourKinds() {
		PetRabbitEntity rabbit = tame(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-3, 0, 0));
		starbondLevel(rabbit, 10);
		aim(rabbit);
		game.client().keyPress(GLFW.GLFW_KEY_F, 0, GLFW.GLFW_PRESS);
		// The F press must leave the rabbit in FREE mode before a zombie is spawned near it at
		// (-3, 5).
		assertEquals(RabbitTameData.PetMode.FREE, RabbitTameData.get(rabbit).getMode());
		spawn(EntityType.f_20501_, -3, 5);
		Set<EntityType<?>> seen = new HashSet<>();
		// Over 100 ticks, every entity type ever loaded is collected, so guards that die or vanish
		// before the end still count.
		for (int i = 0; i < 100; i++) {
			game.tick(1);
			for (Entity e : game.level().m_8583_()) seen.add(e.m_6095_());
		}
		// The set's text is the failure message, so a failure lists which types did appear.
		assertTrue(seen.containsAll(Set.of(ModEntities.WEIRD_ZOMBIE.get(), ModEntities.WEIRD_SKELETON.get(),
				ModEntities.WEIRD_WITHER_SKELETON.get(), ModEntities.WEIRD_IRON_GOLEM.get())), seen::toString);
	}

	@Test
	void cleanerSpawnsFromItsEgg() {
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUNNY_POOP_CLEANER_SPAWN_EGG.get()));
		// Using the egg on top of the block at y -1 puts the cleaner at (0, 0, 4). The box around
		// that block, grown by 1, must hold exactly one cleaner.
		game.useItemOn(new BlockPos(0, -1, 4), Direction.UP);
		assertEquals(1, game.level().m_45976_(BunnyPoopCleanerEntity.class, new AABB(new BlockPos(0, 0, 4)).m_82400_(1.0)).size());
	}

	@Test
	void bunnyShotHelpAnswers() {
		// Only messages after this index belong to the help command.
		int from = game.messages().size();
		game.command("/bunnyshot help");
		// The first reply line starts with the usage of the prep subcommand.
		assertTrue(game.messages().get(from).text().getString().startsWith("/bunnyshot prep"));
	}
}
