/*
 * Checks how a lucky rabbit's aura changes the loot a nearby player gets. One rabbit is tamed once
 * for the whole class and must give active tier 5 after 10 ticks; each test then makes loot near
 * the player, from a chest filled from a test loot table, a broken block, a broken toilet holding
 * poop and a player kill, and counts what comes out.
 */
package com.valbetor.petrabbit.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.handler.LuckyAuraHandler;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Near a level-10 lucky rabbit (tier 5) the player's loot grows: chest loot, block drops, looting. */
class LuckyLootTest extends PetGame {
	@BeforeAll
	static void luckyRabbit() {
		tame(ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG.get(), 1, 0, 10);
		game.tick(10);
		assertEquals(5, LuckyAuraHandler.getActiveTier(game.player()));
	}

	@Test
	void chestLootGetsOneMoreOfEachStack() {
		BlockPos pos = new BlockPos(0, 0, 3);
		game.level().m_46597_(pos, Blocks.f_50087_.m_49966_());
		ChestBlockEntity chest = (ChestBlockEntity) game.level().m_7702_(pos);
		// Seed 1 fixes the roll; opening the chest fills it, and at tier 5 slot 0 holds the
		// expected item, the first two slots hold 4 each and slot 2 stays empty.
		chest.m_59626_(new ResourceLocation("petrabbit", "chests/lucky_test"), 1L);
		game.useItemOn(pos, Direction.UP);
		game.tick(1);
		assertTrue(chest.m_8020_(0).m_150930_(Items.f_42619_));
		assertEquals(List.of(4, 4, 0), List.of(chest.m_8020_(0).m_41613_(), chest.m_8020_(1).m_41613_(), chest.m_8020_(2).m_41613_()));
	}

	@Test
	void aBrokenBlockDropsOneMore() {
		BlockPos pos = new BlockPos(-3, 0, 0);
		// The single stack dropped by the broken block must hold 2, one more than the drop without
		// the aura.
		game.level().m_46597_(pos, Blocks.f_50034_.m_49966_());
		assertTrue(game.breakBlock(pos));
		game.tick(1);
		List<ItemEntity> drops = game.level().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1.0));
		assertEquals(2, drops.get(0).m_32055_().m_41613_());
	}

	@Test
	void aBrokenToiletSpillsItsPoopWithNoneAdded() {
		BlockPos pos = new BlockPos(3, 0, 0);
		game.level().m_46597_(pos, ModBlocks.CHERRY_BUNNY_TOILET.get().m_49966_());
		BunnyToiletBlockEntity toilet = (BunnyToiletBlockEntity) game.level().m_7702_(pos);
		// Three poop are stored, and breaking gives exactly 3 poop in all, so the aura adds
		// nothing to stored contents.
		for (int i = 0; i < 3; i++) toilet.addPoop();
		assertTrue(game.breakBlock(pos));
		game.tick(1);
		List<ItemEntity> poop = game.level().m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1.5), e -> e.m_32055_().m_150930_(ModItems.BUNNY_POOP.get()));
		assertEquals(3, poop.stream().mapToInt(e -> e.m_32055_().m_41613_()).sum());
	}

	@Test
	void aKillByThePlayerHasLootingThree() {
		List<Integer> looting = new ArrayList<>();
		// A lowest-priority listener records the looting level of each drops event from here on; a
		// zombie at 0.5 health dies from one player hit, so the list must hold just 3.
		MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDropsEvent.class, (LivingDropsEvent e) -> looting.add(e.getLootingLevel()));
		Zombie zombie = zombie(0.5, 2.0);
		zombie.m_21153_(0.5F);
		game.player().m_5706_(zombie);
		assertEquals(List.of(3), looting);
	}
}
