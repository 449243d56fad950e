/*
 * Tests the mod's blocks by placing and using them as the player would. Most placement goes
 * through place, which clicks the top face of the block under height Y with the item in the main
 * hand and then reads back the state at Y. The dropped helper counts item entities near a position
 * and removes them while counting. This lets a test break the same position twice without counting
 * the first drops again. Each test works on its own fresh world, so positions may repeat between
 * tests.
 */
package com.valbetor.petrabbit.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.screen.BunnyToiletScreenHandler;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3225;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The part's blocks, placed and used by the player as in the game. */
class BlockJobsTest {
	/**
	 * The height the tests place at; place clicks the block one below, at Y - 1, on its upper
	 * face.
	 */
	private static final int Y = 64;
	private final IntegratedGame game = new IntegratedGame("Player");
	private final class_3218 world = game.world();

	/** Right-clicks the given face of a block holding the stack in the main hand. */
	private class_1269 use(class_1799 stack, class_2338 pos, class_2350 side) {
		game.player().method_6122(class_1268.field_5808, stack);
		return new class_3225().method_14262(game.player(), world, stack, class_1268.field_5808, new class_3965(class_243.method_24953(pos), side, pos, false));
	}

	/**
	 * Returns the state now at Y, which is air when placement was refused; the alfalfa seed test
	 * relies on that.
	 */
	private class_2680 place(class_1792 item, int x, int z) {
		use(new class_1799(item), new class_2338(x, Y - 1, z), class_2350.field_11036);
		return world.method_8320(new class_2338(x, Y, z));
	}

	@Test
	void furSheetPlacesThickensAndDropsUnsupported() {
		class_2338 pos = new class_2338(2, Y, 0);
		assertEquals(0, place(ModItems.BLACK_BUNNY_FUR, 2, 0).method_11654(BunnyFurBlock.STAGE));
		// The stack starts at 5 and must end at 3, so the three clicks consumed two items between
		// them while the stage rose from 0 to MAX_STAGE.
		class_1799 fur = new class_1799(ModItems.BLACK_BUNNY_FUR, 5);
		for (int i = 0; i < 3; i++) use(fur, pos, class_2350.field_11036);
		assertEquals(BunnyFurBlock.MAX_STAGE, world.method_8320(pos).method_11654(BunnyFurBlock.STAGE));
		assertEquals(3, fur.method_7947());
		// Replacing the supporting block below empties the sheet's cell, and the drop count of
		// MAX_STAGE + 1 gives one item for each layer, including the one first placed.
		world.method_8501(pos.method_10074(), class_2246.field_10124.method_9564());
		assertTrue(world.method_8320(pos).method_26215());
		assertEquals(BunnyFurBlock.MAX_STAGE + 1, dropped(pos, ModItems.BLACK_BUNNY_FUR));
	}

	@Test
	void wildAlfalfaNeedsGroundAndIsReplaceable() {
		class_2338 pos = new class_2338(2, Y, 0);
		assertTrue(place(ModItems.WILD_ALFALFA, 2, 0).method_27852(ModBlocks.WILD_ALFALFA));
		// Using a toilet item on the alfalfa's cell puts the toilet there, which shows the alfalfa
		// is replaced rather than built against.
		use(new class_1799(ModItems.OAK_BUNNY_TOILET), pos, class_2350.field_11036);
		assertTrue(world.method_8320(pos).method_27852(ModBlocks.OAK_BUNNY_TOILET));
		class_2338 other = new class_2338(4, Y, 0);
		place(ModItems.WILD_ALFALFA, 4, 0);
		world.method_8501(other.method_10074(), class_2246.field_10161.method_9564());
		assertTrue(world.method_8320(other).method_26215());
	}

	@Test
	void alfalfaCropPlantedWithSeedsGrows() {
		class_2338 pos = new class_2338(2, Y, 0);
		// On the plain ground the seeds place nothing. The block below is replaced before the
		// second try, which does plant the crop.
		assertTrue(place(ModItems.ALFALFA_SEEDS, 2, 0).method_26215(), "needs farmland");
		world.method_8501(pos.method_10074(), class_2246.field_10362.method_9564());
		class_2680 crop = place(ModItems.ALFALFA_SEEDS, 2, 0);
		assertTrue(crop.method_27852(ModBlocks.ALFALFA_CROP));
		assertEquals(0, crop.method_11654(class_2741.field_12550));
		// Using the given item on the crop must lift the age property from 0 to at least 2.
		use(new class_1799(class_1802.field_8324), pos, class_2350.field_11036);
		assertTrue(world.method_8320(pos).method_11654(class_2741.field_12550) >= 2);
		// Breaking the young crop yields one seed and no alfalfa. The crop is then set back at age
		// 7 and broken again, which yields one of each. dropped removes the first harvest so it is
		// not counted again.
		world.method_8651(pos, true, game.player());
		assertEquals(1, dropped(pos, ModItems.ALFALFA_SEEDS));
		assertEquals(0, dropped(pos, ModItems.ALFALFA));
		world.method_8501(pos, crop.method_11657(class_2741.field_12550, 7));
		world.method_8651(pos, true, game.player());
		assertEquals(1, dropped(pos, ModItems.ALFALFA_SEEDS));
		assertEquals(1, dropped(pos, ModItems.ALFALFA));
	}

