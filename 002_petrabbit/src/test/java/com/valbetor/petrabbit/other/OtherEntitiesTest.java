/*
 * Sets up cleaners, weird guards, weird lightning and bunny balls in the shared test level and
 * lets real ticks and player interactions drive them. A LOWEST-priority listener records every
 * LivingDamageEvent into one shared list, so guard and lightning tests can check who was hit, by
 * whom and for how much. The cleaner helper places a cleaner, opens its menu and quick-moves
 * stacks into it, and the cleaner tests build on it. Blocks a test places are not cleared by the
 * AfterEach, so the leaves test removes its own blocks.
 */
package com.valbetor.petrabbit.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.AbstractWeirdGuardEntity;
import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.WeirdLightningEntity;
import com.valbetor.petrabbit.menu.BunnyPoopCleanerMenu;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.registry.ModSounds;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cleaner, the weird guards and lightning, and the bunny ball, as they run in the level; each test clears the level and closes menus after. */
class OtherEntitiesTest extends PetGame {
	/**
	 * Static and shared by every test, and emptied in clear so each test sees only its own damage.
	 */
	static final List<LivingDamageEvent> damage = new ArrayList<>();

	@BeforeAll
	static void listen() { MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, (LivingDamageEvent e) -> damage.add(e)); }

	@AfterEach
	void clear() {
		// Players are kept because the same player serves every test.
		for (Entity e : game.level().m_8583_()) if (!(e instanceof Player)) e.m_146870_();
		game.player().m_6915_();
		game.client().m_91152_(null);
		damage.clear();
	}

	/** The player places a cleaner from its egg, right-clicks it and shift-clicks each stack from the hotbar into it. */
	static BunnyPoopCleanerEntity cleaner(BlockPos at, ItemStack... stacks) {
		BunnyPoopCleanerEntity cleaner = place(ModItems.BUNNY_POOP_CLEANER_SPAWN_EGG.get(), BunnyPoopCleanerEntity.class, at);
		game.player().m_36157_(cleaner, InteractionHand.MAIN_HAND);
		// Right-clicking must have opened the cleaner menu; assertInstanceOf also returns it
		// already cast.
		BunnyPoopCleanerMenu menu = assertInstanceOf(BunnyPoopCleanerMenu.class, game.player().f_36096_);
		for (ItemStack stack : stacks) {
			game.player().m_150109_().m_6836_(0, stack);
			// The quick move targets the menu slot right after the cleaner's slots and 27
			// main-inventory slots, so the menu is expected to list the hotbar after those; if
			// INVENTORY_SIZE were 9, this would be slot 36.
			menu.m_150399_(BunnyPoopCleanerEntity.INVENTORY_SIZE + 27, 0, ClickType.QUICK_MOVE, game.player());
		}
		return cleaner;
	}

	@Test
	void cleanerMenuTakesThePlayersTools() {
		BunnyPoopCleanerEntity cleaner = cleaner(new BlockPos(3, 0, 3), new ItemStack(Items.f_42384_));
		assertTrue(cleaner.getCleanerInventory().getStackInSlot(0).m_150930_(Items.f_42384_));
		// The stack moves out of the player's slot 0 completely, leaving that slot empty.
		assertTrue(game.player().m_150109_().m_8020_(0).m_41619_());
	}

	@Test
	void cleanerShovelsPoopAndBottlesUrine() {
		BlockPos poop = new BlockPos(6, 0, 3), urine = new BlockPos(3, 0, 6);
		game.level().m_46597_(poop, ModBlocks.BUNNY_POOP.get().m_49966_());
		game.level().m_46597_(urine, ModBlocks.BUNNY_URINE.get().m_49966_());
		BunnyPoopCleanerEntity cleaner = cleaner(new BlockPos(3, 0, 3), new ItemStack(Items.f_42384_), new ItemStack(Items.f_42590_, 4));
		// The cleaner gets 300 ticks to reach and clear both spots.
		game.tick(300);
		assertTrue(game.level().m_8055_(poop).m_60795_() && game.level().m_8055_(urine).m_60795_());
		List<String> held = new ArrayList<>();
		// Each slot's toString has the form count then id, such as 1 petrabbit:bunny_poop;
		// containsAll ignores order and any other slots.
		for (int i = 0; i < BunnyPoopCleanerEntity.INVENTORY_SIZE; i++) held.add(cleaner.getCleanerInventory().getStackInSlot(i).toString());
		// Four bottles go in and one is filled with urine, so 3 are expected back alongside one
		// bottled urine and one poop.
		assertTrue(held.containsAll(List.of("1 petrabbit:bunny_poop", "1 petrabbit:bottled_bunny_urine", "3 minecraft:glass_bottle")), held::toString);
	}

	@Test
	void starfluffBindsTheCleanerAndCallsItToThePlayer() {
		BunnyPoopCleanerEntity cleaner = cleaner(new BlockPos(12, 0, 12));
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STARFLUFF_TUFT.get()));
		// The flag set true before the interaction and false after it is the condition under which
		// the tuft binds the cleaner.
		game.player().m_20260_(true);
		game.player().m_36157_(cleaner, InteractionHand.MAIN_HAND);
		game.player().m_20260_(false);
		game.tick(1);
		// Using the tuft with the cleaner already bound is what must bring it near the player.
		game.useItem();
		assertTrue(cleaner.m_20280_(game.player()) < 9.0, () -> cleaner.m_20182_().toString());
	}

	@Test
	void weirdGuardAttacksTheThreatAndLeavesWhenItsTimeIsUp() {
		PetRabbitEntity rabbit = tame(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 1);
		mode(rabbit, RabbitTameData.PetMode.FREE);
		Zombie zombie = zombie(5, 0);
		// The guard gets 40 ticks to appear and strike.
		game.tick(40);
		// Takes the first guard found within 8 of the rabbit's position.
		AbstractWeirdGuardEntity guard = game.level().m_45976_(AbstractWeirdGuardEntity.class, new AABB(rabbit.m_20183_()).m_82400_(8.0)).get(0);
		assertEquals(zombie, guard.m_5448_());
		assertTrue(damage.stream().anyMatch(e -> e.getEntity() == zombie && e.getSource().m_7639_() == guard));
		// The guard hit the zombie and nothing else.
		assertTrue(damage.stream().noneMatch(e -> e.getSource().m_7639_() == guard && e.getEntity() != zombie));
		CompoundTag tag = guard.m_20240_(new CompoundTag());
		// The saved LifeTicks must be within 2 of LIFE_TICKS minus the 40 ticks run; if LIFE_TICKS
		// were 200, any value from 158 to 162 passes.
		assertEquals(AbstractWeirdGuardEntity.LIFE_TICKS - 40, tag.m_128451_("LifeTicks"), 2);
		tag.m_128405_("LifeTicks", 1);
		// Loading the tag back with LifeTicks at 1 leaves the guard one tick, after which it must
		// be removed.
		guard.m_20258_(tag);
		game.tick(1);
		assertTrue(guard.m_213877_());
	}

	@Test
	void weirdLightningStrikesAfterItsDelayAndSplashesAround() {
		PetRabbitEntity rabbit = tame(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 1);
		Zombie target = zombie(8, 0), near = zombie(9, 0);
		WeirdLightningEntity lightning = new WeirdLightningEntity(game.level(), 8, 0, 0);
		// The rabbit is set as the strike's owner and the zombie at 8, 0 as its target.
		lightning.setStrikeContext(rabbit.m_20148_(), target.m_20148_());
		game.level().m_7967_(lightning);
		game.tick(WeirdLightningEntity.STRIKE_TICK - 1);
		// No damage may occur in the STRIKE_TICK minus 1 ticks before the strike.
		assertTrue(damage.isEmpty());
		game.tick(1);
		assertEquals(List.of(6.0F), damage.stream().filter(e -> e.getEntity() == target).map(LivingDamageEvent::getAmount).toList());
		// The target takes a single 6.0 hit and the zombie one block away takes a single 3.0 hit;
		// each list must have exactly one entry.
		assertEquals(List.of(3.0F), damage.stream().filter(e -> e.getEntity() == near).map(LivingDamageEvent::getAmount).toList());
		// Every recorded damage must be of the one damage type checked here.
		assertTrue(damage.stream().allMatch(e -> e.getSource().m_276093_(DamageTypes.f_268731_)));
		game.tick(WeirdLightningEntity.LIFETIME_TICKS - WeirdLightningEntity.STRIKE_TICK);
		// After the rest of LIFETIME_TICKS the lightning entity must be gone.
		assertTrue(lightning.m_213877_());
	}

	@Test
	void kickedBallRollsToRestAndTheClientHearsTheKick() {
		BunnyBallEntity ball = spawn(ModEntities.BUNNY_BALL.get(), 0.5, 2.5);
		game.tick(5);
		Level client = game.client().f_91073_;
		// Counting the sounds first means only those heard after the kick are searched.
		int heard = client.sounds.size();
		game.player().m_5706_(ball);
		assertTrue(client.sounds.subList(heard, client.sounds.size()).stream().anyMatch(s -> s.what() == ModSounds.BUNNY_BALL_KICK.get()));
		game.tick(100);
		// The ball must have travelled past 4, have no motion left at all (squared speed exactly
		// 0), and show a non-zero roll.
		assertTrue(ball.m_20189_() > 4.0 && ball.m_20184_().m_82556_() == 0.0 && ball.getRollX(1.0F) != 0.0F, () -> ball.m_20182_() + " " + ball.m_20184_());
	}

	@Test
	void kickedBallRollsIntoLeavesInItsPath() {
		List<BlockPos> leaves = List.of(new BlockPos(-1, 0, 3), new BlockPos(0, 0, 3), new BlockPos(1, 0, 3));
		// A row of three blocks across x -1 to 1 at z 3 lies in the ball's path.
		for (BlockPos pos : leaves) game.level().m_46597_(pos, Blocks.f_50050_.m_49966_());
		BunnyBallEntity ball = spawn(ModEntities.BUNNY_BALL.get(), 0.5, 1.5);
		game.tick(5);
		game.player().m_5706_(ball);
		game.tick(100);
		// The blocks are removed before asserting, because clear only removes entities.
		for (BlockPos pos : leaves) game.level().m_46597_(pos, Blocks.f_50016_.m_49966_());
		assertTrue(ball.m_20189_() > 3.0, () -> ball.m_20182_().toString());
	}

	@Test
	void ballOnMagmaBursts() {
		game.level().m_46597_(new BlockPos(-4, -1, -4), Blocks.f_50450_.m_49966_());
		BunnyBallEntity ball = ModEntities.BUNNY_BALL.get().m_20615_(game.level());
		// floor(-3.5) is -4, so the ball starts above the centre of the block placed at -4, -1,
		// -4.
		ball.m_6034_(-3.5, 1, -3.5);
		game.level().m_7967_(ball);
		game.tick(20);
		// Twenty ticks on that block must leave the ball no longer alive.
		assertFalse(ball.m_6084_());
	}
}
