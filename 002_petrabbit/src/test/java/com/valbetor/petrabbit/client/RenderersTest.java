/*
 * Places entities, blocks and items, ticks the game, then reads what the client drew through
 * drawn(...), keyed by texture or render type name. Most checks are a count or the presence of
 * vertices. The baby test compares the heights of two vertex sets, the parasol test checks the
 * colour channels of vertices, and the icon test reads sprites straight from a baked model. The
 * rabbit and sprite helpers are shared by several tests.
 */
package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Each renderer draws what its entity or block calls for, on the recording stand-in. */
class RenderersTest extends PetGame {
	/** A rabbit the player placed from its egg, the hand emptied after. */
	static PetRabbitEntity rabbit(Item egg, BlockPos at) {
		PetRabbitEntity rabbit = place(egg, PetRabbitEntity.class, at);
		hold(ItemStack.f_41583_);
		return rabbit;
	}

	@Test
	void rabbitRendererPicksTheTextureOfEachType() {
		rabbit(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(3, 0, 6));
		rabbit(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(5, 0, 6));
		game.tick(1);
		// Both rabbits are drawn in the same tick, so each type must reach its own texture path.
		assertTrue(drawn("petrabbit:textures/entity/black_rabbit.png").size() > 0);
		assertTrue(drawn("petrabbit:textures/entity/golden_rabbit.png").size() > 0);
	}

	/** How tall the vertices stand: the highest less the lowest. */
	private static double height(List<BufferBuilder.Vertex> vertices) {
		// Only y is used; for an empty list the statistics give a max of -Infinity and a min of
		// +Infinity, so the height comes out as -Infinity rather than 0. For example, ys spanning
		// 0.1 to 0.6 give 0.5.
		DoubleSummaryStatistics ys = vertices.stream().mapToDouble(BufferBuilder.Vertex::y).summaryStatistics();
		return ys.getMax() - ys.getMin();
	}

