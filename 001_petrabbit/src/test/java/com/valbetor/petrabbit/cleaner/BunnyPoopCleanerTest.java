/*
 * Tests the bunny poop cleaner's area cleaning, its inventory screen and its binding to a
 * Starfluff Tuft. Each test gets a fresh game with a cleaner spawned at (0.5, 6.5). count sums
 * matching stacks across the cleaner's slots, and is reads the block at height 64. The tuft test
 * depends on its steps running in order: bind, move away, recall, then unbind.
 */
package com.valbetor.petrabbit.cleaner;

import static com.valbetor.petrabbit.PetGame.spawn;
import static com.valbetor.petrabbit.PetGame.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.screen.BunnyPoopCleanerScreenHandler;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1542;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The bunny poop cleaner cleans its area, opens its 32-slot screen and binds to a Starfluff Tuft. */
class BunnyPoopCleanerTest {
	private final IntegratedGame game = new IntegratedGame("Player");
	private final class_3222 player = game.player();
	/**
	 * Spawned ahead of the player along z; the screen test relies on the player being able to
	 * interact with it from where it stands.
	 */
	private final BunnyPoopCleanerEntity cleaner = spawn(game, ModEntities.BUNNY_POOP_CLEANER, 0.5, 6.5);

	private int count(class_1277 inventory, Object item) {
		int n = 0;
		// Compares items by identity and adds up stack counts, so the same item split over several
		// slots still counts as one total.
		for (int i = 0; i < inventory.method_5439(); i++) if (inventory.method_5438(i).method_7909() == item) n += inventory.method_5438(i).method_7947();
		return n;
	}

	private boolean is(int x, int z, Object block) {
		return game.world().method_8320(new class_2338(x, 64, z)).method_26204() == block;
	}

	@Test
	void cleansFurPoopAndUrineInsideItsArea() {
		class_1277 inventory = cleaner.getCleanerInventory();
		// Slot 0 gets a single item whose wear is checked afterwards. Slot 1 gets four of the item
		// that the urine pick-up uses up.
		inventory.method_5447(0, new class_1799(class_1802.field_8699));
		inventory.method_5447(1, new class_1799(class_1802.field_8469, 4));
		// The area spans x from -6 to 6 and z from 0 to 12. This puts the poop at (3, 6), the
		// urine at (-3, 8) and the fur at (0, 10) inside it, and the poop at (9, 6) outside it,
		// since 9 > 6.
		game.command("/bunnypoopcleaner area -6 0 6 12");
		class_2680 poop = ModBlocks.BUNNY_POOP.method_9564();
		game.world().method_8501(new class_2338(3, 64, 6), poop);
		game.world().method_8501(new class_2338(-3, 64, 8), ModBlocks.BUNNY_URINE.method_9564());
		game.world().method_8501(new class_2338(0, 64, 10), ModBlocks.WHITE_BUNNY_FUR.method_9564());
		game.world().method_8501(new class_2338(9, 64, 6), poop);
		game.world().method_8649(new class_1542(game.world(), 2.5, 64, 3.5, new class_1799(ModItems.BLACK_BUNNY_FUR, 2)));
		// After 600 ticks, the inside cells are cleared and the outside poop remains. The
		// inventory holds 1 poop, 1 bottled urine and 4 - 1 = 3 of the slot 1 item. Slot 0 reports
		// 1 from method_7919, and the 2 dropped black fur were collected.
		game.tick(600);
		assertTrue(is(3, 6, class_2246.field_10124) && is(-3, 8, class_2246.field_10124) && is(0, 10, class_2246.field_10124));
		assertTrue(is(9, 6, ModBlocks.BUNNY_POOP), "poop outside the area stays");
		assertEquals(1, count(inventory, ModItems.BUNNY_POOP));
		assertEquals(1, count(inventory, ModItems.BOTTLED_BUNNY_URINE));
		assertEquals(3, count(inventory, class_1802.field_8469));
		assertEquals(1, inventory.method_5438(0).method_7919());
		assertTrue(count(inventory, ModItems.WHITE_BUNNY_FUR) > 0);
		assertEquals(2, count(inventory, ModItems.BLACK_BUNNY_FUR));
	}

	@Test
	void opensA32SlotScreenWhereAClickStoresAStack() {
		player.method_31548().method_5447(9, new class_1799(class_1802.field_8469, 5));
		use(game, cleaner, null, false);
		BunnyPoopCleanerScreenHandler handler = assertInstanceOf(BunnyPoopCleanerScreenHandler.class, player.field_7512);
		// The cleaner's 32 slots come first, then the player's 36, so index 32 is the first player
		// slot.
		assertEquals(32 + 36, handler.field_7761.size());
		// The field_7794 click on index 32 moves the five items placed in player inventory slot 9
		// into the cleaner.
		handler.method_7593(32, 0, class_1713.field_7794, player);
		assertEquals(5, count(cleaner.getCleanerInventory(), class_1802.field_8469));
	}

	@Test
	void starfluffTuftBindsRecallsAndUnbindsTheCleaner() {
		class_1799 tuft = new class_1799(ModItems.STARFLUFF_TUFT);
		player.method_6122(class_1268.field_5808, tuft);
		// The flag set with method_5660 is held only around the interaction that binds. It is set
		// again later so that a second interaction unbinds the cleaner.
		player.method_5660(true);
		player.method_7287(cleaner, class_1268.field_5808);
		player.method_5660(false);
		assertTrue(last().startsWith("petrabbit.message.starfluff.bound_cleaner"), last());
		// The player is moved 20 along x and one tick passes before the tuft is used. The recall
		// must then bring the cleaner back within the bound of 9.
		player.method_5814(20.5, 64, 0.5);
		game.tick(1);
		new class_3225().method_14256(player, game.world(), tuft, class_1268.field_5808);
		assertTrue(cleaner.method_5858(player) < 9, () -> "cleaner at " + cleaner.method_19538());
		player.method_5660(true);
		player.method_7287(cleaner, class_1268.field_5808);
		assertTrue(last().startsWith("petrabbit.message.starfluff.unbound_cleaner"), last());
	}

	private String last() {
		// Reads the latest message the player received; the assertions match on its translation
		// key prefix.
		return player.messages.get(player.messages.size() - 1).text().getString();
	}
}
