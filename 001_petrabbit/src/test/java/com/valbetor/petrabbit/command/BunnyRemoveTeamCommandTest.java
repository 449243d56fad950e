/*
 * Tests /bunnyremove and /bunnyteam through their chat output, the world and the server's bunny
 * index. Rabbits are tamed and named through the shared helpers before a command is typed. index
 * and team read the results back from the index for the player's id. Name matching in both
 * commands ignores case, while the stored names keep their own case.
 */
package com.valbetor.petrabbit.command;

import static com.valbetor.petrabbit.PetGame.tamed;
import static com.valbetor.petrabbit.PetGame.typed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** /bunnyremove and /bunnyteam, observed in the world and in the bunny index. */
class BunnyRemoveTeamCommandTest {
	private final IntegratedGame game = new IntegratedGame("Player");

	private BunnyIndex index() { return BunnyIndex.get(game.server()); }

	/**
	 * Returns the member names stored for the player's team with this name; it is empty when no
	 * such team exists.
	 */
	private List<String> team(String name) { return index().teamMembers(game.player().method_5667(), name); }

	@Test
	void removeDiscardsLoadedRabbitForGood() {
		PetRabbitEntity rabbit = tamed(game, ModEntities.PET_RABBIT, "Pip");
		// "pip" finds the rabbit named Pip, and the reply shows the stored spelling. The rabbit is
		// removed from the world, marked permanently deleted and dropped from byRabbit, so a
		// second try reports not_found.
		assertEquals(List.of("petrabbit.command.remove.done [Pip]"), typed(game, "/bunnyremove pip"));
		assertTrue(rabbit.method_31481());
		assertTrue(index().isPermanentlyDeleted(rabbit.method_5667()));
		assertNull(index().byRabbit(rabbit.method_5667()));
		assertEquals(List.of("petrabbit.command.remove.not_found [Pip]"), typed(game, "/bunnyremove Pip"));
	}

	@Test
	void removeUnloadedRabbitKeepsItFromLoadingAgain() {
		PetRabbitEntity rabbit = tamed(game, ModEntities.PET_RABBIT, "Pip");
		// The rabbit's data is saved before it is removed with reason field_27000 and a tick
		// passes. Removing it by name then still returns 1, because the index knows it.
		class_2487 saved = rabbit.method_5647(new class_2487());
		rabbit.method_5650(class_1297.class_5529.field_27000);
		game.tick(1);
		assertEquals(1, game.command("/bunnyremove Pip"));
		assertTrue(index().owned(game.player().method_5667()).isEmpty());
		PetRabbitEntity reloaded = ModEntities.PET_RABBIT.method_5883(game.world());
		// Loading the saved data into a new entity and adding it to the world must leave that
		// entity removed, so the deletion survives a reload.
		reloaded.method_5651(saved);
		game.world().method_8649(reloaded);
		assertTrue(reloaded.method_31481());
	}

	@Test
	void teamSetAddRemoveKeepOwnedNames() {
		tamed(game, ModEntities.PET_RABBIT, "Pip");
		tamed(game, ModEntities.PET_RABBIT, "Dot");
		tamed(game, ModEntities.PET_RABBIT, "Bun");
		// Of "pip Ghost DOT pip", the unknown Ghost and the repeated pip are skipped, leaving 2
		// members kept in the order typed: Pip, Dot.
		assertEquals(2, game.command("/bunnyteam set red pip Ghost DOT pip"));
		assertEquals(List.of("Pip", "Dot"), team("red"));
		// "Red" reaches the same team as "red", and add appends to the end of the list.
		game.command("/bunnyteam add Red bun");
		assertEquals(List.of("Pip", "Dot", "Bun"), team("red"));
		game.command("/bunnyteam remove red dot");
		assertEquals(List.of("Pip", "Bun"), team("red"));
		// When no typed name is valid, the command replies no_valid_names and creates no team.
		assertEquals(List.of("petrabbit.command.team.no_valid_names"), typed(game, "/bunnyteam set blue Ghost"));
		assertEquals(List.of(), team("blue"));
	}

	@Test
	void teamShowListAndDelete() {
		tamed(game, ModEntities.PET_RABBIT, "Pip");
		tamed(game, ModEntities.PET_RABBIT, "Dot");
		game.command("/bunnyteam set red Pip Dot");
		game.command("/bunnyteam set blue Dot");
		// show echoes the team name as typed, RED. list prints each of the player's teams under
		// its stored name, red before blue.
		assertEquals(List.of("petrabbit.command.team.show [RED, Pip, Dot]"), typed(game, "/bunnyteam show RED"));
		assertEquals(List.of("petrabbit.command.team.entry [red, Pip, Dot]", "petrabbit.command.team.entry [blue, Dot]"),
				typed(game, "/bunnyteam list"));
		assertEquals(1, game.command("/bunnyteam delete red"));
		assertEquals(List.of(), team("red"));
		assertEquals(List.of("Dot"), team("blue"));
		assertEquals(List.of("petrabbit.command.team.not_found [red]"), typed(game, "/bunnyteam delete red"));
		tamed(game, ModEntities.PET_RABBIT, "Bun");
		// The quoted "Sir Hops" is read as one name after the rename, and the team keeps the
		// rabbit's current name.
		game.command("/petrabbit bunny Bun name Sir Hops");
		assertEquals(2, game.command("/bunnyteam set green \"Sir Hops\" dot"));
		assertEquals(List.of("petrabbit.command.team.show [green, Sir Hops, Dot]"), typed(game, "/bunnyteam show green"));
	}
}
