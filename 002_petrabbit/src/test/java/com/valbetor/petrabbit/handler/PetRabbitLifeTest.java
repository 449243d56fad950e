/*
 * Drives the shared game through long runs of ticks to check what happens to a tamed rabbit over
 * its life, from earning Starbond and shedding fur to dying, being recalled, spawning wild and
 * being shielded from hits. Small helpers seat the owner near a new pet, use an item on a rabbit
 * with or without sneaking, find dropped items near a spot and read recorded chat text. Tests note
 * the message count before an action and read from that index, so only the messages their own
 * action produced count. Each test works at its own spot in the level.
 */
package com.valbetor.petrabbit.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.RabbitTameData.PetMode;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** A pet rabbit's life over time: Starbond, shedding, waste, death and the Bunny Star, recall, wild spawns and protection. */
class PetRabbitLifeTest extends PetGame {
	/**
	 * Seats the owner half a block east and two and a half blocks south of the spot before taming;
	 * for (-18, 0, -18) the owner lands on (-17.5, 0, -15.5), close to the new pet.
	 */
	static PetRabbitEntity pet(Item egg, BlockPos at) {
		game.player().m_6021_(at.m_123341_() + 0.5, 0, at.m_123343_() + 2.5);
		return tamed(egg, at);
	}

	static void use(Item item, PetRabbitEntity rabbit, boolean sneaking) { use(new ItemStack(item), rabbit, sneaking); }

	/**
	 * Puts the stack in the main hand and sets the sneak flag only for this one interaction, then
	 * clears it, so a sneaking use never carries into the next call.
	 */
	static void use(ItemStack stack, PetRabbitEntity rabbit, boolean sneaking) {
		game.player().m_21008_(InteractionHand.MAIN_HAND, stack);
		game.player().m_20260_(sneaking);
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		game.player().m_20260_(false);
	}

	/**
	 * Counts item entities holding the given item inside a box around near that the call with 3
	 * widens, so a drop that scattered a little is still found.
	 */
	static List<ItemEntity> dropped(Item item, BlockPos near) {
		return game.level().m_6443_(ItemEntity.class, new AABB(near).m_82400_(3), e -> e.m_32055_().m_150930_(item));
	}

	/**
	 * Callers pass the message count taken before an action, so this index points at the first
	 * message that action produced.
	 */
	static String message(int index) { return game.messages().get(index).text().getString(); }

	/** The owner steps back; the rabbit drops from high up and the test waits past its death. */
	static void fallToDeath(PetRabbitEntity rabbit) {
		game.player().m_6021_(rabbit.m_20185_() + 6, 0, rabbit.m_20189_());
		rabbit.m_6021_(rabbit.m_20185_(), 40, rabbit.m_20189_());
		// Ticks one at a time for at most 200 ticks and stops once the rabbit is no longer alive;
		// the assertion then separates a real death from running out of ticks.
		for (int i = 0; i < 200 && rabbit.m_6084_(); i++) game.tick(1);
		assertTrue(rabbit.m_21224_());
		// Gives the death handling time to finish, so drops, messages and index changes are in
		// place before the caller checks them.
		game.tick(40);
	}

