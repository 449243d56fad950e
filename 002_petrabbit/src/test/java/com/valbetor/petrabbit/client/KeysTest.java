/*
 * Presses each of the mod's keys through the client and checks what changed: the Starbond panel
 * position, the screen that is open, and the aimed rabbit's mode, each with its chat message.
 * Before each test the client's m_91152_ is called with null and one tick passes, so every test
 * starts from the same screen state. The first two checks run after a tick; the mode check follows
 * the press with no tick between them.
 */
package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mod's three keys, pressed on the client (binding a carried rabbit to a hutch needs Carry On: compat/CarryOnTest). */
class KeysTest extends PetGame {
	@BeforeEach
	void nextTick() {
		game.client().m_91152_(null);
		game.tick(1);
	}

	@Test
	void hudKeyMovesTheStarbondPanel() {
		press(GLFW.GLFW_KEY_RIGHT_ALT);
		game.tick(1);
		// Right Alt must leave the panel at BOTTOM_LEFT, and the last chat message must carry the
		// translation key for that position.
		assertEquals(StarbondUiClientHandler.StarbondHudPosition.BOTTOM_LEFT, StarbondUiClientHandler.hudPosition());
		assertEquals("petrabbit.ui.starbond.position.bottom_left", lastMessage());
	}

	@Test
	void curiousPoolKeyOpensTheOverview() {
		press(GLFW.GLFW_KEY_K);
		game.tick(1);
		assertInstanceOf(CuriousPoolOverviewScreen.class, game.client().f_91080_);
		// K both opens CuriousPoolOverviewScreen as the client's f_91080_ and posts the requested
		// message.
		assertTrue(game.messages().stream().anyMatch(m -> m.text().getString().equals("petrabbit.message.curious_pool.requested")));
	}

	@Test
	void commandKeyCyclesTheAimedRabbitsMode() {
		PetRabbitEntity rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(3, 0, 0));
		game.tick(1);
		RabbitTameData.PetMode before = RabbitTameData.get(rabbit).getMode();
		Entity seen = game.client().f_91073_.m_6815_(rabbit.m_19879_());
		aim(seen);
		// The rabbit is aimed at through its client copy; after F the server-side data must
		// already hold a different mode, and the message key must start with
		// petrabbit.message.mode.
		press(GLFW.GLFW_KEY_F);
		assertNotEquals(before, RabbitTameData.get(rabbit).getMode());
		assertTrue(lastMessage().startsWith("petrabbit.message.mode."));
	}
}
