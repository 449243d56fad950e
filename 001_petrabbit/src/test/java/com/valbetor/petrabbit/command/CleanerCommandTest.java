/*
 * Tests /bunnypoopcleaner, which acts on the cleaner the player looks at or finds one by its
 * number or name. The area, info and clear subcommands need a cleaner in sight; name and call
 * reach one by number or name from anywhere.
 */
package com.valbetor.petrabbit.command;

import static com.valbetor.petrabbit.PetGame.spawn;
import static com.valbetor.petrabbit.PetGame.typed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** /bunnypoopcleaner on a cleaner the player looks at, or finds by number or name. */
class CleanerCommandTest {
	private final IntegratedGame game = new IntegratedGame("Player");

	@Test
	void areaInfoAndClearOnAimedCleaner() {
		BunnyPoopCleanerEntity cleaner = spawn(game, ModEntities.BUNNY_POOP_CLEANER, 0.5, 3.0);
		// The corners 10, -5 and -2, 7 are sorted per axis, so x runs from -2 to 10 and z from -5
		// to 7, and info prints them in that order.
		assertEquals(1, game.command("/bunnypoopcleaner area 10 -5 -2 7"));
		assertTrue(cleaner.hasWorkArea());
		assertEquals(List.of(-2, 10, -5, 7), List.of(cleaner.getWorkAreaMinX(), cleaner.getWorkAreaMaxX(),
				cleaner.getWorkAreaMinZ(), cleaner.getWorkAreaMaxZ()));
		assertEquals(List.of("petrabbit.command.cleaner.area_show [#" + cleaner.getCleanerNumber() + ", -2, 10, -5, 7]"),
				typed(game, "/bunnypoopcleaner info"));
		assertEquals(1, game.command("/bunnypoopcleaner clear"));
		assertFalse(cleaner.hasWorkArea());
	}

	@Test
	void cleanerOutOfSightIsNotChanged() {
		// The cleaner stands behind the player at z = -3, so the command only replies with the
		// look message and sets no area.
		BunnyPoopCleanerEntity cleaner = spawn(game, ModEntities.BUNNY_POOP_CLEANER, 0.5, -3.0);
		assertEquals(List.of("petrabbit.command.cleaner.look"), typed(game, "/bunnypoopcleaner area 0 0 4 4"));
		assertFalse(cleaner.hasWorkArea());
	}

	@Test
	void nameThenCallByName() {
		BunnyPoopCleanerEntity cleaner = spawn(game, ModEntities.BUNNY_POOP_CLEANER, 20.5, 20.5);
		int number = cleaner.getCleanerNumber();
		assertEquals(1, game.command("/bunnypoopcleaner name " + number + " Mopsy Mop"));
		assertEquals("Mopsy Mop", cleaner.method_5797().getString());
		// The call finds "Mopsy Mop" from "mopsy mop" regardless of case and brings the cleaner
		// within the bound of 16. A number with no cleaner returns 0.
		assertEquals(1, game.command("/bunnypoopcleaner call mopsy mop"));
		assertTrue(cleaner.method_5858(game.player()) < 16.0, () -> cleaner.method_19538().toString());
		assertEquals(0, game.command("/bunnypoopcleaner call 99"));
	}
}
