/*
 * Checks how a tamed rabbit behaves in each mode by spawning it near a placed owner, pressing the
 * command key to choose the mode, ticking the shared game and then reading positions, health and
 * tame data. The local pet helper relies on a fresh pet starting in STAY, with one press giving
 * FREE and two giving FOLLOW. Most checks tick one at a time up to a cap and then assert, so a
 * slow but correct behaviour passes while a missing one fails at the cap.
 */
package com.valbetor.petrabbit.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.BunnyHutchBlock;
import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.RabbitTameData.PetMode;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Pet rabbits in their modes: following, staying, roaming, sleeping in the hutch, eating, playing and fighting. */
class PetRabbitModesTest extends PetGame {
	/** A tamed rabbit at the spot, switched from STAY by the command key the given number of times (1 FREE, 2 FOLLOW). */
	static PetRabbitEntity pet(Item egg, BlockPos at, int presses) {
		PetRabbitEntity rabbit = tamed(egg, at);
		for (int i = 0; i < presses; i++) commandKey(rabbit);
		return rabbit;
	}

	static void moveOwner(double x, double z) { game.player().m_6021_(x, 0, z); }

	@Test
	void followingRabbitWalksToItsOwnerAndTeleportsWhenFarBehind() {
		moveOwner(0.5, 0.5);
		PetRabbitEntity rabbit = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(1, 0, 1), 2);
		// The owner steps 8.5 blocks west of the rabbit; after 200 ticks the follower must be
		// within 4 blocks (squared distance under 16).
		moveOwner(-7.5, 0.5);
		game.tick(200);
		assertTrue(rabbit.m_20280_(game.player()) < 16, rabbit::toString);
		// The owner then jumps about 20 blocks east; one tick is far too short to walk that, so
		// ending within 3 blocks (squared under 9) shows a teleport.
		moveOwner(12.5, 0.5);
		game.tick(1);
		assertTrue(rabbit.m_20280_(game.player()) < 9, rabbit::toString);
	}

	@Test
	void stayingRabbitKeepsItsPlaceLiesDownAndFallsAsleep() {
		moveOwner(0.5, 0.5);
		PetRabbitEntity rabbit = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-6, 0, -6), 0);
		RabbitTameData data = RabbitTameData.get(rabbit);
		Vec3 at = rabbit.m_20182_();
		// The owner walks away, so the staying rabbit must not follow.
		moveOwner(8.5, 8.5);
		// After 2400 ticks the action type reads 4 and the rabbit is awake; 1200 ticks later it
		// sleeps, and across all 3600 ticks it has moved less than 0.1 block (squared distance
		// under 0.01).
		game.tick(2400);
		assertEquals(4, data.getActionType());
		assertFalse(data.isSleeping());
		game.tick(1200);
		assertTrue(data.isSleeping());
		assertTrue(rabbit.m_20238_(at) < 0.01, rabbit::toString);
	}

	@Test
	void freeRabbitWandersOnItsOwn() {
		moveOwner(4.5, -4.5);
		PetRabbitEntity rabbit = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(6, 0, -6), 1);
		Vec3 at = rabbit.m_20182_();
		double farthest = 0;
		// Every 20 ticks, up to 100 times, keeps the largest squared distance from the start;
		// reaching 1 means the rabbit has been a full block away.
		for (int i = 0; i < 100 && farthest < 1; i++) {
			game.tick(20);
			farthest = Math.max(farthest, rabbit.m_20238_(at));
		}
		assertTrue(farthest >= 1, rabbit::toString);
	}

	@Test
	void freeRabbitSleepsInItsBoundHutchAtNightAndLeavesAtDawn() {
		moveOwner(-9.5, 9.5);
		BlockPos hutchPos = new BlockPos(-10, 0, 13);
		// The hutch goes on top of the block below hutchPos, then a FREE rabbit spawns 4 blocks
		// west and 5 north of it.
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUNNY_HUTCH.get()));
		game.useItemOn(hutchPos.m_7495_(), Direction.UP);
		PetRabbitEntity rabbit = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-14, 0, 8), 1);
		RabbitTameData data = RabbitTameData.get(rabbit);
		game.player().m_146926_(14.5F);
		// Binding by the pet's name must report a result of 1.
		assertEquals(1, game.command("/bunnyhutch bind " + data.getPetName()));
		BunnyHutchBlockEntity hutch = (BunnyHutchBlockEntity) game.level().m_7702_(hutchPos);
		var state = game.level().m_8055_(hutchPos);
		// Day time 13000 is night; the rabbit then gets up to 400 ticks to reach the hutch and
		// sleep in it.
		game.level().m_8615_(13000);
		for (int i = 0; i < 400 && !data.isSleepingInHutch(); i++) game.tick(1);
		assertTrue(data.isSleepingInHutch());
		game.tick(20);
		// After 20 settling ticks it sits on the hutch's sleep position, and the hutch counts as
		// taken for a random UUID, that is for anyone but its sleeper.
		assertTrue(rabbit.m_20238_(BunnyHutchBlock.sleepPos(state, hutchPos)) < 0.01);
		assertTrue(hutch.isOccupiedByOther(UUID.randomUUID()));
		// Day time 24000 is the next dawn; within one tick the rabbit wakes, the hutch is free and
		// the rabbit stands on the exit position.
		game.level().m_8615_(24000);
		game.tick(1);
		assertFalse(data.isSleeping() || hutch.isOccupiedByOther(UUID.randomUUID()));
		assertTrue(rabbit.m_20238_(BunnyHutchBlock.exitPos(state, hutchPos)) < 0.01);
	}

	@Test
	void hurtRabbitEatsNearbyWildAlfalfaUntilItIsHealthy() {
		moveOwner(10.5, 10.5);
		PetRabbitEntity rabbit = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(10, 0, 12), 2);
		float max = rabbit.m_21233_();
		// Health starts 5 below max.
		rabbit.m_21153_(max - 5);
		// The near plant is 2 blocks east of the rabbit and the far one about 3.6 blocks away, so
		// the near one should be eaten first.
		BlockPos near = new BlockPos(12, 0, 12), far = new BlockPos(8, 0, 15);
		game.level().m_46597_(near, ModBlocks.WILD_ALFALFA.get().m_49966_());
		game.level().m_46597_(far, ModBlocks.WILD_ALFALFA.get().m_49966_());
		// Waits up to 600 ticks for the near plant to go; its spot is then air and health is max
		// minus 1, so one plant healed 4.
		for (int i = 0; i < 600 && game.level().m_8055_(near).m_60713_(ModBlocks.WILD_ALFALFA.get()); i++) game.tick(1);
		assertTrue(game.level().m_8055_(near).m_60795_());
		assertEquals(max - 1, rabbit.m_21223_());
		// 400 more ticks leave the far plant standing, so a rabbit one point short of max does not
		// go to eat again.
		game.tick(400);
		assertTrue(game.level().m_8055_(far).m_60713_(ModBlocks.WILD_ALFALFA.get()));
	}

	@Test
	void freeRabbitKicksABunnyBall() {
		moveOwner(-10.5, -10.5);
		PetRabbitEntity rabbit = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-12, 0, -12), 1);
		// Placing while sneaking sets the ball down two blocks west of the rabbit instead of
		// throwing it.
		game.player().m_20260_(true);
		BunnyBallEntity ball = place(ModItems.BUNNY_BALL.get(), BunnyBallEntity.class, new BlockPos(-14, 0, -12));
		game.player().m_20260_(false);
		Vec3 at = ball.m_20182_();
		// Waits up to 600 ticks for the ball to move half a block (squared distance 0.25) from
		// where it was set; a failure prints both entities.
		for (int i = 0; i < 600 && ball.m_20238_(at) < 0.25; i++) game.tick(1);
		assertTrue(ball.m_20238_(at) >= 0.25, () -> ball + " " + rabbit);
	}

	@Test
	void aggressiveRabbitFightsAZombieOnlyOutOfStayMode() {
		moveOwner(-15.5, -17.5);
		PetRabbitEntity rabbit = pet(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-17, 0, -20), 0);
		// A zombie spawns about two blocks from a golden rabbit left in STAY.
		Zombie zombie = spawn(EntityType.f_20501_, -14.5, -19.5);
		// 100 ticks with the zombie unhurt show STAY keeps the rabbit out of the fight.
		game.tick(100);
		assertEquals(zombie.m_21233_(), zombie.m_21223_());
		// One press gives FREE; the zombie must die within 600 ticks and the fight must earn at
		// least 25 Starbond points.
		commandKey(rabbit);
		for (int i = 0; i < 600 && zombie.m_6084_(); i++) game.tick(1);
		assertTrue(zombie.m_21224_());
		assertTrue(RabbitTameData.get(rabbit).getStarbondPoints() >= 25, () -> "points " + RabbitTameData.get(rabbit).getStarbondPoints());
	}
}
