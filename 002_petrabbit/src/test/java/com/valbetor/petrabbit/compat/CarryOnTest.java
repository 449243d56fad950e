/*
 * Tests the Carry On integration: pickUp has a player interact with a rabbit while m_20260_ is
 * set, and the test then checks whether the rabbit was taken out of the world. A rabbit owned by
 * another player, or one asleep in the hutch it is bound to, must stay put. A rabbit its owner
 * picked up becomes bound to the hutch the client aims at when F is pressed and one tick passes.
 */
package com.valbetor.petrabbit.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Carry On: picking up someone else's or a sleeping rabbit is refused; a carried rabbit is bound to the aimed hutch. */
class CarryOnTest extends AbstractModsTest {
	/** The player stands at the origin facing the hutch placed on the z axis (+3 or -3); the client sees it there too. */
	private static BunnyHutchBlockEntity aimAtHutch(int z) {
		BlockPos pos = new BlockPos(0, 0, z);
		// The hutch is set in the server level so it has a block entity, and in the client level
		// so the client's aim points at a block it can see.
		game.level().m_46597_(pos, ModBlocks.BUNNY_HUTCH.get().m_49966_());
		game.client().f_91073_.m_46597_(pos, ModBlocks.BUNNY_HUTCH.get().m_49966_());
		// Yaw 0 faces a hutch at +z and yaw 180 one at -z, matching the NORTH and SOUTH hit faces
		// below.
		game.player().m_7678_(0.5, 0, 0.5, z > 0 ? 0.0F : 180.0F, 20.0F);
		// The client's hit result is set directly, so the key press targets pos without any ray
		// cast.
		game.client().f_91077_ = new BlockHitResult(Vec3.m_82512_(pos), z > 0 ? Direction.NORTH : Direction.SOUTH, pos, false);
		return (BunnyHutchBlockEntity) game.level().m_7702_(pos);
	}

	private static void pickUp(ServerPlayer player, PetRabbitEntity rabbit) {
		player.m_20260_(true);
		player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		// Cleared again so the flag does not stay on for later interactions.
		player.m_20260_(false);
	}

	@Test
	void pickupOfAnotherPlayersRabbitIsCancelled() {
		PetRabbitEntity rabbit = tame(ModEntities.PET_RABBIT, -6.5, -6.5);
		pickUp(otherPlayer("Alex", -5.5, -6.5), rabbit);
		assertFalse(rabbit.m_213877_());
		// The rabbit must still be found by its UUID in the server level.
		assertEquals(rabbit, game.level().m_8791_(rabbit.m_20148_()));
	}

	@Test
	void pickupOfARabbitSleepingInItsHutchIsCancelled() {
		PetRabbitEntity rabbit = tame(ModEntities.PET_RABBIT, 2.5, 4.5);
		BunnyHutchBlockEntity hutch = aimAtHutch(3);
		game.command("/bunnyhutch bind " + RabbitTameData.get(rabbit).getPetName());
		assertTrue(hutch.isBoundTo(rabbit.m_20148_()));
		// Changes the rabbit's mode before time is moved, since the hutch-sleep loop depends on
		// it.
		commandKey(rabbit);
		game.level().m_8615_(14_000);
		// Waits up to 400 ticks for the rabbit to go to sleep in its hutch.
		for (int i = 0; i < 400 && !RabbitTameData.get(rabbit).isSleepingInHutch(); i++) game.tick(1);
		assertTrue(RabbitTameData.get(rabbit).isSleepingInHutch());
		pickUp(game.player(), rabbit);
		assertFalse(rabbit.m_213877_());
		assertTrue(RabbitTameData.get(rabbit).isSleepingInHutch());
		// The day time goes back to 1 000 so that later tests do not inherit 14 000.
		game.level().m_8615_(1_000);
	}

	@Test
	void carriedRabbitIsBoundToTheAimedHutch() {
		PetRabbitEntity rabbit = tame(ModEntities.BLACK_PET_RABBIT, -2.5, -4.5);
		pickUp(game.player(), rabbit);
		assertTrue(rabbit.m_213877_());
		BunnyHutchBlockEntity hutch = aimAtHutch(-3);
		// The tick afterwards lets the server handle the key and send the reply.
		press(GLFW.GLFW_KEY_F);
		game.tick(1);
		assertTrue(hutch.isBoundTo(rabbit.m_20148_()));
		// The last message is the untranslated key, checked only as a prefix.
		assertTrue(texts().get(texts().size() - 1).startsWith("petrabbit.message.hutch.carryon.success"), texts()::toString);
	}
}
