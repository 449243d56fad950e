/*
 * Runs /bunnyshot prep, scene all and cleanup and checks the world each leaves behind. scene()
 * collects the live entities tagged petrabbit_bunnyshot. toilets() counts cherry bunny toilet
 * blocks at y 0 across x -16 to 16 and z -4 to 24. The scene test puts its own toilet down at (0,
 * 0, 3) first, so cleanup is checked to remove the scene's toilets while leaving that one in
 * place.
 */
package com.valbetor.petrabbit.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.StarbondHandler;
import com.valbetor.petrabbit.registry.ModBlocks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;

/** /bunnyshot builds its filming scenes in front of the player and takes them away again. */
class BunnyShotCommandTest extends PetGame {
	static List<Entity> scene() {
		List<Entity> out = new ArrayList<>();
		for (Entity e : game.level().m_8583_()) if (e.m_6084_() && e.m_19880_().contains("petrabbit_bunnyshot")) out.add(e);
		return out;
	}

	static int toilets() {
		int n = 0;
		for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-16, 0, -4), new BlockPos(16, 0, 24)))
			if (game.level().m_8055_(pos).m_60713_(ModBlocks.CHERRY_BUNNY_TOILET.get())) n++;
		return n;
	}

	@Test
	void prepStopsTheClockAndTheWeatherAtNoon() {
		// Time is set to 6000 through m_8606_ before prep; prep must keep it at 6000, leave both
		// weather flags false and turn both game rules off.
		game.level().m_8606_(0, 6000, true, true);
		game.command("/bunnyshot prep");
		assertEquals(6000L, game.level().m_46468_());
		assertFalse(game.level().m_46471_() || game.level().m_46470_());
		assertFalse(game.level().m_46469_().m_46207_(GameRules.f_46140_) || game.level().m_46469_().m_46207_(GameRules.f_46150_));
	}

	@Test
	void sceneAllBuildsEveryPieceAndCleanupRemovesThem() {
		BlockPos own = new BlockPos(0, 0, 3);
		game.level().m_46597_(own, ModBlocks.CHERRY_BUNNY_TOILET.get().m_49966_());
		game.command("/bunnyshot scene all");
		Map<String, PetRabbitEntity> rabbits = new HashMap<>();
		BunnyPoopCleanerEntity cleaner = null;
		for (Entity e : scene()) {
			if (e instanceof PetRabbitEntity r) rabbits.put(RabbitTameData.get(r).getPetName(), r);
			if (e instanceof BunnyPoopCleanerEntity c) cleaner = c;
		}
		// Rabbits are keyed by pet name, so two scene rabbits sharing a name would collapse into
		// one key and fail the comparison; all five must be owned by the player.
		assertEquals(Set.of("Shot-Hutch", "Shot-Toilet-A", "Shot-Toilet-B", "Shot-Starbond", "Shot-Blue"), rabbits.keySet());
		assertTrue(rabbits.values().stream().allMatch(r -> RabbitTameData.get(r).isOwner(game.player())));
		RabbitTameData hutched = RabbitTameData.get(rabbits.get("Shot-Hutch"));
		BlockPos hutchPos = hutched.getHutchPos();
		// The Shot-Hutch rabbit's recorded hutch position must hold a hutch bound back to that
		// rabbit.
		assertTrue(((BunnyHutchBlockEntity) game.level().m_7702_(hutchPos)).isBoundTo(rabbits.get("Shot-Hutch").m_20148_()));
		// Shot-Starbond's points must map to level 10 through StarbondHandler.levelFor, and
		// Shot-Blue's berserk tier must be 2.
		assertEquals(10, StarbondHandler.levelFor(RabbitTameData.get(rabbits.get("Shot-Starbond")).getStarbondPoints()));
		assertEquals(2, RabbitTameData.get(rabbits.get("Shot-Blue")).getBraveBerserkTier());
		assertEquals("Shot-Cleaner", cleaner.getCleanerLookupName());
		assertTrue(cleaner.hasWorkArea());
		// 3 is the test's own toilet plus two from the scene.
		assertEquals(3, toilets());

		game.command("/bunnyshot cleanup");
		assertTrue(scene().isEmpty());
		// After cleanup the block at the hutch position must pass m_60795_, and the only toilet
		// left is the test's own, still at (0, 0, 3).
		assertTrue(game.level().m_8055_(hutchPos).m_60795_());
		assertEquals(1, toilets());
		assertTrue(game.level().m_8055_(own).m_60713_(ModBlocks.CHERRY_BUNNY_TOILET.get()));
	}
}
