/*
 * Starts an integrated game with one player for each test instance and checks the mod through it.
 * The checks cover command output, which comes back as translation keys, permission gating, and
 * the effects of two mixins on a vanilla rabbit. Commands go through PetGame.typed, which clears
 * the messages, runs the line and returns the message texts, and ticking the game drives the
 * mixins.
 */
package com.valbetor.petrabbit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.BraveArmorBreakTarget;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1299;
import net.minecraft.class_1324;
import net.minecraft.class_1463;
import net.minecraft.class_2487;
import net.minecraft.class_5134;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The Fabric part starts from its entry points in an integrated game, with its mixins applied. */
class FabricStartTest {
	private final IntegratedGame game = new IntegratedGame("Player");

	private List<String> typed(String line) { return PetGame.typed(game, line); }

	/**
	 * Spawns at the entity's default position, since these tests need no particular place.
	 */
	private class_1463 vanillaRabbit() {
		class_1463 rabbit = class_1299.field_6140.method_5883(game.world());
		game.world().method_8649(rabbit);
		return rabbit;
	}

	@Test
	void startsAndPrintsConfig() {
		List<String> lines = typed("/petrabbit config");
		assertEquals("petrabbit.command.config.header", lines.get(0));
		// Messages come back as untranslated keys with their arguments in brackets, so the urine
		// setting reads as false by default.
		assertTrue(lines.contains("petrabbit.command.config.urine [false]"), lines::toString);
		// With no bunnies the team list prints only the empty-list key; the line runs as a command
		// even without a leading slash.
		assertEquals(List.of("petrabbit.command.team.empty"), typed("bunnyteam list"));
	}

	@Test
	void mistypedCommandGivesParseError() {
		// The parse error echoes the input up to the failure point, followed by <--[HERE].
		assertEquals(List.of("Unknown command", "petrabit config<--[HERE]"), typed("/petrabit config"));
	}

	@Test
	void refusesPetrabbitBelowLevelTwo() {
		// At level 1 the petrabbit tree is hidden, so the dispatcher reports it as unknown; level
		// 2 makes it usable.
		game.setPermissionLevel(1);
		assertEquals("Unknown command", typed("/petrabbit urine true").get(0));
		game.setPermissionLevel(2);
		assertEquals(List.of("petrabbit.command.set.urine [true]"), typed("/petrabbit urine true"));
	}

	@Test
	void wasteMixinSavesVanillaRabbitTimers() {
		typed("/petrabbit urine true");
		class_1463 rabbit = vanillaRabbit();
		// After two ticks the urine timer must be saved, and the check accepts any value from
		// 11,999 through 23,999.
		game.tick(2);
		class_2487 nbt = rabbit.method_5647(new class_2487());
		int urine = nbt.method_10550("PetBunnyUrineTicks");
		assertTrue(urine >= 12_000 - 1 && urine < 24_000, nbt::toString);
		assertTrue(nbt.method_10545("PetBunnyPoopTicks") && nbt.method_10545("PetBunnyWasteCycleTicks"), nbt::toString);
		// Round trip: a fresh rabbit loaded from the saved NBT must write back the same urine
		// count.
		class_1463 loaded = class_1299.field_6140.method_5883(game.world());
		loaded.method_5651(nbt);
		assertEquals(urine, loaded.method_5647(new class_2487()).method_10550("PetBunnyUrineTicks"));
	}

	@Test
	void armorBreakMixinOnLivingEntities() {
		// The same UUID as ARMOR_BREAK in CombatAbilityTest, used to find the modifier that the
		// armour break adds to the armour attribute.
		UUID id = UUID.fromString("c1cc7028-9dc3-4f89-8155-f770d58bf4ad");
		class_1463 rabbit = vanillaRabbit();
		class_1324 armor = rabbit.method_5996(class_5134.field_23724);
		// The player must also implement the interface, which shows the mixin reaches living
		// entities beyond rabbits.
		assertInstanceOf(BraveArmorBreakTarget.class, game.player());
		((BraveArmorBreakTarget) rabbit).petrabbit$applyBraveArmorBreak(3);
		assertNotNull(armor.method_6199(id));
		// With a duration of 3, two ticks remain in the saved NBT after one tick. Two more ticks
		// end the break and remove the modifier.
		game.tick(1);
		assertEquals(2, rabbit.method_5647(new class_2487()).method_10550("PetRabbitBraveArmorBreakTicks"));
		game.tick(2);
		assertNull(armor.method_6199(id));
	}
}