	@Test
	void babyRabbitIsDrawnAtHalfTheHeightItHasGrownUp() {
		// Both parents are of the same type, so the baby and the grown-up are both measured under
		// yellow_gray_rabbit.png.
		List<PetRabbitEntity> parents = List.of(tamed(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-1, 0, -4)),
				tamed(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(1, 0, -4)));
		hold(new ItemStack(Items.f_42677_, 2));
		// Each parent gets two commandKey calls and then one m_36157_ with the main hand, which
		// holds the stack of two, one item per parent.
		for (PetRabbitEntity parent : parents) {
			commandKey(parent);
			commandKey(parent);
			game.player().m_36157_(parent, InteractionHand.MAIN_HAND);
		}
		game.tick(100);
		// After 100 ticks the baby is the first nearby rabbit whose m_6162_ is true; orElseThrow
		// fails the test if none exists.
		PetRabbitEntity baby = level.m_45976_(PetRabbitEntity.class, player.m_20191_().m_82400_(16)).stream().filter(PetRabbitEntity::m_6162_).findFirst().orElseThrow();
		parents.forEach(PetRabbitEntity::m_146870_);
		game.tick(1);
		// The baby is measured after m_146870_ has been called on both parents and a tick has
		// passed. It is measured again after m_146762_(0) and another tick, and the first height
		// must be half the second within 0.01; for example, 0.25 against 0.5.
		double babyHeight = height(drawn("yellow_gray_rabbit.png"));
		baby.m_146762_(0);
		game.tick(1);
		assertEquals(height(drawn("yellow_gray_rabbit.png")) / 2, babyHeight, 0.01);
	}

	@Test
	void backpackAndSteveHeadLayersFollowTheRabbitsGear() {
		PetRabbitEntity rabbit = rabbit(ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-3, 0, 6));
		tame(rabbit);
		game.tick(1);
		// Tamed but without gear, the rabbit must draw neither layer, so the sum of both counts
		// must be 0.
		assertEquals(0, drawn("bunny_backpack.png").size() + drawn("steve.png").size());
		// The backpack is used on the rabbit from the main hand, and the head slot gets the
		// f_42680_ stack; the player skin texture must then appear.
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
		// The preview's rabbit is the one of type BLUE_PET_RABBIT within 8 of the origin, and the
		// shell is looked for under a translucent render type with the white rabbit texture.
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
		rabbit(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-5, 0, 6));
		game.tick(1);
		assertTrue(drawn("petrabbit:textures/entity/white_gray_rabbit.png").size() > 0);
	}

	@Test
	void ballRendererDrawsTheBallsItem() {
		// The block-atlas count is taken first, so the check is on the difference: exactly 24 more
		// vertices once the large ball is placed.
		int before = drawn("textures/atlas/blocks.png").size();
		game.player().m_20260_(true);
		use(new ItemStack(ModItems.LARGE_BUNNY_BALL.get()), new BlockPos(-6, -1, -3));
		hold(ItemStack.f_41583_);
		game.player().m_20260_(false);
		game.tick(1);
		assertEquals(before + 24, drawn("textures/atlas/blocks.png").size());
	}

	@Test
	void weirdGuardsWearTheirSkins() {
		int x = -8;
		for (EntityType<?> type : List.of(ModEntities.WEIRD_ZOMBIE.get(), ModEntities.WEIRD_SKELETON.get(), ModEntities.WEIRD_WITHER_SKELETON.get(),
				ModEntities.WEIRD_IRON_GOLEM.get())) {
			// x is raised before each spawn, so the four guards stand at x -6, -4, -2 and 0 along
			// z -8.
			spawn(type, x += 2, -8);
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
		// One tick into the preview exactly 4 lightning vertices are drawn, and 17 ticks later
		// there must be more than 4.
		assertEquals(4, drawn("lightning").size());
		game.tick(17);
		assertTrue(drawn("lightning").size() > 4);
	}

	@Test
	void giantParasolRendererDrawsItsCanopyInTheParasolsColour() {
		use(new ItemStack(ModItems.GIANT_SUMMER_PARASOL_RED.get()), new BlockPos(10, -1, 10));
		hold(ItemStack.f_41583_);
		game.tick(1);
		// Each vertex colour is split into red, green and blue bytes by shifts of 16, 8 and 0
		// masked with 255, and at least one cutout vertex must be within 1 of 0xB0, 0x2E and 0x26;
		// for example, 0xFFB12D26 passes.
		assertTrue(drawn("cutout").stream().anyMatch(v -> near(v.color() >> 16 & 255, 0xB0) && near(v.color() >> 8 & 255, 0x2E) && near(v.color() & 255, 0x26)));
	}

	/**
	 * True when the two channel values differ by at most 1 in either direction.
	 */
	static boolean near(int a, int b) { return Math.abs(a - b) <= 1; }

	@Test
	void itemIconModelsShowTheFlatIconInGuisOnly() {
		// The inventory variant of bunny_ball must give the gui_icon sprite in the GUI context and
		// the plain item sprite in the FIXED context.
		BakedModel model = game.client().m_91304_().m_119422_(new ModelResourceLocation(new ResourceLocation("petrabbit", "bunny_ball"), "inventory"));
		assertEquals("petrabbit:item/gui_icon/bunny_ball", sprite(model, ItemDisplayContext.GUI));
		assertEquals("petrabbit:item/bunny_ball", sprite(model, ItemDisplayContext.FIXED));
	}

	static String sprite(BakedModel model, ItemDisplayContext context) {
		// The sprite name comes from the first element of m_213637_ on the model that
		// applyTransform returns for the context, called with null arguments and a fresh random
		// source; an empty list fails at get(0).
		BakedModel shown = model.applyTransform(context, new PoseStack(), false);
		return shown.m_213637_(null, null, RandomSource.m_216327_()).get(0).m_173410_().toString();
	}
}