	/** How many of the item lie dropped around the position; they are picked up (removed) as they are counted. */
	private int dropped(class_2338 pos, class_1792 item) {
		// The search box is the block's box widened by 1 on every side, and only entities whose
		// stack holds the given item pass the filter.
		List<class_1542> drops = world.method_8390(class_1542.class, new class_238(pos).method_1014(1), e -> e.method_6983().method_31574(item));
		drops.forEach(class_1542::method_31472);
		// Sums stack counts rather than entities, so one entity holding three items counts as 3.
		return drops.stream().mapToInt(e -> e.method_6983().method_7947()).sum();
	}

	@Test
	void emptyHandOnPoopFertilisesBelowAndRemovesPile() {
		// The pile sits at height 70, away from the Y layer, over a block of the first type set
		// just below it.
		class_2338 pile = new class_2338(3, 70, 3);
		world.method_8501(pile.method_10074(), class_2246.field_28685.method_9564());
		world.method_8501(pile, ModBlocks.BUNNY_POOP.method_9564());
		// Holding the first item, the use returns the result field_5811 and must leave the pile in
		// place; only the empty hand, tried next, acts on it.
		assertEquals(class_1269.field_5811, use(new class_1799(class_1802.field_8469), pile, class_2350.field_11036));
		assertTrue(use(class_1799.field_8037, pile, class_2350.field_11036).method_23665());
		assertTrue(world.method_8320(pile).method_26215());
		// After the pile is cleared, the block two below the pile, at 68, must be the second block
		// type, and the world's last recorded event must carry the value 1505.
		assertTrue(world.method_8320(new class_2338(3, 68, 3)).method_27852(class_2246.field_28686));
		assertEquals(1505, world.worldEvents.get(world.worldEvents.size() - 1).what());
	}

	@Test
	void emptyBottleCollectsUrine() {
		class_2338 pos = new class_2338(2, Y, 0);
		world.method_8501(pos, ModBlocks.BUNNY_URINE.method_9564());
		use(new class_1799(class_1802.field_8469), pos, class_2350.field_11036);
		assertTrue(game.player().method_6047().method_31574(ModItems.BOTTLED_BUNNY_URINE));
		assertTrue(world.method_8320(pos).method_26215());
	}

	@Test
	void toiletsGiveUrineOpenScreenAndDropPoop() {
		class_1792[] toilets = {ModItems.OAK_BUNNY_TOILET, ModItems.SPRUCE_BUNNY_TOILET, ModItems.BIRCH_BUNNY_TOILET,
				ModItems.JUNGLE_BUNNY_TOILET, ModItems.ACACIA_BUNNY_TOILET, ModItems.DARK_OAK_BUNNY_TOILET, ModItems.CHERRY_BUNNY_TOILET};
		for (int i = 0; i < toilets.length; i++) {
			// The seven toilets are placed two apart along z = 3, with x running -6, -4, … 6, so
			// their drops do not mix in dropped's search box.
			class_2338 pos = new class_2338(2 * i - 6, Y, 3);
			assertTrue(BunnyToiletBlock.isToilet(place(toilets[i], pos.method_10263(), 3)), toilets[i]::toString);
			BunnyToiletBlockEntity toilet = (BunnyToiletBlockEntity) world.method_8321(pos);
			// One urine and three poop are loaded. The first bottle use empties the urine into the
			// held bottle. With no urine left, the second use opens the toilet's screen instead.
			toilet.addUrine();
			for (int p = 0; p < 3; p++) toilet.addPoop();
			use(new class_1799(class_1802.field_8469), pos, class_2350.field_11036);
			assertTrue(game.player().method_6047().method_31574(ModItems.BOTTLED_BUNNY_URINE));
			assertEquals(0, toilet.getUrine());
			use(new class_1799(class_1802.field_8469), pos, class_2350.field_11036);
			assertInstanceOf(BunnyToiletScreenHandler.class, game.player().field_7512);
			// Breaking the toilet drops the three stored poop and the toilet item itself.
			world.method_8651(pos, true, game.player());
			assertEquals(3, dropped(pos, ModItems.BUNNY_POOP));
			assertEquals(1, dropped(pos, toilets[i]));
		}
	}

	@Test
	void hutchFacesPlacerAndKeepsBinding() {
		// The player's turn is set before placing, and the hutch's FACING must come out as
		// field_11034 from it.
		game.player().method_36456(90.0F);
		class_2680 state = place(ModItems.BUNNY_HUTCH, 3, 0);
		assertEquals(class_2350.field_11034, state.method_11654(BunnyHutchBlock.FACING));
		class_2338 pos = new class_2338(3, Y, 0);
		UUID rabbit = UUID.randomUUID();
		((BunnyHutchBlockEntity) world.method_8321(pos)).bind(game.player().method_5667(), rabbit, "Mochi");
		// A second block entity is built and fed the first one's saved data, which checks that the
		// owner, the rabbit id and the name survive a save and load.
		BunnyHutchBlockEntity loaded = new BunnyHutchBlockEntity(pos, state);
		loaded.method_11014(world.method_8321(pos).method_38244());
		assertTrue(loaded.isBoundTo(rabbit) && loaded.isOwnedBy(game.player().method_5667()));
		assertEquals("Mochi", loaded.getBoundName());
	}

