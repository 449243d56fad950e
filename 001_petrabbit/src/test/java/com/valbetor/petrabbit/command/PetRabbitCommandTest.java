/*
 * Tests /petrabbit and its subcommands on three targets: the world's settings, every loaded tame
 * rabbit, and one rabbit found by name. Settings commands write PetRabbitSettings. Commands that
 * change a stat also refresh loaded tame rabbits, which is why their health is read right after.
 * Per-rabbit overrides take priority until cleared or set to default, and the rabbit then falls
 * back to the world setting. The expected values also show the defaults.
 */
package com.valbetor.petrabbit.command;

import static com.valbetor.petrabbit.entity.PetRabbitEntity.RabbitPersonality.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.PetRabbitSettings;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import net.minecraft.class_1299;
import net.minecraft.class_2487;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The /petrabbit jobs, observed on the world's settings and on tamed rabbits. */
class PetRabbitCommandTest {
	private final IntegratedGame game = new IntegratedGame("Player");

	private List<String> typed(String line) { return PetGame.typed(game, line); }

	private PetRabbitEntity tamed(class_1299<PetRabbitEntity> type, String name) { return PetGame.tamed(game, type, name); }

	private PetRabbitSettings settings() { return PetRabbitSettings.get(game.server()); }

	@Test
	void personalityStatsSetDefaultsAndRefreshLoadedRabbits() {
		PetRabbitEntity lazy = tamed(ModEntities.YELLOW_GRAY_PET_RABBIT, "Lazybones");
		typed("/petrabbit lucky damage 7.5");
		// The reply names the personality, the stat, the new value and a count of 1, the one lazy
		// rabbit refreshed. That rabbit's health then reads 30.0 with no other call.
		assertEquals(List.of("petrabbit.command.set.refreshed [petrabbit.personality.lazy, petrabbit.command.stat.health, 30.0, 1]"),
				typed("/petrabbit lazy health 30"));
		typed("/petrabbit gentle speed 0.3");
		typed("/petrabbit weird attackcooldown 40");
		PetRabbitSettings s = settings();
		assertEquals(7.5F, s.getDamage(LUCKY));
		assertEquals(30.0F, s.getHealth(LAZY));
		assertEquals(0.3, s.getSpeed(GENTLE));
		assertEquals(40, s.getAttackCooldown(WEIRD));
		// Gentle damage, which nothing here sets, stays at its default of 2.0.
		assertEquals(2.0F, s.getDamage(GENTLE));
		assertEquals(30.0F, lazy.method_6063());
	}

	@Test
	void behaviourSettingsAreStored() {
		for (String line : List.of("cautious detectrange 12.5", "curious archeology false", "curious breakblocks false",
				"curious delivery drop", "lazy cropboost false", "aggressive growcd 1.23", "aggressive growmax 55",
				"follow speednear 2.5", "follow speedfar 7", "forage fullhealth true", "predatorprotect false",
				"friendlyprotect false", "urine true")) {
			assertEquals(1, game.command("/petrabbit " + line), line);
		}
		PetRabbitSettings s = settings();
		assertEquals(12.5, s.getCautiousDetectRange());
		assertFalse(s.isCuriousAutoArcheology());
		assertFalse(s.isCuriousAutoBreakBlocks());
		assertTrue(s.isCuriousTreasureDrop());
		assertFalse(s.isLazyCropBoost());
		// The growth cooldown typed as 1.23 is stored as 25, and config later shows 1.25. This
		// fits 1.23 × 20 = 24.6 rounded to 25, and 25 / 20 = 1.25.
		assertEquals(25, s.getAggressiveGrowCooldown());
		assertEquals(55.0F, s.getAggressiveGrowMax());
		assertEquals(2.5, s.getFollowSpeedNear());
		assertEquals(7.0, s.getFollowSpeedFar());
		assertTrue(s.isFullHealthForage());
		assertFalse(s.isPredatorProtect());
		assertFalse(s.isFriendlyProtect());
		assertTrue(s.isUrineEnabled());
	}

	@Test
	void spawnSettingsAreStored() {
		typed("/petrabbit spawn independent false");
		typed("/petrabbit spawn commonchance 0.25");
		typed("/petrabbit spawn rarechance 0.05");
		typed("/petrabbit spawn locallimit 7");
		PetRabbitSettings s = settings();
		assertFalse(s.isIndependentChunkSpawns());
		assertEquals(0.25, s.getCommonSpawnChance());
		assertEquals(0.05, s.getRareSpawnChance());
		assertEquals(7, s.getSpawnLocalLimit());
	}

