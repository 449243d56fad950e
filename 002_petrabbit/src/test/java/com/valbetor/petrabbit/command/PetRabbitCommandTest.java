/*
 * Drives the /petrabbit command through the shared test game and checks where its effects land:
 * the properties file that file() reads back, the saved PetRabbitSettings, the RabbitTameData and
 * attributes of loaded rabbits, and the entities that the preview subcommands spawn, which
 * tagged() finds by tag. Pip and Bun are tamed once for the whole class, so overrides and settings
 * written by one test stay in place for the tests after it unless that test undoes them.
 * Assertions compare exact file lines, so the way each value is written (12 saved as 12.0, 2.5 as
 * 50) is part of what is checked.
 */
package com.valbetor.petrabbit.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.client.CuriousPoolOverviewScreen;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.PetRabbitSettings;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.WeirdLightningEntity;
import com.valbetor.petrabbit.handler.StarbondHandler;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /petrabbit as an operator types it: the config file, the saved settings, tamed rabbits' data, the previews. */
class PetRabbitCommandTest extends PetGame {
	static PetRabbitEntity pip, bun;

	/**
	 * Runs once before the tests; listShowsEachLoadedTamedRabbit expects Pip (yellow-gray egg) to
	 * be lazy and Bun (plain egg) to be cautious.
	 */
	@BeforeAll
	static void rabbits() {
		pip = tame(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG.get(), "Pip", -8, -8);
		bun = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), "Bun", 8, -8);
	}

	/**
	 * Reads the whole file again on each call, so an assertion sees whatever the last command
	 * wrote.
	 */
	static List<String> file() throws IOException { return Files.readAllLines(dir.resolve("config/petrabbit-rabbit.properties")); }

	/**
	 * Walks every entity from m_8583_ and keeps those whose m_19880_ set holds the tag; an empty
	 * result is how goneWithin decides a preview entity has left.
	 */
	static List<Entity> tagged(String tag) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : game.level().m_8583_()) if (e.m_19880_().contains(tag)) out.add(e);
		return out;
	}

	static RabbitTameData data(PetRabbitEntity rabbit) { return RabbitTameData.get(rabbit); }

	@Test
	void belowLevelTwoTheCommandIsUnknownAndChangesNothing() throws IOException {
		// Level 1 is below what the command requires, so the dispatcher answers as though the
		// command did not exist.
		game.setPermissionLevel(1);
		try {
			assertEquals("Unknown command", run("/petrabbit gentle damage 7").get(0));
			// Its reply is not checked; the assertion after the finally block shows that fur drops
			// stayed on.
			run("/petrabbit furdrops off");
		} finally {
			// Restored in finally so that a failing assertion does not leave later tests at level
			// 1.
			game.setPermissionLevel(4);
		}
		assertTrue(PetRabbitSettings.get(game.player().m_20194_()).isFurDropsEnabled());
		// "gentle.damage=7.0" is the line a successful "gentle damage 7" would have written.
		assertFalse(file().contains("gentle.damage=7.0"));
	}

	@Test
	void furdropsSwitchesTheSavedSetting() {
		// The settings object is fetched before the commands run, so the checks show that the
		// command updates this same instance.
		PetRabbitSettings settings = PetRabbitSettings.get(game.player().m_20194_());
		run("/petrabbit furdrops off");
		assertFalse(settings.isFurDropsEnabled());
		assertEquals(List.of("PetRabbit natural bunny fur drops: off"), run("/petrabbit furdrops status"));
		// Switched back on so later tests start with fur drops enabled.
		run("/petrabbit furdrops on");
		assertTrue(settings.isFurDropsEnabled());
	}

	@Test
	void curiousPoolsOpensTheOverviewWithTheServersPools() {
		run("/petrabbit curious pools");
		// The command opens the overview on the client side, which is checked through f_91080_.
		assertInstanceOf(CuriousPoolOverviewScreen.class, game.client().f_91080_);
		// One render fills lastGui with the text operations that were drawn.
		game.client().render(0, 0, 0);
		String name = I18n.m_118938_(CuriousPoolManager.summaries(game.player().m_20194_()).get(0).name());
		// The pool name may be drawn cut short, so any drawn string longer than 30 characters that
		// starts the translated name of the server's first pool is accepted; that name is the
		// failure message.
		assertTrue(game.client().lastGui.ops.stream().map(op -> String.valueOf(op.value())).anyMatch(t -> t.length() > 30 && name.startsWith(t)), name);
		// Closes the screen so the next test starts with none open.
		game.client().m_91152_(null);
	}

	@Test
	void personalityStatIsSavedAndReachesLoadedRabbits() throws IOException {
		// Pip is lazy, so the new speed reaches its attribute at once, without respawning or
		// reloading it.
		run("/petrabbit lazy speed 0.3");
		assertTrue(file().contains("lazy.speed=0.3"));
		assertEquals(0.3, pip.m_21051_(Attributes.f_22279_).m_22135_(), 1e-6);
		run("/petrabbit lazy attackcooldown 33");
		// The command word is lowercase ("attackcooldown") while the file key is camel case
		// ("attackCooldown").
		assertTrue(file().contains("lazy.attackCooldown=33"));
	}

	@Test
	void personalityExtrasAreSaved() throws IOException {
		for (String line : List.of("cautious detectrange 12", "curious archeology false", "curious breakblocks false",
				"curious delivery drop", "lazy cropboost false", "aggressive growcd 2.5", "aggressive growmax 80")) run("/petrabbit " + line);
		// Command words map to other keys and forms: "delivery drop" is saved as
		// treasureDrop=true, "growcd 2.5" as growCooldown=50 (2.5 × 20), and whole numbers for
		// decimal settings gain ".0" (12 → 12.0, 80 → 80.0).
		assertTrue(file().containsAll(List.of("cautious.detectRange=12.0", "curious.autoArcheology=false", "curious.autoBreakBlocks=false",
				"curious.treasureDrop=true", "lazy.cropBoost=false", "aggressive.growCooldown=50", "aggressive.growMax=80.0")));
	}

	@Test
	void globalBehaviourIsSaved() throws IOException {
		for (String line : List.of("follow speednear 4", "follow speedfar 7.5", "forage fullhealth true", "predatorprotect false",
				"friendlyprotect false", "urine true", "spawn independent false", "spawn commonchance 0.5", "spawn rarechance 0.25",
				"spawn locallimit 5")) run("/petrabbit " + line);
		// localLimit is written without decimals while speedNear gains ".0" (4 → 4.0); "spawn
		// independent" is saved as spawn.independentChunks.
		assertTrue(file().containsAll(List.of("follow.speedNear=4.0", "follow.speedFar=7.5", "forage.fullHealth=true", "predator.protect=false",
				"friendly.protect=false", "urine.enabled=true", "spawn.independentChunks=false", "spawn.commonChance=0.5",
				"spawn.rareChance=0.25", "spawn.localLimit=5")));
	}

	@Test
	void allSetsTheOverrideOnEveryLoadedTamedRabbit() {
		// "all" writes the override into each loaded tamed rabbit's data and also changes the
		// value that m_21233_ returns, with no respawn needed.
		run("/petrabbit all health 30");
		for (PetRabbitEntity rabbit : List.of(pip, bun)) {
			assertEquals(30.0F, data(rabbit).getCustomHealth());
			assertEquals(30.0F, rabbit.m_21233_());
		}
	}

	@Test
	void bunnyOverridesAreStoredOnTheRabbitAndClearedTogether() {
		RabbitTameData data = data(bun);
		// The rabbit is named as "Bun"; each line sets one override in its RabbitTameData and does
		// not touch the config file.
		for (String line : List.of("damage 7", "speed 0.4", "attackcooldown 8", "growcd 1", "growmax 60", "archeology false", "breakblocks true",
				"delivery drop", "cropboost false", "fullforage true", "predatorprotect false")) run("/petrabbit bunny Bun " + line);
		// growcd 1 is stored as 20, the same × 20 as the config key; the boxed types (Float 7.0F,
		// Double 0.4, Integer 8) must match the getters' types for List.equals to hold.
		assertEquals(List.of(7.0F, 0.4, 8, 20, 60.0F), List.of(data.getCustomDamage(), data.getCustomSpeed(), data.getCustomAttackCooldown(),
				data.getCustomGrowCooldown(), data.getCustomGrowMax()));
		assertEquals(List.of(false, true, true, false, true, false), List.of(data.isAutoArcheology(), data.canAutoBreakSoftBlocks(),
				data.shouldDropTreasure(), data.canBoostCrops(), data.canFullHealthForage(), data.isPredatorProtected()));
		run("/petrabbit bunny Bun health 44");
		assertEquals(44.0F, bun.m_21233_());
		// "default" drops the treasure override instead of setting it to false, so
		// hasCustomTreasureDrop reads false.
		run("/petrabbit bunny Bun delivery default");
		assertFalse(data.hasCustomTreasureDrop());
		// A single "clear" removes the health, damage and boolean overrides together.
		run("/petrabbit bunny Bun clear");
		assertNull(data.getCustomHealth());
		assertNull(data.getCustomDamage());
		assertFalse(data.hasCustomAutoArcheology());
	}

	@Test
	void bunnyStarbondCommandsSetPointsAndResetClearsThem() {
		RabbitTameData data = data(bun);
		// The typed value is stored in tenths: 12.5 becomes 125 points, and "add 2" adds 20 to
		// give 145.
		run("/petrabbit bunny Bun starbond 12.5");
		assertEquals(125, data.getStarbondPoints());
		run("/petrabbit bunny Bun starbond add 2");
		assertEquals(145, data.getStarbondPoints());
		// "level set 4" writes exactly the threshold for level 4; "level add 2" then lands on
		// level 6.
		run("/petrabbit bunny Bun starbond level set 4");
		assertEquals(StarbondHandler.pointsForLevel(4), data.getStarbondPoints());
		run("/petrabbit bunny Bun starbond level add 2");
		assertEquals(6, StarbondHandler.levelFor(data.getStarbondPoints()));
		run("/petrabbit bunny Bun reset");
		assertEquals(0, data.getStarbondPoints());
	}

	@Test
	void bunnyNameRenamesTheRabbitAndItsRecord() {
		PetRabbitEntity rabbit = tame(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), "Tod", 8, 8);
		// "tod" finds the rabbit named "Tod", and every word after "name", spaces included,
		// becomes the new name.
		run("/petrabbit bunny tod name Sir Tod");
		assertEquals("Sir Tod", data(rabbit).getPetName());
		// The BunnyIndex lookup by owner and new name must return this rabbit's UUID, so the index
		// is renamed as well, not only the tame data.
		assertEquals(rabbit.m_20148_(), BunnyIndex.get(game.player().m_20194_()).find(game.player().m_20148_(), "Sir Tod").id);
	}

	@Test
	void listShowsEachLoadedTamedRabbit() {
		// Each rabbit gets a line that carries its name and personality; the lines are the failure
		// message.
		List<String> lines = run("/petrabbit list");
		assertTrue(lines.stream().anyMatch(l -> l.contains("Pip") && l.contains("lazy")), lines::toString);
		assertTrue(lines.stream().anyMatch(l -> l.contains("Bun") && l.contains("cautious")), lines::toString);
	}

	@Test
	void resetRestoresDefaultsInTheFileAndOnRabbits() throws IOException {
		run("/petrabbit lazy speed 0.5");
		run("/petrabbit urine true");
		run("/petrabbit reset");
		// Reset rewrites every key to its default, e.g. lazy.speed back to 0.13 from the 0.5 just
		// set and urine.enabled back to false.
		assertTrue(file().containsAll(List.of("lazy.speed=0.13", "urine.enabled=false")));
		assertEquals(0.13, RabbitConfig.LAZY_SPEED);
		// Pip's live attribute also drops back, not just the static config field.
		assertEquals(0.13, pip.m_21051_(Attributes.f_22279_).m_22135_(), 1e-6);
	}

	/** Ticks until none of the tagged entities is left, at most the given ticks. */
	static boolean goneWithin(String tag, int ticks) {
		// The check comes before each tick, so it returns at once if nothing is tagged, and it
		// never waits more than the given number of ticks.
		for (int i = 0; i < ticks && !tagged(tag).isEmpty(); i++) game.tick(1);
		return tagged(tag).isEmpty();
	}

	@Test
	void braveBurstPreviewSpawnsATemporaryBlueBunny() {
		// The number is the distance in blocks from the player; the check allows 1 block either
		// way.
		run("/petrabbit preview brave_burst 5");
		List<Entity> rabbits = tagged("petrabbit_brave_burst_preview");
		assertEquals(1, rabbits.size());
		PetRabbitEntity rabbit = (PetRabbitEntity) rabbits.get(0);
		assertEquals(ModEntities.BLUE_PET_RABBIT.get(), rabbit.m_6095_());
		// The preview rabbit comes with Brave berserk tier 1 already set.
		assertEquals(1, data(rabbit).getBraveBerserkTier());
		assertEquals(5.0, rabbit.m_20270_(game.player()), 1.0);
		// The preview rabbit must remove itself within 1200 ticks.
		assertTrue(goneWithin("petrabbit_brave_burst_preview", 1200));
	}

	@Test
	void aggressiveRagePreviewSpawnsAGoldenBunnyAtTheIntensity() {
		run("/petrabbit preview aggressive_rage 4");
		PetRabbitEntity rabbit = (PetRabbitEntity) tagged("petrabbit_aggressive_rage_preview").get(0);
		assertEquals(ModEntities.GOLDEN_PET_RABBIT.get(), rabbit.m_6095_());
		// An intensity of 4 becomes 4 aggressive attack-speed stacks.
		assertEquals(4, data(rabbit).getAggressiveAttackSpeedStacks());
		assertTrue(goneWithin("petrabbit_aggressive_rage_preview", 301));
	}

	@Test
	void weirdLightningPreviewStrikesFiveBlocksAhead() {
		run("/petrabbit preview weird_lightning");
		// With no argument a single bolt is made; it is looked for in the player's box grown by 7
		// blocks.
		List<WeirdLightningEntity> bolts = game.level().m_45976_(WeirdLightningEntity.class, game.player().m_20191_().m_82400_(7.0));
		assertEquals(1, bolts.size());
		assertEquals(1, bolts.get(0).getStyle());
		// The bolt must be 5 blocks from the player, give or take 0.5.
		assertEquals(5.0, bolts.get(0).m_20270_(game.player()), 0.5);
	}

	@Test
	void fullPreviewSetsTheBlueBunnyOnATargetWithLightning() {
		// "full" spawns a tagged target zombie as well as the brave-burst bunny.
		run("/petrabbit preview full");
		Zombie target = (Zombie) tagged("petrabbit_preview_target").get(0);
		PetRabbitEntity rabbit = (PetRabbitEntity) tagged("petrabbit_brave_burst_preview").get(0);
		// Ticks for at most 200 ticks until the rabbit's target (m_5448_) is the zombie.
		for (int i = 0; i < 200 && rabbit.m_5448_() != target; i++) game.tick(1);
		assertEquals(target, rabbit.m_5448_());
		// A bolt must be within 2 blocks of the rabbit while it attacks.
		assertFalse(game.level().m_45976_(WeirdLightningEntity.class, rabbit.m_20191_().m_82400_(2.0)).isEmpty());
		assertTrue(goneWithin("petrabbit_brave_burst_preview", 1200));
		// By the time the rabbit is gone the target has been removed as well.
		assertTrue(tagged("petrabbit_preview_target").isEmpty());
	}
}
