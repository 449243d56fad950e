/*
 * Checks curious treasure pools end to end: a static setup gives a 16 by 16 square of chunks a
 * desert biome holder, one test reads the desert pool's variants straight from CuriousPoolManager,
 * and two tests tick the shared game until a tamed rabbit produces a find. ids turns pool entries
 * into item registry id strings, so lists can be compared with literal ids. The game, level and
 * player come from PetGame and are shared across the class, so the biome map written in desert
 * stays in place for every test.
 */
package com.valbetor.petrabbit.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.curious.CuriousPoolManager.EntryView;
import com.valbetor.petrabbit.curious.CuriousPoolManager.PoolKey;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Curious pools come from the CSV; a curious rabbit's dig rolls from the pool of the biome it stands in. */
class CuriousTreasureTest extends PetGame {
	/**
	 * Pool key of dimension id then biome id; the same biome id keys the Holder built in desert,
	 * so the biome the rabbit stands in and the pool lookup agree.
	 */
	static final PoolKey DESERT = new PoolKey(new ResourceLocation("overworld"), new ResourceLocation("desert"));

	@BeforeAll
	static void desert() {
		// A fresh reference holder keyed by the desert biome id wraps an empty Biome.
		Holder<Biome> desert = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, DESERT.biome()), new Biome());
		// Chunks -8 through 7 on both axes, 256 in all, so a rabbit spawned near the origin or
		// moved to -60,-60 (chunk -4,-4) still stands in the desert.
		for (int x = -8; x < 8; x++) for (int z = -8; z < 8; z++) game.level().biomes.put(ChunkPos.m_45589_(x, z), desert);
	}

	static List<String> ids(List<EntryView> entries) {
		// Keeps entry order and maps each entry's stack item to its id string, such as
		// "minecraft:sand".
		return entries.stream().map(e -> BuiltInRegistries.f_257033_.m_7981_(e.stack().m_41720_()).toString()).toList();
	}

	@Test
	void poolsAreBuiltFromTheCsvRows() {
		// Variant 0's entries come back in CSV row order.
		List<EntryView> initial = CuriousPoolManager.variantView(game.level().m_7654_(), DESERT, 0).entries();
		assertEquals(List.of("minecraft:sand", "minecraft:cactus", "minecraft:dead_bush", "minecraft:gold_nugget", "minecraft:enchanted_book"), ids(initial));
		// The five weights sum to 10000 (3500+2500+2000+1500+500).
		assertEquals(List.of(3500, 2500, 2000, 1500, 500), initial.stream().map(EntryView::weight).toList());
		// Variant 1 is a different list: its first entry is red sand where variant 0 has sand.
		assertEquals("minecraft:red_sand", ids(CuriousPoolManager.variantView(game.level().m_7654_(), DESERT, 1).entries()).get(0));
		// Pools are loaded beyond the overworld too: the nether's soul sand valley key is among
		// the keys.
		assertTrue(CuriousPoolManager.keys().contains(new PoolKey(new ResourceLocation("the_nether"), new ResourceLocation("soul_sand_valley"))));
	}

	@Test
	void aDigGivesTheOwnerAnItemOfTheDesertPool() {
		PetRabbitEntity rabbit = tame(ModItems.YELLOW_PET_RABBIT_SPAWN_EGG.get(), 2, 2, 10);
		mode(rabbit, RabbitTameData.PetMode.FOLLOW);
		List<String> pool = ids(CuriousPoolManager.variantView(game.level().m_7654_(), DESERT, 0).entries());
		List<ItemStack> found = new ArrayList<>();
		// Ticks one at a time for at most 2600 ticks and stops once any non-empty stack is seen,
		// either an ItemEntity stack around the rabbit or one of the player's slots 0 to 40. The
		// list is only filled in the tick the loop stops, so a size of exactly 1 means a single
		// find arrived in one place.
		for (int i = 0; i < 2600 && found.isEmpty(); i++) {
			game.tick(1);
			Stream.concat(game.level().m_45976_(ItemEntity.class, rabbit.m_20191_().m_82400_(24.0)).stream().map(ItemEntity::m_32055_),
					IntStream.range(0, 41).mapToObj(game.player().m_150109_()::m_8020_)).filter(s -> !s.m_41619_()).forEach(found::add);
		}
		assertEquals(1, found.size());
		// The find must be an item of the desert pool's variant 0; found::toString supplies the
		// failure message only when the check fails.
		assertTrue(pool.contains(BuiltInRegistries.f_257033_.m_7981_(found.get(0).m_41720_()).toString()), found::toString);
	}

	@Test
	void aDigWhileTheOwnerIsFarDropsTheFindAndKeepsTheItemWaitingForHim() {
		// The rabbit is put in FREE mode, given a pending bunny poop delivery and a treasure
		// cooldown of 0, then moved to -60,0,-60, away from the owner, so its next dig cannot be
		// handed over.
		PetRabbitEntity rabbit = tame(ModItems.YELLOW_PET_RABBIT_SPAWN_EGG.get(), -6, 2, 10);
		RabbitTameData data = RabbitTameData.get(rabbit);
		data.setMode(RabbitTameData.PetMode.FREE);
		data.setPendingDelivery(new ItemStack(ModItems.BUNNY_POOP.get()), false);
		data.setOverworldTreasureCd(0);
		rabbit.m_6021_(-60, 0, -60);
		List<ItemEntity> found = List.of();
		// Polls up to 100 ticks for an ItemEntity close to the rabbit.
		for (int i = 0; i < 100 && found.isEmpty(); i++) {
			game.tick(1);
			found = game.level().m_45976_(ItemEntity.class, rabbit.m_20191_().m_82400_(3.0));
		}
		// The dig's find is dropped beside the rabbit, and the earlier pending delivery is still
		// the bunny poop, not replaced by the find.
		assertEquals(1, found.size());
		assertEquals(ModItems.BUNNY_POOP.get(), data.getPendingDelivery().m_41720_());
	}
}
