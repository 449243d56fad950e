/*
 * Exercises server-side jobs around pet rabbits. These are a one-time wild spawn when a forest
 * chunk loads, and a tuft recall of a rabbit whose chunk is unloaded. They also cover releasing
 * forced chunks when the server stops mid-recall, and dropping a stale or removed rabbit when its
 * chunk loads again. Starbond credit for hostile kills is checked last. boundFarRabbit builds the
 * shared setup: a tamed rabbit in chunk (10, 10), bound to the tuft, with the player far away.
 */
package com.valbetor.petrabbit.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.AbstractPetTest;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

/** Chunk spawning, queued recall, load/unload authority and kill credit. */
class HandlerJobsTest extends AbstractPetTest {
	/**
	 * One tuft per test instance, so the binding made in boundFarRabbit is the one later used by
	 * useInAir for recall.
	 */
	private final class_1799 tuft = new class_1799(ModItems.STARFLUFF_TUFT);

	/** A tamed rabbit standing in chunk (10, 10), bound to the tuft there by the player, who then walks home. */
	private PetRabbitEntity boundFarRabbit() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 165.5, 165.5));
		// The player stands one block from the rabbit to bind the tuft, then moves back to the
		// origin, well outside chunk (10, 10), which spans blocks 160 to 175.
		player().method_5814(164.5, 64, 165.5);
		use(rabbit, tuft, true);
		player().method_5814(0.5, 64, 0.5);
		return rabbit;
	}

	@Test
	void loadedForestChunkGetsOneWildRabbitOnce() {
		game.command("/petrabbit spawn commonchance 1");
		// Chunk (50, 50) is marked as forest before it loads; its blocks run from 800 to 815 on x
		// and z, which the box below covers.
		world().biomes.put(new class_1923(50, 50).method_8324(), new class_6880.class_6883<>(class_5321.method_29179(class_7924.field_41236, new class_2960("forest")), new class_1959()));
		player().method_5814(808.5, 64, 808.5);
		world().method_8497(50, 50);
		class_238 chunk = new class_238(800, 0, 800, 816, 128, 816);
		List<PetRabbitEntity> spawned = List.of();
		// Polls every tick, up to 500, and stops at the first tick that finds a rabbit in the
		// chunk.
		for (int i = 0; i < 500 && spawned.isEmpty(); i++) {
			game.tick(1);
			spawned = world().method_8390(PetRabbitEntity.class, chunk, e -> true);
		}
		assertEquals(1, spawned.size());
		assertEquals(ModEntities.PET_RABBIT, spawned.get(0).method_5864());
		assertFalse(spawned.get(0).isPetRabbitTamed());
		assertEquals(PetRabbitEntity.RabbitPersonality.CAUTIOUS, spawned.get(0).getPersonality());
		// Unloading and reloading the same chunk must not add a second rabbit, so the count stays
		// at 1.
		world().unloadChunk(50, 50);
		world().method_8497(50, 50);
		game.tick(2);
		assertEquals(1, world().method_8390(PetRabbitEntity.class, chunk, e -> true).size());
	}

	@Test
	void tuftQueuesRecallOfRabbitInUnloadedChunk() {
		PetRabbitEntity rabbit = boundFarRabbit();
		UUID id = rabbit.method_5667();
		world().unloadChunk(10, 10);
		// With its chunk unloaded, the rabbit can no longer be found by UUID; this is the case the
		// queued recall has to handle.
		assertNull(world().method_14190(id));
		game.messages().clear();
		// One tick passes before the tuft is used and one after; by then the rabbit must be loaded
		// again with method_5739 to the player below 5.
		game.tick(1);
		useInAir(tuft);
		game.tick(1);
		PetRabbitEntity back = assertInstanceOf(PetRabbitEntity.class, world().method_14190(id));
		assertTrue(back.method_5739(player()) < 5.0F);
		// The recall message carries the argument 1, and the second message names the teleported
		// rabbit.
		assertEquals(List.of("petrabbit.message.starfluff.recall [1]", "petrabbit.command.tp.done_single [" + back.getPetName() + "]"), texts());
	}

	@Test
	void recallStoppedWithTheServerFreesOnlyTheChunksItForced() {
		boundFarRabbit();
		world().unloadChunk(10, 10);
		// The test forces chunk (11, 10) itself, so after the stop, method_17984 must hold only
		// that chunk and nothing the recall forced.
		world().method_17988(11, 10, true);
		game.tick(1);
		useInAir(tuft);
		game.stop();
		assertEquals(Set.of(class_1923.method_8331(11, 10)), world().method_17984());
	}

	@Test
	void staleCopyLoadingAfterRecallIsDiscarded() {
		PetRabbitEntity rabbit = boundFarRabbit();
		game.command("/petrabbit bunny " + rabbit.getPetName() + " name Fluffy");
		world().unloadChunk(10, 10);
		class_3218 nether = game.server().method_3847(class_1937.field_25180);
		// Lays a 9 by 9 floor at y 63 around the nether origin, giving the player and the recalled
		// rabbit ground to stand on.
		for (int x = -4; x <= 4; x++)
			for (int z = -4; z <= 4; z++) nether.method_8501(new class_2338(x, 63, z), class_2246.field_10219.method_9564());
		player().method_48105(nether, 0.5, 64, 0.5, Set.of(), 0.0F, 0.0F);
		game.tick(1);
		useInAir(tuft);
		// The recall brings the rabbit into the nether beside the player.
		PetRabbitEntity restored = assertInstanceOf(PetRabbitEntity.class, nether.method_14190(rabbit.method_5667()));
		// Reloading overworld chunk (10, 10) brings back its saved copy of the rabbit. That copy
		// must be gone after a tick, while the nether rabbit lives on and the index still records
		// the nether as its level.
		world().method_8497(10, 10);
		game.tick(1);
		assertNull(world().method_14190(rabbit.method_5667()));
		assertTrue(restored.method_5805());
		assertEquals("minecraft:the_nether", BunnyIndex.get(game.server()).byRabbit(rabbit.method_5667()).level);
	}

	@Test
	void removedRabbitStaysGoneWhenItsChunkLoads() {
		PetRabbitEntity rabbit = boundFarRabbit();
		world().unloadChunk(10, 10);
		// The removal command runs while the chunk is unloaded, so the copy loaded afterwards must
		// not reappear and the index entry must stay gone.
		game.command("/bunnyremove " + rabbit.getPetName());
		world().method_8497(10, 10);
		game.tick(1);
		assertNull(world().method_14190(rabbit.method_5667()));
		assertNull(BunnyIndex.get(game.server()).byRabbit(rabbit.method_5667()));
	}

	@Test
	void hostileKillCreditsTheKillerRabbitAndOwnersRabbitsNearby() {
		PetRabbitEntity near = tame(rabbit(ModEntities.PET_RABBIT, 4.5, 0.5));
		PetRabbitEntity far = tame(rabbit(ModEntities.PET_RABBIT, 40.5, 0.5));
		class_1642 zombie = mob(PetGame.ZOMBIE, 2.5, 0.5);
		// The player kills a zombie two blocks from near, which gains 5 points, while far, 38
		// blocks from the zombie, gains none.
		zombie.method_5643(player().method_48923().method_48812(player()), 100.0F);
		assertEquals(5, near.getStarbondPoints());
		assertEquals(0, far.getStarbondPoints());
		class_1642 other = mob(PetGame.ZOMBIE, 42.5, 0.5);
		// A zombie killed by far itself credits far with 5 points, although the player is about 42
		// blocks away.
		other.method_5643(far.method_48923().method_48812(far), 100.0F);
		assertEquals(5, far.getStarbondPoints());
	}
}
