/*
 * Checks the twelve bunny balls as items and as entities: a sneaking use sets a ball down, a short
 * use places it where the player looks, a long use throws it, interacting while sneaking picks it
 * up and without sneaking kicks it, and a hit pushes it on. Before each test the player goes back
 * to the origin, facing along +z and not sneaking, and every ball in the test area is removed, so
 * balls() lists only this test's balls and get(0) is the one just placed.
 */
package com.valbetor.petrabbit.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The twelve bunny balls: placed, thrown, kicked and picked up again by the player. */
class BunnyBallItemTest extends PetGame {
	@BeforeEach
	void stand() {
		player.m_7678_(0.5, 0, 0.5, 0.0F, 0.0F);
		player.m_20260_(false);
		balls().forEach(BunnyBallEntity::m_146870_);
	}

	/**
	 * The box spans x and z from -24 to 24 and y from -2 to 8, which covers every spot the tests
	 * use.
	 */
	static List<BunnyBallEntity> balls() { return game.level().m_45976_(BunnyBallEntity.class, new AABB(-24, -2, -24, 24, 8, 24)); }

	@Test
	void eachBallIsSneakPlacedAndPickedUpAsItself() {
		List<RegistryObject<Item>> items = List.of(ModItems.BUNNY_BALL, ModItems.BUNNY_BALL_CORAL, ModItems.BUNNY_BALL_SUNSHINE,
				ModItems.BUNNY_BALL_SUNSET, ModItems.BUNNY_BALL_WATERMELON, ModItems.BUNNY_BALL_LAVENDER, ModItems.LARGE_BUNNY_BALL,
				ModItems.LARGE_BUNNY_BALL_CORAL, ModItems.LARGE_BUNNY_BALL_SUNSHINE, ModItems.LARGE_BUNNY_BALL_SUNSET,
				ModItems.LARGE_BUNNY_BALL_WATERMELON, ModItems.LARGE_BUNNY_BALL_LAVENDER);
		// The player sneaks for the whole loop, so each use sets a ball down and each interaction
		// picks it up.
		player.m_20260_(true);
		for (RegistryObject<Item> item : items) {
			ItemStack held = new ItemStack(item.get());
			player.m_21008_(InteractionHand.MAIN_HAND, held);
			// Each ball is set on top of block (0, -1, 3); the single-item stack must be empty,
			// and the item id in a failure names the variant that failed.
			game.useItemOn(new BlockPos(0, -1, 3), Direction.UP);
			assertEquals(0, held.m_41613_(), item.getId()::toString);
			BunnyBallEntity ball = balls().get(0);
			// Picking up removes the entity and gives back the very same item, so each variant
			// maps to itself; the hand is emptied before the next one.
			player.m_36157_(ball, InteractionHand.MAIN_HAND);
			assertTrue(ball.m_213877_());
			assertEquals(item.get(), player.m_21205_().m_41720_(), item.getId()::toString);
			player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		}
	}

	@Test
	void aTapPlacesWhereThePlayerLooksAndAHoldThrows() {
		// Looking 45 degrees down, a use on block (0, -1, 2) held only 3 ticks counts as a tap:
		// one of the two balls is placed near z 2.03.
		player.m_146926_(45.0F);
		ItemStack held = new ItemStack(ModItems.BUNNY_BALL_SUNSET.get(), 2);
		player.m_21008_(InteractionHand.MAIN_HAND, held);
		game.useItemOn(new BlockPos(0, -1, 2), Direction.UP);
		game.tick(3);
		player.m_21253_();
		BunnyBallEntity placed = balls().get(0);
		assertEquals(1, held.m_41613_());
		assertEquals(2.03, placed.m_20189_(), 0.05);
		// Looking level, a use held 35 ticks counts as a hold: the last ball is thrown, emptying
		// the stack, faster than 0.9 and past z 4 ten ticks later.
		player.m_146926_(0.0F);
		game.useItem();
		game.tick(35);
		player.m_21253_();
		assertEquals(0, held.m_41613_());
		BunnyBallEntity thrown = balls().stream().filter(b -> b != placed).findFirst().orElseThrow();
		assertTrue(thrown.m_20184_().m_82553_() > 0.9, thrown.m_20184_()::toString);
		game.tick(10);
		assertTrue(thrown.m_20189_() > 4.0, () -> "" + thrown.m_20189_());
	}

	@Test
	void playersKickTheBallAlongTheirAim() {
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LARGE_BUNNY_BALL_CORAL.get()));
		player.m_20260_(true);
		// The large ball is set on block (-6, -1, 1) while sneaking, then sneaking stops so the
		// next interaction kicks instead of picking up.
		game.useItemOn(new BlockPos(-6, -1, 1), Direction.UP);
		player.m_20260_(false);
		BunnyBallEntity ball = balls().get(0);
		// The player stands two blocks north of the ball facing +z; the kick gives it more than
		// 0.1 speed along +z and carries it past z 2 within 20 ticks.
		player.m_7678_(-5.5, 0, -0.5, 0.0F, 0.0F);
		player.m_36157_(ball, InteractionHand.MAIN_HAND);
		assertTrue(ball.m_20184_().f_82481_ > 0.1, ball.m_20184_()::toString);
		game.tick(20);
		double z = ball.m_20189_();
		assertTrue(z > 2.0, () -> "" + z);
		// From 1.5 blocks behind the ball's new spot on the same line, a hit pushes it on by more
		// than half a block in 10 ticks.
		player.m_7678_(ball.m_20185_(), 0, z - 1.5, 0.0F, 0.0F);
		player.m_5706_(ball);
		game.tick(10);
		assertTrue(ball.m_20189_() > z + 0.5, () -> "" + ball.m_20189_());
	}
}
