package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.registry.ModSounds;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.IntegratedGame;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the client draws over the game for a rabbit: the Starbond panel, the icons above it, the brave laser; and the ball's kick sound. */
class HudTest {
	@TempDir
	static Path dir;
	static IntegratedGame game;

	@BeforeAll
	static void start() { game = new IntegratedGame(dir, "Dev"); }

	@AfterAll
	static void stop() { game.stop(); }

	static PetRabbitEntity tame(Item egg, BlockPos at) {
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(egg));
		game.useItemOn(at.m_7495_(), Direction.UP);
		PetRabbitEntity rabbit = game.level().m_45976_(PetRabbitEntity.class, new AABB(at).m_82400_(1.0)).get(0);
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42619_, 64));
		for (int i = 0; i < 64 && !RabbitTameData.get(rabbit).isTamed(); i++) game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		game.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		return rabbit;
	}

	/** Vertices the next frame drew into render types named or textured with this text. */
	static int drawn(String type) {
		game.client().render(0, 0, 0);
		int n = 0;
		for (Map.Entry<RenderType, List<BufferBuilder.Vertex>> e : game.client().m_91269_().m_110104_().drawn.entrySet()) {
			if (e.getKey().toString().contains(type)) n += e.getValue().size();
		}
		return n;
	}

	@Test
	void starbondPanelShowsTheAimedRabbitsLevel() {
		PetRabbitEntity rabbit = tame(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(0, 0, 3));
		game.command("/petrabbit bunny " + RabbitTameData.get(rabbit).getPetName() + " starbond level set 4");
		game.tick(1);
		Entity seen = game.client().f_91073_.m_6815_(rabbit.m_19879_());
		game.client().f_91077_ = new EntityHitResult(seen, seen.m_20182_());
		game.client().render(0, 0, 0);
		List<GuiGraphics.Op> ops = game.client().lastGui.ops;
		GuiGraphics.Op body = ops.stream().filter(o -> String.valueOf(o.value()).equals("petrabbit:textures/gui/starbond_hud/happy_body.png")).findFirst().orElseThrow();
		assertEquals(128, body.w(), 0.01);
		assertTrue(ops.stream().anyMatch(o -> "Lv.4".equals(o.value())));
		game.client().f_91077_ = null;
	}

	@Test
	void warningIconShowsOverACautiousRabbitNearAHostile() {
		tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(6, 0, -6));
		Zombie zombie = EntityType.f_20501_.m_20615_(game.level());
		zombie.m_6034_(8, 0, -6);
		game.level().m_7967_(zombie);
		game.tick(20);
		assertTrue(drawn("warning.png") >= 4);
		zombie.m_146870_();
	}

	@Test
	void magnifierIconShowsOverACuriousRabbitNearSuspiciousSand() {
		PetRabbitEntity rabbit = tame(ModItems.YELLOW_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-6, 0, -6));
		game.level().m_46597_(new BlockPos(-8, -1, -6), Blocks.f_271439_.m_49966_());
		while (rabbit.f_19797_ <= 600) game.tick(1);
		assertTrue(drawn("magnifier_16x16.png") >= 4);
	}

	@Test
	void zzzIconShowsOverASleepingRabbit() {
		PetRabbitEntity rabbit = tame(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-6, 0, 6));
		RabbitTameData.get(rabbit).setNoCommandTicks(100_000);
		game.tick(2);
		assertTrue(drawn("zzz.png") >= 4);
	}

	@Test
	void braveBurstPreviewDrawsTheLaser() {
		game.command("/petrabbit preview brave_burst");
		game.tick(1);
		assertTrue(drawn("petrabbit_brave_solid") > 0);
	}

	@Test
	void kickedBallPlaysItsKickSoundOnTheClient() {
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUNNY_BALL.get()));
		game.player().m_20260_(true);
		game.useItemOn(new BlockPos(2, -1, 0), Direction.UP);
		game.player().m_20260_(false);
		BunnyBallEntity ball = game.level().m_45976_(BunnyBallEntity.class, new AABB(new BlockPos(2, 0, 0)).m_82400_(1.0)).get(0);
		game.player().m_5706_(ball);
		Level client = game.client().f_91073_;
		assertTrue(client.sounds.stream().anyMatch(s -> s.what() == ModSounds.BUNNY_BALL_KICK.get()));
	}
}