	@Test
	void configShowsCurrentSettings() {
		typed("/petrabbit aggressive growcd 1.23");
		typed("/petrabbit spawn locallimit 7");
		List<String> lines = typed("/petrabbit config");
		assertTrue(lines.contains("petrabbit.command.config.aggressive [6.0, 16.0, 0.16, 12, 1.25, 40.0]"), lines::toString);
		// Only the local limit of 7 was set here, so the spawn line shows the default values next
		// to it.
		assertTrue(lines.contains("petrabbit.command.config.spawn [true, 0.016, 0.016, 7]"), lines::toString);
	}

	@Test
	void allSetsEveryLoadedTamedRabbit() {
		PetRabbitEntity a = tamed(ModEntities.PET_RABBIT, "Pip");
		PetRabbitEntity b = tamed(ModEntities.GOLDEN_PET_RABBIT, "Dot");
		// The rabbit made here is added to the world untamed. The all command counts only the two
		// tame rabbits, returning 2, and this one keeps the default cooldown of 15.
		PetRabbitEntity wild = ModEntities.PET_RABBIT.method_5883(game.world());
		game.world().method_8649(wild);
		assertEquals(2, game.command("/petrabbit all health 40"));
		assertEquals(2, game.command("/petrabbit all attackcooldown 30"));
		for (PetRabbitEntity rabbit : List.of(a, b)) {
			assertEquals(40.0F, rabbit.method_6063());
			assertEquals(30, rabbit.getConfiguredAttackCooldown());
		}
		assertEquals(15, wild.getConfiguredAttackCooldown());
		assertEquals(2.0F, settings().getDamage(CAUTIOUS));
	}

	@Test
	void bunnyStatsOverrideOneRabbit() {
		PetRabbitEntity hops = tamed(ModEntities.GOLDEN_PET_RABBIT, "Sir Hops");
		PetRabbitEntity other = tamed(ModEntities.GOLDEN_PET_RABBIT, "Dot");
		for (String stat : List.of("damage 7", "health 50", "speed 0.5", "attackcooldown 33", "growcd 1.23", "growmax 60")) {
			assertEquals(1, game.command("/petrabbit bunny \"sir hops\" " + stat), stat);
		}
		assertEquals(7.0F, hops.getConfiguredDamage());
		assertEquals(50.0F, hops.getConfiguredHealth());
		assertEquals(0.5, hops.getConfiguredSpeed());
		assertEquals(33, hops.getConfiguredAttackCooldown());
		class_2487 nbt = hops.method_5647(new class_2487());
		// The two growth values are read from the rabbit's saved data under the keys shown, and
		// 1.23 again comes back as 25.
		assertEquals(25, nbt.method_10550("CustomGrowCooldown"));
		assertEquals(60.0F, nbt.method_10583("CustomGrowMax"));
		// The second golden rabbit keeps its default damage of 6.0, so the overrides reach only
		// the named rabbit.
		assertEquals(6.0F, other.getConfiguredDamage());
		assertEquals(List.of("petrabbit.command.bunny.not_found [Nobody]"), typed("/petrabbit bunny Nobody damage 3"));
	}

	@Test
	void bunnyFlagsOverrideThenFallBackToDefault() {
		PetRabbitEntity rabbit = tamed(ModEntities.YELLOW_PET_RABBIT, "Scout");
		for (String flag : List.of("archeology false", "breakblocks false", "delivery drop", "cropboost false",
				"fullforage true", "predatorprotect false")) {
			assertEquals(1, game.command("/petrabbit bunny Scout " + flag), flag);
		}
		assertFalse(rabbit.method_5647(new class_2487()).method_10577("AutoArcheology"));
		assertFalse(rabbit.canAutoBreakSoftBlocks());
		assertTrue(rabbit.shouldDropCuriousTreasure());
		assertFalse(rabbit.canBoostCrops());
		assertTrue(rabbit.isFullHealthForageEnabled());
		assertFalse(rabbit.isPetRabbitPredatorProtected());
		// default removes the rabbit's own value, so each flag falls back to the world setting.
		// The rabbit no longer drops treasure, boosts crops again, drops full-health forage and is
		// protected again.
		for (String flag : List.of("delivery default", "cropboost default", "fullforage default", "predatorprotect default")) {
			assertEquals(1, game.command("/petrabbit bunny Scout " + flag), flag);
		}
		assertFalse(rabbit.shouldDropCuriousTreasure());
		assertTrue(rabbit.canBoostCrops());
		assertFalse(rabbit.isFullHealthForageEnabled());
		assertTrue(rabbit.isPetRabbitPredatorProtected());
		game.command("/petrabbit bunny Scout delivery carry");
		// carry writes the TreasureDrop key into the saved data, so it is stored as the rabbit's
		// own value rather than the default.
		assertTrue(rabbit.method_5647(new class_2487()).method_10545("TreasureDrop"));
	}

