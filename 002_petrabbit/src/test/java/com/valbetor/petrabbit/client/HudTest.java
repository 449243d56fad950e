/*
 * Sets up rabbit scenes, lets the game tick, then checks what the client put out: GUI draw ops for
 * the Starbond panel, vertices drawn per texture for mood icons and the brave laser, and sounds
 * recorded by the client level for the ball. Each test works on the game that PetGame provides.
 * Most scenes are built through the tame, spawn and place helpers at their own corner of the area.
 * The checks read game.client() after ticks rather than the server entities.
 */
package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.registry.ModSounds;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** What the client draws over the game for a rabbit: the Starbond panel, the icons above it, the brave laser; and the ball's kick sound. */
class HudTest extends PetGame {
	@Test
	void starbondPanelShowsTheAimedRabbitsLevel() {
		PetRabbitEntity rabbit = tame(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(0, 0, 3));
		starbondLevel(rabbit, 4);
		// After one tick the rabbit is fetched again from the client's f_91073_ level by the
		// server rabbit's m_19879_ value, and that client entity is the one aimed at.
		game.tick(1);
		Entity seen = game.client().f_91073_.m_6815_(rabbit.m_19879_());
		aim(seen);
		game.client().render(0, 0, 0);
		List<GuiGraphics.Op> ops = game.client().lastGui.ops;
		// orElseThrow fails the test if the panel body texture was never drawn; after
		// starbondLevel(rabbit, 4) the body must be 128 wide and the labels must read Lv.4 and
		// 16/16.
		GuiGraphics.Op body = ops.stream().filter(o -> String.valueOf(o.value()).equals("petrabbit:textures/gui/starbond_hud/happy_body.png")).findFirst().orElseThrow();
		assertEquals(128, body.w(), 0.01);
		assertTrue(ops.stream().anyMatch(o -> "Lv.4".equals(o.value())));
		assertTrue(ops.stream().anyMatch(o -> "16/16".equals(o.value())));
		game.client().f_91077_ = null;
	}

	@Test
	void warningIconShowsOverACautiousRabbitNearAHostile() {
		tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(6, 0, -6));
		Zombie zombie = spawn(EntityType.f_20501_, 8, -6);
		game.tick(20);
		// At least four vertices means at least one quad with the warning texture; the zombie
		// stands two blocks east of the rabbit.
		assertTrue(drawn("warning.png").size() >= 4);
		zombie.m_146870_();
	}

	@Test
	void magnifierIconShowsOverACuriousRabbitNearSuspiciousSand() {
		PetRabbitEntity rabbit = tame(ModItems.YELLOW_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-6, 0, -6));
		game.level().m_46597_(new BlockPos(-8, -1, -6), Blocks.f_271439_.m_49966_());
		while (rabbit.f_19797_ <= 600) game.tick(1);
		assertTrue(drawn("magnifier_16x16.png").size() >= 4);
	}

	@Test
	void zzzIconShowsOverASleepingRabbit() {
		PetRabbitEntity rabbit = tame(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-6, 0, 6));
		// 100_000 no-command ticks are written straight into the tame data instead of being waited
		// out, and two ticks then let the client draw.
		RabbitTameData.get(rabbit).setNoCommandTicks(100_000);
		game.tick(2);
		assertTrue(drawn("zzz.png").size() >= 4);
	}

	@Test
	void braveBurstPreviewDrawsTheLaser() {
		game.command("/petrabbit preview brave_burst");
		game.tick(1);
		List<BufferBuilder.Vertex> first = drawn("petrabbit_brave_solid");
		assertTrue(first.size() > 0);
		game.tick(10);
		// Vertices must exist after one tick and differ ten ticks later, so a laser drawn the same
		// way every frame fails.
		assertNotEquals(first, drawn("petrabbit_brave_solid"));
	}

	@Test
	void kickedBallPlaysItsKickSoundOnTheClient() {
		// m_20260_ is true only while the ball is placed and is cleared before the tick and the
		// m_5706_ call; the kick sound is then looked for among the client level's sounds, not the
		// server's.
		game.player().m_20260_(true);
		BunnyBallEntity ball = place(ModItems.BUNNY_BALL.get(), BunnyBallEntity.class, new BlockPos(2, 0, 0));
		game.player().m_20260_(false);
		game.tick(1);
		game.player().m_5706_(ball);
		Level client = game.client().f_91073_;
		assertTrue(client.sounds.stream().anyMatch(s -> s.what() == ModSounds.BUNNY_BALL_KICK.get()));
	}
}