	@Test
	void coolingMatsAreFloorMatsAndTheBunnyMatTurns() {
		game.player().method_36456(90.0F);
		class_1792[] mats = {ModItems.COOLING_MAT_BLUE, ModItems.COOLING_MAT_CARROT, ModItems.COOLING_MAT_DAISY,
				ModItems.COOLING_MAT_WATERMELON, ModItems.COOLING_MAT_BUNNY, ModItems.COOLING_MAT_STARRY};
		for (int i = 0; i < mats.length; i++) {
			// The mats are set three apart along x, each facing field_11034 from the turn set
			// above.
			class_2338 pos = new class_2338(2 + 3 * i, Y, 0);
			class_2680 mat = place(mats[i], pos.method_10263(), 0);
			assertEquals(class_2350.field_11034, mat.method_11654(CoolingMatBlock.FACING));
			List<class_238> boxes = mat.method_26220(world, pos).method_1090();
			// Across each mat's shape, the largest field_1325 of any box must be 3/16. For
			// field_1320 it must be 1.0, except for the bunny mat, which reaches 1.25.
			assertEquals(3.0 / 16, boxes.stream().mapToDouble(b -> b.field_1325).max().orElse(0), 1e-9);
			assertEquals(mats[i] == ModItems.COOLING_MAT_BUNNY ? 1.25 : 1.0, boxes.stream().mapToDouble(b -> b.field_1320).max().orElse(0), 1e-9);
		}
	}

	@Test
	void rabbitsPassThroughSummerParasols() {
		class_2338 pos = new class_2338(2, Y, 0);
		class_2680 parasol = place(ModItems.SUMMER_PARASOL_CYAN, 2, 0);
		assertTrue(parasol.method_27852(ModBlocks.SUMMER_PARASOL_CYAN));
		// The parasol's collision shape is empty for an entity made from field_6140 but not for
		// the player, so only that kind of entity passes through.
		assertTrue(parasol.method_26194(world, pos, class_3726.method_16195(class_1299.field_6140.method_5883(world))).method_1110());
		assertFalse(parasol.method_26194(world, pos, class_3726.method_16195(game.player())).method_1110());
	}

	@Test
	void giantParasolProxiesFollowTheCanopy() {
		class_2338 anchor = new class_2338(10, Y, 10);
		class_2680 parasol = place(ModItems.GIANT_SUMMER_PARASOL_PINK, 10, 10);
		assertEquals(class_2350.field_11043, parasol.method_11654(GiantSummerParasolBlock.FACING));
		// Placing the giant parasol lays out exactly 40 proxy blocks within the box proxies scans.
		// One stands at (2, 3, -2) from the anchor, none at (-2, 3, 0), and the cell at (0, 3, 0)
		// has a solid shape.
		assertEquals(40, proxies(anchor));
		assertTrue(isProxy(anchor.method_10069(2, 3, -2)) && !isProxy(anchor.method_10069(-2, 3, 0)));
		assertFalse(world.method_8320(anchor.method_10069(0, 3, 0)).method_26220(world, anchor.method_10069(0, 3, 0)).method_1110());
		// Three ticks later the count is still 40, so the proxies persist on their own.
		game.tick(3);
		assertEquals(40, proxies(anchor));
		// Turning the anchor to field_11034 rebuilds the proxies. The count stays 40, but the two
		// probe cells swap, so the canopy's footprint turns with the block.
		world.method_8501(anchor, parasol.method_11657(GiantSummerParasolBlock.FACING, class_2350.field_11034));
		assertEquals(40, proxies(anchor));
		assertTrue(!isProxy(anchor.method_10069(2, 3, -2)) && isProxy(anchor.method_10069(-2, 3, 0)));
		// Removing the anchor must clear every proxy, leaving a count of 0.
		world.method_8650(anchor, false);
		assertEquals(0, proxies(anchor));
	}

	private boolean isProxy(class_2338 pos) {
		return world.method_8320(pos).method_27852(ModBlocks.GIANT_PARASOL_COLLISION);
	}

	private int proxies(class_2338 anchor) {
		int n = 0;
		// Visits the cube from (-5, 0, -5) to (5, 6, 5) around the anchor, that is 11 × 7 × 11 =
		// 847 cells, so proxies outside it go uncounted.
		for (class_2338 pos : class_2338.method_10097(anchor.method_10069(-5, 0, -5), anchor.method_10069(5, 6, 5))) {
			if (isProxy(pos)) n++;
		}
		return n;
	}
}