	@Test
	void bunnyStarbondPointsAndLevels() {
		PetRabbitEntity rabbit = tamed(ModEntities.BLACK_PET_RABBIT, "Star");
		// Shown points look like a tenth of stored points. Setting 35 stores 350 at level 2,
		// adding -5.5 gives 350 - 55 = 295, and a shown 60 elsewhere stores 600.
		assertEquals(List.of("petrabbit.command.bunny.starbond [Star, 35, 2]"), typed("/petrabbit bunny Star starbond 35"));
		typed("/petrabbit bunny Star starbond add -5.5");
		assertEquals(295, rabbit.getStarbondPoints());
		typed("/petrabbit bunny Star starbond set 145");
		// Setting 145, that is 1,450 stored, puts the rabbit at level 5. Two levels down it lands
		// on 550 points, and level 10 gives 8,000 points and a maximum health of 96.
		assertEquals(5, rabbit.getStarbondLevel());
		typed("/petrabbit bunny Star starbond level add -2");
		assertEquals(550, rabbit.getStarbondPoints());
		typed("/petrabbit bunny Star starbond level set 10");
		assertEquals(8000, rabbit.getStarbondPoints());
		assertEquals(96.0F, rabbit.method_6063());
	}

	@Test
	void bunnyClearDropsOverridesAndResetAlsoProgress() {
		PetRabbitEntity rabbit = tamed(ModEntities.YELLOW_GRAY_PET_RABBIT, "Nap");
		rabbit.setCustomDamage(9.0F);
		rabbit.setCropBoost(false);
		rabbit.setStarbondDisplayPoints(60);
		typed("/petrabbit bunny Nap clear");
		// clear drops the damage and crop overrides, so damage is back to the lazy default of 2.0,
		// but the starbond points stay at 600.
		assertEquals(2.0F, rabbit.getConfiguredDamage());
		assertTrue(rabbit.canBoostCrops());
		assertEquals(600, rabbit.getStarbondPoints());
		rabbit.setCustomHealth(80.0F);
		// reset also drops the custom health of 80 and the starbond progress, leaving 0 points and
		// health 20.0.
		typed("/petrabbit bunny Nap reset");
		assertEquals(0, rabbit.getStarbondPoints());
		assertEquals(20.0F, rabbit.method_6063());
	}

	@Test
	void bunnyNameRenamesButNotOntoAnotherRabbit() {
		PetRabbitEntity rabbit = tamed(ModEntities.PET_RABBIT, "Pip");
		tamed(ModEntities.PET_RABBIT, "Dot");
		// Renaming to "dot" clashes with the other rabbit regardless of case, so the command
		// returns 0 and the name stays Pip.
		assertEquals(0, game.command("/petrabbit bunny Pip name dot"));
		assertEquals("Pip", rabbit.getDisplayPetName());
		// The spaces around "Captain Fluff" are trimmed. The reply echoes the lookup as typed, and
		// the display name and custom name both change.
		assertEquals(List.of("petrabbit.command.bunny.rename [pip, Captain Fluff]"), typed("/petrabbit bunny pip name  Captain Fluff "));
		assertEquals("Captain Fluff", rabbit.getDisplayPetName());
		assertEquals("Captain Fluff", rabbit.method_5797().getString());
	}

	@Test
	void listShowsLoadedTamedRabbits() {
		tamed(ModEntities.YELLOW_GRAY_PET_RABBIT, "Nap");
		tamed(ModEntities.BLUE_PET_RABBIT, "Brave");
		// Each entry lists the name, the personality and then four values; the two rabbits show
		// the defaults of the lazy and brave kinds.
		assertEquals(List.of("petrabbit.command.list.header [2]", "petrabbit.command.list.entry [Nap, lazy, 20.0, 0.13, 2.0, 20]",
				"petrabbit.command.list.entry [Brave, brave, 24.0, 0.15, 5.0, 15]"), typed("/petrabbit list"));
	}

	@Test
	void resetRestoresDefaultsAndRefreshesRabbits() {
		PetRabbitEntity rabbit = tamed(ModEntities.YELLOW_GRAY_PET_RABBIT, "Nap");
		typed("/petrabbit lazy health 60");
		typed("/petrabbit urine true");
		assertEquals(60.0F, rabbit.method_6063());
		// The count in the reply is the one rabbit refreshed. Lazy health returns to 20.0, urine
		// returns to off, and the loaded rabbit's health follows at once.
		assertEquals(List.of("petrabbit.command.reset [1]"), typed("/petrabbit reset"));
		assertEquals(20.0F, settings().getHealth(LAZY));
		assertFalse(settings().isUrineEnabled());
		assertEquals(20.0F, rabbit.method_6063());
	}

	@Test
	void furDropsToggleAndStatus() {
		typed("/petrabbit furdrops off");
		assertFalse(settings().isFurDropsEnabled());
		assertEquals(List.of("petrabbit.command.fur_drops [false]"), typed("/petrabbit furdrops status"));
		typed("/petrabbit furdrops on");
		assertTrue(settings().isFurDropsEnabled());
	}
}
