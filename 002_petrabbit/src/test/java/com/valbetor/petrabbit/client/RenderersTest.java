package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.IntegratedGame;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each renderer draws what its entity or block calls for, on the recording stand-in. */
class RenderersTest {
	@TempDir
	static Path dir;
	static IntegratedGame game;

	@BeforeAll
	static void start() { game = new IntegratedGame(dir, "Dev"); }

	@AfterAll
	static void stop() { game.stop(); }

	static PetRabbitEntity spawn(Item egg, BlockPos at) {
		use(new ItemStack(egg), at.m_7495_());
		return game.level().m_45976_(PetRabbitEntity.class, new AABB(at).m_82400_(1.0)).get(0);
	}

	static void use(ItemStack stack, BlockPos on) {
		game.player().m_21008_(InteractionHand.MAIN_HAND, stack);
		game.useItemOn(on, Direction.UP);
		game.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
	}

	/** The vertices of the next frame drawn into render types named or textured with this text. */
	static List<BufferBuilder.Vertex> drawn(String type) {
		game.client().render(0, 0, 0);
		List<BufferBuilder.Vertex> out = new ArrayList<>();
		for (Map.Entry<RenderType, List<BufferBuilder.Vertex>> e : game.client().m_91269_().m_110104_().drawn.entrySet()) {
			if (e.getKey().toString().contains(type)) out.addAll(e.getValue());
		}
		return out;
	}

	@Test
	void rabbitRendererPicksTheTextureOfEachType() {
		spawn(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(3, 0, 6));
		spawn(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(5, 0, 6));
		game.tick(1);
		assertTrue(drawn("petrabbit:textures/entity/black_rabbit.png").size() > 0);
		assertTrue(drawn("petrabbit:textures/entity/golden_rabbit.png").size() > 0);
	}

	@Test
	void backpackAndSteveHeadLayersFollowTheRabbitsGear() {
		PetRabbitEntity rabbit = spawn(ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-3, 0, 6));
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42619_, 64));
		for (int i = 0; i < 64 && !RabbitTameData.get(rabbit).isTamed(); i++) game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		game.tick(1);
		assertEquals(0, drawn("bunny_backpack.png").size() + drawn("steve.png").size());
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUNNY_BACKPACK.get()));
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		rabbit.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42680_));
		game.tick(1);
		assertTrue(drawn("petrabbit:textures/entity/bunny_backpack.png").size() > 0);
		assertTrue(drawn("minecraft:textures/entity/player/wide/steve.png").size() > 0);
	}

	@Test
	void berserkShellGrowsAroundABraveRabbitInBurst() {
		String shell = "entity_translucent[petrabbit:textures/entity/white_rabbit.png]";
		game.command("/petrabbit preview brave_burst");
		PetRabbitEntity rabbit = game.level().m_45976_(PetRabbitEntity.class, new AABB(BlockPos.f_121853_).m_82400_(8.0)).stream()
				.filter(r -> r.m_6095_() == ModEntities.BLUE_PET_RABBIT.get()).findFirst().orElseThrow();
		game.tick(1);
		assertEquals(0, drawn(shell).size());
		while (rabbit.getBraveBerserkRenderLevel() < 5) game.tick(1);
		game.tick(1);
		drawn(shell);
		game.tick(20);
		assertTrue(drawn(shell).size() > 0);
	}

	@Test
	void weirdRabbitIsDrawnByItsOwnRenderer() {
		spawn(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-5, 0, 6));
		game.tick(1);
		assertTrue(drawn("petrabbit:textures/entity/white_gray_rabbit.png").size() > 0);
	}

	@Test
	void ballRendererDrawsTheBallsItem() {
		int before = drawn("textures/atlas/blocks.png").size();
		game.player().m_20260_(true);
		use(new ItemStack(ModItems.LARGE_BUNNY_BALL.get()), new BlockPos(-6, -1, -3));
		game.player().m_20260_(false);
		game.tick(1);
		assertEquals(before + 24, drawn("textures/atlas/blocks.png").size());
	}

	@Test
	void weirdGuardsWearTheirSkins() {
		int x = -8;
		for (EntityType<?> type : List.of(ModEntities.WEIRD_ZOMBIE.get(), ModEntities.WEIRD_SKELETON.get(), ModEntities.WEIRD_WITHER_SKELETON.get(),
				ModEntities.WEIRD_IRON_GOLEM.get())) {
			Entity guard = type.m_20615_(game.level());
			guard.m_6034_(x += 2, 0, -8);
			game.level().m_7967_(guard);
		}
		game.tick(1);
		for (String skin : List.of("zombie/zombie.png", "skeleton/skeleton.png", "skeleton/wither_skeleton.png", "iron_golem/iron_golem.png")) {
			assertTrue(drawn("minecraft:textures/entity/" + skin).size() > 0, skin);
		}
	}

	@Test
	void weirdLightningDrawsItsCloudThenTheBolt() {
		game.command("/petrabbit preview weird_lightning");
		game.tick(1);
		assertEquals(4, drawn("lightning").size());
		game.tick(17);
		assertTrue(drawn("lightning").size() > 4);
	}

	@Test
	void giantParasolRendererDrawsItsCanopyInTheParasolsColour() {
		use(new ItemStack(ModItems.GIANT_SUMMER_PARASOL_RED.get()), new BlockPos(10, -1, 10));
		game.tick(1);
		assertTrue(drawn("cutout").stream().anyMatch(v -> near(v.color() >> 16 & 255, 0xB0) && near(v.color() >> 8 & 255, 0x2E) && near(v.color() & 255, 0x26)));
	}

	static boolean near(int a, int b) { return Math.abs(a - b) <= 1; }

	@Test
	void itemIconModelsShowTheFlatIconInGuisOnly() {
		BakedModel model = game.client().m_91304_().m_119422_(new ModelResourceLocation(new ResourceLocation("petrabbit", "bunny_ball"), "inventory"));
		assertEquals("petrabbit:item/gui_icon/bunny_ball", sprite(model, ItemDisplayContext.GUI));
		assertEquals("petrabbit:item/bunny_ball", sprite(model, ItemDisplayContext.FIXED));
	}

	static String sprite(BakedModel model, ItemDisplayContext context) {
		BakedModel shown = model.applyTransform(context, new PoseStack(), false);
		return shown.m_213637_(null, null, RandomSource.m_216327_()).get(0).m_173410_().toString();
	}
}
