package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModItems;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.IntegratedGame;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The mod's three keys, pressed on the client (binding a carried rabbit to a hutch needs Carry On: compat/CarryOnTest). */
class KeysTest {
	@TempDir
	static Path dir;
	static IntegratedGame game;

	@BeforeAll
	static void start() { game = new IntegratedGame(dir, "Dev"); }

	@AfterAll
	static void stop() { game.stop(); }

	@BeforeEach
	void nextTick() {
		game.client().m_91152_(null);
		game.tick(1);
	}

	static void press(int key) {
		game.client().keyPress(key, 0, GLFW.GLFW_PRESS);
		game.client().keyPress(key, 0, GLFW.GLFW_RELEASE);
	}

	static String lastMessage() { return game.messages().get(game.messages().size() - 1).text().getString(); }

	static PetRabbitEntity tame(Item egg, BlockPos at) {
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(egg));
		game.useItemOn(at.m_7495_(), Direction.UP);
		PetRabbitEntity rabbit = game.level().m_45976_(PetRabbitEntity.class, new AABB(at).m_82400_(1.0)).get(0);
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42619_, 64));
		for (int i = 0; i < 64 && !RabbitTameData.get(rabbit).isTamed(); i++) game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		game.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		return rabbit;
	}

	@Test
	void hudKeyMovesTheStarbondPanel() {
		press(GLFW.GLFW_KEY_RIGHT_ALT);
		game.tick(1);
		assertEquals(StarbondUiClientHandler.StarbondHudPosition.BOTTOM_LEFT, StarbondUiClientHandler.hudPosition());
		assertEquals("petrabbit.ui.starbond.position.bottom_left", lastMessage());
	}

	@Test
	void curiousPoolKeyOpensTheOverview() {
		press(GLFW.GLFW_KEY_K);
		game.tick(1);
		assertInstanceOf(CuriousPoolOverviewScreen.class, game.client().f_91080_);
		assertTrue(game.messages().stream().anyMatch(m -> m.text().getString().equals("petrabbit.message.curious_pool.requested")));
	}

	@Test
	void commandKeyCyclesTheAimedRabbitsMode() {
		PetRabbitEntity rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(3, 0, 0));
		game.tick(1);
		RabbitTameData.PetMode before = RabbitTameData.get(rabbit).getMode();
		Entity seen = game.client().f_91073_.m_6815_(rabbit.m_19879_());
		game.client().f_91077_ = new EntityHitResult(seen, seen.m_20182_());
		press(GLFW.GLFW_KEY_F);
		assertNotEquals(before, RabbitTameData.get(rabbit).getMode());
		assertTrue(lastMessage().startsWith("petrabbit.message.mode."));
	}
}