	@Test
	void companionTimeEarnsStarbondUpToTheNextLevel() {
		PetRabbitEntity rabbit = pet(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-18, 0, -18));
		RabbitTameData data = RabbitTameData.get(rabbit);
		// The command names the rabbit, so the pet's generated name is read from its tame data.
		game.command("/petrabbit bunny " + data.getPetName() + " starbond set 19");
		int from = game.messages().size();
		// After 1199 ticks the points read 190 and the 1200th tick alone lifts them to 200, so
		// companion time pays out at the 1200-tick mark and not before.
		game.tick(1199);
		assertEquals(190, data.getStarbondPoints());
		game.tick(1);
		assertEquals(200, data.getStarbondPoints());
		// 200 points map to level 2, and a level-up message with the pet's name and that level
		// must appear among the messages recorded since the count was taken.
		assertEquals(2, StarbondHandler.levelFor(data.getStarbondPoints()));
		assertTrue(game.messages().subList(from, game.messages().size()).stream()
				.anyMatch(m -> m.text().getString().equals("petrabbit.starbond.levelup [" + data.getPetName() + ", 2]")));
	}

	@Test
	void rabbitShedsFurOnItsOwnAndShearsTakeItOnceHalfTheIntervalHasPassed() {
		BlockPos at = new BlockPos(-18, 0, 18);
		PetRabbitEntity rabbit = pet(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get(), at);
		RabbitTameData data = RabbitTameData.get(rabbit);
		game.player().m_6021_(0.5, 0, 0.5);
		int from = game.messages().size();
		// Shearing a fresh rabbit is refused with the not-ready message, since too little of the
		// interval has passed.
		use(Items.f_42574_, rabbit, false);
		assertEquals("petrabbit.message.shear.not_ready", message(from));
		// Waits up to 18100 ticks, one at a time, for the first fur the rabbit sheds on its own
		// near its spot.
		for (int i = 0; i < 18100 && dropped(ModItems.BLUE_BUNNY_FUR.get(), at).isEmpty(); i++) game.tick(1);
		assertEquals(1, dropped(ModItems.BLUE_BUNNY_FUR.get(), at).size());
		// Then shears every 1000 ticks, noting points and fur count just before each try, until a
		// try changes the points or 20 tries are used; the noted values are the baseline for the
		// shear that worked.
		int points, fur, tries = 0;
		do {
			game.tick(1000);
			points = data.getStarbondPoints();
			fur = dropped(ModItems.BLUE_BUNNY_FUR.get(), at).size();
			use(Items.f_42574_, rabbit, false);
		} while (data.getStarbondPoints() == points && ++tries < 20);
		// A successful shear pays 10 points and drops one fur, so 250 points before would read 260
		// after.
		assertEquals(points + 10, data.getStarbondPoints());
		assertEquals(fur + 1, dropped(ModItems.BLUE_BUNNY_FUR.get(), at).size());
		// Shearing again straight after a success is refused, because the interval has started
		// over.
		from = game.messages().size();
		use(Items.f_42574_, rabbit, false);
		assertEquals("petrabbit.message.shear.not_ready", message(from));
	}

	@Test
	void withUrineOnRabbitsUseANearbyToiletOrTheGround() {
		// Switches the urine rule on for this test and off again at its end.
		game.command("/petrabbit urine true");
		BlockPos toiletPos = new BlockPos(18, 0, -18);
		// The owner stands three blocks south of the toilet spot and places an oak toilet on the
		// top face of the block under it.
		game.player().m_6021_(18.5, 0, -15.5);
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OAK_BUNNY_TOILET.get()));
		game.useItemOn(toiletPos.m_7495_(), Direction.UP);
		BunnyToiletBlockEntity toilet = (BunnyToiletBlockEntity) game.level().m_7702_(toiletPos);
		// The staying rabbit is 16 blocks from the toilet, while the follower, switched twice to
		// FOLLOW, starts two blocks from it on each axis.
		PetRabbitEntity staying = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(18, 0, -2));
		PetRabbitEntity follower = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(16, 0, -16));
		commandKey(follower);
		commandKey(follower);
		// Ticks up to 24500 times until both outcomes are seen: urine in the toilet and a urine
		// block where the staying rabbit stands.
		for (int i = 0; i < 24500 && (toilet.getUrine() == 0 || !game.level().m_8055_(staying.m_20183_()).m_60713_(ModBlocks.BUNNY_URINE.get())); i++) game.tick(1);
		assertTrue(toilet.getUrine() >= 1);
		assertTrue(game.level().m_8055_(staying.m_20183_()).m_60713_(ModBlocks.BUNNY_URINE.get()));
		// With the rule off, one more press moves the follower on from FOLLOW to its next mode.
		game.command("/petrabbit urine false");
		commandKey(follower);
	}

	@Test
	void namedRabbitReturnsToTheBunnyStarAndDropsItsBackpackWhileAnUnnamedOneLeavesTheIndex() {
		PetRabbitEntity named = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(6, 0, 18));
		// The backpack and the name tag are both used on the rabbit before it dies; the name is
		// what sends it to the Bunny Star.
		use(ModItems.BUNNY_BACKPACK.get(), named, false);
		use(nameTag("Pebble"), named, false);
		int from = game.messages().size();
		fallToDeath(named);
		assertEquals("petrabbit.message.bunny_star.returned [Pebble]", message(from));
		BunnyIndex index = BunnyIndex.get(game.level().m_7654_());
		// The index keeps the named rabbit, flagged as returned, and its backpack lies as exactly
		// one dropped item where it died.
		assertTrue(index.byRabbit(named.m_20148_()).returnedToBunnyStar);
		assertEquals(1, dropped(ModItems.BUNNY_BACKPACK.get(), named.m_20183_()).size());
		// An unnamed rabbit dying the same way leaves no entry, so byRabbit returns null for its
		// UUID.
		PetRabbitEntity unnamed = pet(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(10, 0, 18));
		fallToDeath(unnamed);
		assertNull(index.byRabbit(unnamed.m_20148_()));
	}

	@Test
	void starfluffTuftBringsAReturnedRabbitBackWithTheRecallPenalty() {
		PetRabbitEntity rabbit = pet(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(2, 0, 18));
		use(nameTag("Tuft"), rabbit, false);
		// A known Starbond value before death gives a fixed number to compare the recall result
		// against.
		game.command("/petrabbit bunny Tuft starbond set 40");
		// A sneaking use binds the rabbit to the tuft; the held stack is read back because that
		// stack carries the binding and is the one used for the recall.
		use(ModItems.STARFLUFF_TUFT.get(), rabbit, true);
		ItemStack tuft = game.player().m_21205_();
		game.tick(100);
		fallToDeath(rabbit);
		// The owner moves off before the recall, so the rabbit has to be brought to them.
		game.player().m_6021_(-2.5, 0, 10.5);
		int from = game.messages().size();
		// Uses the tuft on the level for the owner's main hand; one tick later the teleport-done
		// message for Tuft must be among the new messages.
		tuft.m_41682_(game.level(), game.player(), InteractionHand.MAIN_HAND);
		game.tick(1);
		assertTrue(game.messages().subList(from, game.messages().size()).stream().anyMatch(m -> m.text().getString().equals("petrabbit.command.tp.done [Tuft]")));
		// The recalled rabbit keeps its UUID and is fetched by the dead rabbit's id; it must be
		// alive, within 4 blocks (squared distance under 16) and still owned by the player.
		PetRabbitEntity back = (PetRabbitEntity) game.level().m_8791_(rabbit.m_20148_());
		RabbitTameData data = RabbitTameData.get(back);
		assertTrue(back.m_6084_() && back.m_20280_(game.player()) < 16 && data.isOwner(game.player()));
		// The name survives, and the 40 set before death comes back as 100 points, the result of
		// the recall penalty.
		assertEquals(List.of("Tuft", 100), List.of(data.getPetName(), data.getStarbondPoints()));
		// Its index entry is no longer flagged as returned.
		assertFalse(BunnyIndex.get(game.level().m_7654_()).byRabbit(back.m_20148_()).returnedToBunnyStar);
		// While arriving it carries the effect and its texture is not drawn; 45 ticks later the
		// effect has ended and the body is drawn.
		assertTrue(back.m_21023_(MobEffects.f_19597_));
		assertEquals(0, drawn("golden_rabbit.png").size(), "no body during the arrival");
		game.tick(45);
		assertFalse(back.m_21023_(MobEffects.f_19597_));
		assertTrue(drawn("golden_rabbit.png").size() > 0);
	}

	@Test
	void newChunksSpawnWildRabbitsByBiomeUpToTheLocalLimit() {
		game.command("/petrabbit spawn commonchance 1");
		// Chunk (12, 10) becomes forest; its blocks run x 192 to 207 and z 160 to 175, the middle
		// of the three chunks filled below.
		game.level().biomes.put(ChunkPos.m_45589_(12, 10), new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("forest")), new Biome()));
		for (int cx : new int[] {10, 12, 14}) {
			// Chunks (10, 10), (12, 10) and (14, 10) each get a full 16 by 16 layer at y -1, with
			// one tick after each so that chunk is handled before the next.
			for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) game.level().m_46597_(new BlockPos(cx * 16 + x, -1, 160 + z), Blocks.f_50440_.m_49966_());
			game.tick(1);
		}
		List<EntityType<?>> types = new ArrayList<>();
		for (int cx : new int[] {10, 12, 14}) {
			// Rabbits are gathered chunk by chunk in the order 10, 12, 14, and each must be wild:
			// untamed, in FREE mode and at full health.
			for (PetRabbitEntity wild : game.level().m_45976_(PetRabbitEntity.class, new AABB(cx * 16, -1, 160, cx * 16 + 16, 4, 176))) {
				RabbitTameData data = RabbitTameData.get(wild);
				assertFalse(data.isTamed());
				assertEquals(List.of(PetMode.FREE, wild.m_21233_()), List.of(data.getMode(), wild.m_21223_()));
				types.add(wild.m_6095_());
			}
		}
		// Three chunks yield exactly two rabbits of these types in this order, so one chunk stays
		// empty under the local limit.
		assertEquals(List.of(ModEntities.YELLOW_GRAY_PET_RABBIT.get(), ModEntities.PET_RABBIT.get()), types);
	}

	@Test
	void ownerAndPredatorHitsAreCancelledUntilProtectionIsTurnedOff() {
		PetRabbitEntity rabbit = pet(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-6, 0, -18));
		// A wolf and a zombie are added next to the rabbit; the zombie's hit is the one expected
		// to land while protection is on.
		Wolf wolf = EntityType.f_20499_.m_20615_(game.level());
		Zombie zombie = EntityType.f_20501_.m_20615_(game.level());
		for (LivingEntity mob : List.of(wolf, zombie)) {
			mob.m_6034_(-6.5, 0, -16.5);
			game.level().m_7967_(mob);
		}
		float max = rabbit.m_21233_();
		// Every hit follows 20 ticks, so the rabbit's short immunity after a hit is over and any
		// health kept is down to protection.
		game.tick(20);
		// With protection on, the owner's and the wolf's hits leave full health, while the
		// zombie's hit lowers it.
		game.player().m_5706_(rabbit);
		wolf.m_7327_(rabbit);
		assertEquals(max, rabbit.m_21223_());
		game.tick(20);
		zombie.m_7327_(rabbit);
		assertTrue(rabbit.m_21223_() < max);
		// With both protections off, health is reset to full before each of the wolf's and the
		// owner's hits, so each hit alone must lower it.
		game.command("/petrabbit predatorprotect false");
		game.command("/petrabbit friendlyprotect false");
		for (Runnable hit : List.<Runnable>of(() -> wolf.m_7327_(rabbit), () -> game.player().m_5706_(rabbit))) {
			rabbit.m_21153_(max);
			game.tick(20);
			hit.run();
			assertTrue(rabbit.m_21223_() < max);
		}
		// Both mobs are removed from the level again.
		wolf.m_146870_();
		zombie.m_146870_();
	}
}
