/*
 * Runs the player's bunny commands through game.command and checks the entities and the BunnyIndex
 * records they change. The recall tests tame named rabbits 15 blocks out on both axes and then use
 * near() to tell a recalled rabbit from one left behind. lookAt turns the player toward a target
 * for the commands that act on the aimed rabbit, hutch or cleaner. After each test, clearAround
 * sends the rabbits near the player to (20, 0, 20).
 */
package com.valbetor.petrabbit.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The player's bunny commands: recall, rename, teams, removal, hutch binding and the cleaner's. */
class BunnyCommandsTest extends PetGame {
	/** Recalled rabbits are sent off again, out of the way of the next test's aim. */
	@AfterEach
	void clearAround() {
		for (PetRabbitEntity r : game.level().m_45976_(PetRabbitEntity.class, game.player().m_20191_().m_82400_(6.0))) r.m_6021_(20, 0, 20);
	}

	/** A white rabbit tamed with carrots by the player, named and told to stay. */
	static PetRabbitEntity tame(String name, int x, int z) { return tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), name, x, z); }

	/** Turns the player to look at a point. */
	static void lookAt(Vec3 at) {
		// d runs from the player's m_146892_ point to the target; the first angle is atan2(-dx,
		// dz) and the second is -atan2(dy, horizontal length), both in degrees. For example, a
		// target straight along +z at the same height gives 0 and 0, and one along +x gives -90
		// for the first.
		Vec3 d = at.m_82546_(game.player().m_146892_());
		game.player().m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
		game.player().m_146926_((float) Math.toDegrees(-Math.atan2(d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
	}

	static BunnyIndex index() { return BunnyIndex.get(game.player().m_20194_()); }

	/**
	 * Being within 4.5 counts as recalled; rabbits that start 15 blocks off on each axis, about 21
	 * away, fail this unless something moved them.
	 */
	static boolean near(Entity e) { return e.m_20270_(game.player()) < 4.5F; }

	@Test
	void bunnytpAllBringsEveryOwnBunnyOnTheNextTick() {
		List<PetRabbitEntity> rabbits = List.of(tame("Ash", 15, 15), tame("Birch", -15, 15));
		// One tick must be enough to bring both rabbits, even though they start 30 blocks apart.
		game.command("/bunnytp all");
		game.tick(1);
		assertTrue(rabbits.stream().allMatch(BunnyCommandsTest::near));
	}

	@Test
	void bunnytpBringsTheBunnyItselfFromAChunkThatIsNotLoaded() {
		PetRabbitEntity rabbit = tame("Hazel", 15, 15);
		// A floor block is set at (400, -1, 400) first, and the tag is added after 20 ticks; the
		// returned entity must carry it, so an earlier copy of the rabbit without the tag fails.
		// 400 / 16 = 25, so chunk (25, 25) is the one that holds the rabbit.
		game.level().m_46597_(new BlockPos(400, -1, 400), Blocks.f_50440_.m_49966_());
		rabbit.m_6021_(400.5, 0, 400.5);
		game.tick(20);
		rabbit.m_20049_("since_the_snapshot");
		game.level().unloadChunk(25, 25);
		game.command("/bunnytp Hazel");
		game.tick(40);
		// The rabbit is looked up again through m_8791_ by its m_20148_ value, because the object
		// from before the unload may no longer be the one in the level.
		Entity back = game.level().m_8791_(rabbit.m_20148_());
		assertTrue(near(back) && back.m_19880_().contains("since_the_snapshot"));
	}

	@Test
	void btFindsABunnyByNameThenATeamThenAList() {
		PetRabbitEntity cedar = tame("Cedar", 15, -15), dill = tame("Dill", -15, -15);
		// Lowercase cedar must find Cedar, and the same command must also accept a team name and a
		// list of names. Rabbits are moved back to their starting spots between steps, and each
		// check follows its command with no tick.
		game.command("/bt cedar");
		assertTrue(near(cedar) && !near(dill));
		cedar.m_6021_(15, 0, -15);
		game.command("/bunnyteam set herbs Cedar Dill");
		game.command("/bt herbs");
		assertTrue(near(cedar) && near(dill));
		cedar.m_6021_(15, 0, -15);
		dill.m_6021_(-15, 0, -15);
		game.command("/bt Dill Cedar");
		assertTrue(near(cedar) && near(dill));
	}

	@Test
	void bunnynameRenamesTheAimedOwnBunny() {
		PetRabbitEntity rabbit = tame("Elm", 4, 0);
		// The player aims at the centre of the rabbit's box; both words after the command become
		// the name, and the pet data, display name and index entry must all agree on it.
		lookAt(rabbit.m_20191_().m_82399_());
		game.command("/bunnyname Fern Leaf");
		assertEquals("Fern Leaf", RabbitTameData.get(rabbit).getPetName());
		assertEquals("Fern Leaf", rabbit.m_7770_().getString());
		assertEquals(rabbit.m_20148_(), index().find(game.player().m_20148_(), "Fern Leaf").id);
	}

	@Test
	void bunnyteamEditsTheOwnersTeams() {
		tame("Gorse", 8, 8);
		tame("Holly", 8, 11);
		tame("Iris", 8, 14);
		var owner = game.player().m_20148_();
		// The lowercase gorse is stored as Gorse and the unknown name Nobody is left out. Members
		// keep their order: add appends Iris at the end and remove drops Holly from the middle.
		game.command("/bunnyteam set trio gorse Holly Nobody");
		assertEquals(List.of("Gorse", "Holly"), index().teamMembers(owner, "trio"));
		game.command("/bunnyteam add trio Iris");
		assertEquals(List.of("Gorse", "Holly", "Iris"), index().teamMembers(owner, "trio"));
		game.command("/bunnyteam remove trio Holly");
		assertEquals(List.of("Gorse", "Iris"), index().teamMembers(owner, "trio"));
		// The message count is taken before show, so get(from) is the first message that command
		// produced.
		int from = game.messages().size();
		game.command("/bunnyteam show trio");
		assertEquals("Bunny team trio: Gorse, Iris", game.messages().get(from).text().getString());
		game.command("/bunnyteam delete trio");
		assertFalse(index().hasTeam(owner, "trio"));
	}

	/** Places a hutch on the floor at (x, 0, z) and aims at it. */
	static BunnyHutchBlockEntity hutch(int x, int z) {
		BlockPos pos = new BlockPos(x, 0, z);
		// The hutch item is used on pos.m_7495_(), and the block entity is then read back at pos
		// itself.
		use(new ItemStack(ModItems.BUNNY_HUTCH.get()), pos.m_7495_());
		lookAt(Vec3.m_82512_(pos));
		return (BunnyHutchBlockEntity) game.level().m_7702_(pos);
	}

	@Test
	void bunnyhutchBindsAndUnbindsTheAimedHutch() {
		PetRabbitEntity rabbit = tame("Juniper", -6, 3);
		BunnyHutchBlockEntity hutch = hutch(-3, 0);
		// The binding is kept on both sides, the hutch holding the rabbit's id and the rabbit's
		// data holding the hutch position; unbind, given no name, must clear both.
		game.command("/bunnyhutch bind juniper");
		RabbitTameData data = RabbitTameData.get(rabbit);
		assertTrue(hutch.isBoundTo(rabbit.m_20148_()));
		assertEquals(hutch.m_58899_(), data.getHutchPos());
		game.command("/bunnyhutch unbind");
		assertFalse(hutch.hasBinding() || data.hasHutchBinding());
	}

	@Test
	void bunnyremoveDiscardsTheBunnyItsRecordAndItsHutchBinding() {
		PetRabbitEntity rabbit = tame("Kale", -6, -3);
		BunnyHutchBlockEntity hutch = hutch(0, -3);
		game.command("/bunnyhutch bind Kale");
		assertTrue(hutch.isBoundTo(rabbit.m_20148_()));
		// Removal must discard the entity, leave byRabbit returning null, and clear the binding of
		// the hutch it was bound to.
		game.command("/bunnyremove kale");
		assertTrue(rabbit.m_213877_());
		assertNull(index().byRabbit(rabbit.m_20148_()));
		assertFalse(hutch.hasBinding());
	}

	@Test
	void bunnypoopcleanerSetsAreaNamesAndCallsTheCleaner() {
		BunnyPoopCleanerEntity cleaner = place(ModItems.BUNNY_POOP_CLEANER_SPAWN_EGG.get(), BunnyPoopCleanerEntity.class, new BlockPos(0, 0, 4));
		lookAt(cleaner.m_20191_().m_82399_());
		// The corners are given as 9 -2 1 6 and stored as min and max per axis, X 1 to 9 and Z -2
		// to 6, so their order does not matter.
		game.command("/bunnypoopcleaner area 9 -2 1 6");
		assertEquals(List.of(1, -2, 9, 6), List.of(cleaner.getWorkAreaMinX(), cleaner.getWorkAreaMinZ(), cleaner.getWorkAreaMaxX(), cleaner.getWorkAreaMaxZ()));
		int from = game.messages().size();
		game.command("/bunnypoopcleaner info");
		assertEquals("Bunny poop cleaner " + cleaner.getCleanerLabel() + " work area: X 1 to 9, Z -2 to 6.", game.messages().get(from).text().getString());
		game.command("/bunnypoopcleaner clear");
		assertFalse(cleaner.hasWorkArea());
		// The cleaner is renamed by its number, then called by the new name in lowercase from
		// (-18, 0, 18), and must end within 4.5 of the player.
		game.command("/bunnypoopcleaner name " + cleaner.getCleanerNumber() + " Sweepy");
		assertEquals("Sweepy", cleaner.getCleanerLookupName());
		cleaner.m_6021_(-18, 0, 18);
		game.command("/bunnypoopcleaner call sweepy");
		assertTrue(near(cleaner));
	}
}
