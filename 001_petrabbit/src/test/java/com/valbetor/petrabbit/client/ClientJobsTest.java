/*
 * Tests the client side, which the test drives through a client instance next to the game. Opening
 * a screen, changing state or ticking is followed by frame, which renders once and returns the
 * recorded GUI operations. Those operations are searched by kind and by text, or the world's
 * vertex buffers are counted and measured. click turns a slot's coordinates into a screen click,
 * assuming the screen is centred in the window.
 */
package com.valbetor.petrabbit.client;

import static com.valbetor.petrabbit.PetGame.level;
import static com.valbetor.petrabbit.PetGame.spawn;
import static com.valbetor.petrabbit.PetGame.tame;
import static com.valbetor.petrabbit.PetGame.use;
import static com.valbetor.petrabbit.PetGame.vertices;
import static com.valbetor.petrabbit.PetGame.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1268;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** The client side — screens on their menus, the Starbond HUD and its key, world icons and renderers. */
class ClientJobsTest {
	private final IntegratedGame game = new IntegratedGame("Player");
	private final class_3222 player = game.player();
	/**
	 * Taken from the client's shared instance rather than made per test; each test reads its
	 * screen, player and buffers after acting on the game.
	 */
	private final class_310 client = class_310.method_1551();

	private class_332 frame() {
		client.method_1523(false);
		return client.lastGui;
	}

	private boolean drew(class_332 gui, String kind, String what) {
		// Matches when the op's kind is equal and its value, turned into text, contains the
		// fragment, so a part of a path or a translation key is enough.
		return gui.ops.stream().anyMatch(op -> op.kind().equals(kind) && String.valueOf(op.value()).contains(what));
	}

	/** How tall the layer's drawing stands: its highest vertex less its lowest. */
	private double height(String layer) {
		// Considers only buffers whose key contains the layer name and measures the spread of all
		// their vertex heights. Any other model drawn with the same layer is therefore measured
		// too.
		DoubleSummaryStatistics ys = client.lastWorld.buffers.entrySet().stream().filter(e -> e.getKey().toString().contains(layer))
				.flatMap(e -> ((class_287) e.getValue()).vertices.stream()).mapToDouble(v -> v.y).summaryStatistics();
		return ys.getMax() - ys.getMin();
	}

	/** Clicks the screen's slot with its left, screen-relative position (as the screen centres itself). */
	private void click(class_465<?> screen, class_1735 slot, int width, int height, boolean shift) {
		// The shift flag is raised only for this one click and always lowered after it, so it
		// never leaks into later input.
		class_437.shiftDown = shift;
		// The screen's left edge is (WIDTH - width) / 2. The slot's x and y are added, and 8 more
		// on each axis aims inside the slot instead of at its corner.
		screen.method_25402((class_310.WIDTH - width) / 2 + slot.field_7873 + 8, (class_310.HEIGHT - height) / 2 + slot.field_7872 + 8, 0);
		class_437.shiftDown = false;
	}

	@Test
	void gearScreenShowsTheRabbitAndEquipsAClickedHelmet() {
		PetRabbitEntity rabbit = tame(game, ModEntities.BLACK_PET_RABBIT, 2.5);
		player.method_31548().method_5447(9, new class_1799(class_1802.field_8267));
		game.tick(1);
		use(game, rabbit, null, false);
		BunnyArmorScreen screen = assertInstanceOf(BunnyArmorScreen.class, client.field_1755);
		class_332 gui = frame();
		assertTrue(drew(gui, "texture", "textures/gui/bunny_backpack_gui.png") && drew(gui, "entity", "PetRabbitEntity"));
		// The fill with colour 0x9915120F must be drawn while the rabbit wears no backpack, the
		// rows the message calls greyed.
		assertTrue(gui.ops.stream().anyMatch(op -> op.kind().equals("fill") && op.color() == 0x9915120F), "greyed rows without backpack");
		List<class_1735> slots = player.field_7512.field_7761;
		// Slot 42 of the open menu, clicked with shift on a 248 × 276 screen, must move the item
		// from player slot 9 into the rabbit's first armour slot.
		click(screen, slots.get(42), 248, 276, true);
		assertTrue(rabbit.getArmor(0).method_31574(class_1802.field_8267));
	}

	@Test
	void toiletScreenShowsUrineAndGivesOutPoop() {
		class_2338 pos = new class_2338(2, 64, 2);
		game.world().method_8501(pos, ModBlocks.OAK_BUNNY_TOILET.method_9564());
		BunnyToiletBlockEntity toilet = (BunnyToiletBlockEntity) game.world().method_8321(pos);
		toilet.addPoop();
		// One poop and 32 urine are loaded, so the text must read 32 of 64. One more urine and one
		// tick later it must read 33, which shows the screen follows the block entity from frame
		// to frame.
		for (int i = 0; i < 32; i++) toilet.addUrine();
		new class_3225().method_14262(player, game.world(), class_1799.field_8037, class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
		BunnyToiletScreen screen = assertInstanceOf(BunnyToiletScreen.class, client.field_1755);
		class_332 gui = frame();
		assertTrue(drew(gui, "texture", "bunny_toilet_urine_fill.png") && drew(gui, "text", "petrabbit.menu.bunny_toilet.urine [32, 64]"));
		toilet.addUrine();
		game.tick(1);
		assertTrue(drew(frame(), "text", "petrabbit.menu.bunny_toilet.urine [33, 64]"));
		// Shift-clicking slot 0 hands the single poop to the player and leaves the toilet at 0.
		click(screen, player.field_7512.field_7761.get(0), 176, 158, true);
		assertEquals(0, toilet.getPoopCount());
		assertTrue(player.method_31548().method_7379(new class_1799(ModItems.BUNNY_POOP)));
	}

	@Test
	void cleanerScreenShowsItsNumberAndStoresAClickedStack() {
		BunnyPoopCleanerEntity cleaner = spawn(game, ModEntities.BUNNY_POOP_CLEANER, 0.5, 3.5);
		player.method_31548().method_5447(9, new class_1799(class_1802.field_8469, 3));
		use(game, cleaner, null, false);
		BunnyPoopCleanerScreen screen = assertInstanceOf(BunnyPoopCleanerScreen.class, client.field_1755);
		class_332 gui = frame();
		assertTrue(drew(gui, "texture", "poop_cleaner_backpack.png") && drew(gui, "text", "#" + cleaner.getCleanerNumber()));
		// On the cleaner's 176 × 186 screen, slot 32 is the first player slot, and shift-clicking
		// it stores all 3 items in the cleaner's slot 0.
		click(screen, player.field_7512.field_7761.get(32), 176, 186, true);
		assertEquals(3, cleaner.getCleanerInventory().method_5438(0).method_7947());
	}

	@Test
	void starbondHudDrawsThePanelForTheRabbitUnderTheCrosshair() {
		PetRabbitEntity rabbit = tame(game, ModEntities.BLACK_PET_RABBIT, 0.5, 2.5);
		level(game, rabbit, 3);
		game.tick(1);
		// Turning the view to 35 puts the rabbit at (0.5, 2.5) under the crosshair, so the panel
		// appears. At -30 nothing is under it, and the frame must draw no ops at all.
		client.field_1724.method_36457(35);
		class_332 gui = frame();
		assertTrue(drew(gui, "texture", "starbond_hud/happy_body.png") && drew(gui, "text", "Lv.3") && drew(gui, "text", "16/22.4"));
		client.field_1724.method_36457(-30);
		assertTrue(frame().ops.isEmpty());
	}

	@Test
	void hudPositionKeyCyclesWithActionBarMessages() {
		class_304 key = KeyBindingHelper.KEYS.stream().filter(k -> k.method_1431().equals("key.petrabbit.cycle_starbond_hud")).findFirst().orElseThrow();
		player.messages.clear();
		// Each press is a key down, a key up and one tick, and the five action-bar texts come back
		// in order. The fifth press lands on top_left, after hidden.
		for (int i = 0; i < 5; i++) {
			key.method_23481(true);
			key.method_23481(false);
			game.tick(1);
		}
		assertEquals(List.of("bottom_left", "top_right", "bottom_right", "hidden", "top_left"),
				player.messages.stream().filter(m -> m.actionBar()).map(m -> m.text().getString().replace("petrabbit.ui.starbond.position.", "")).toList());
	}

	@Test
	void worldIconsFloatAboveWarningSearchingAndSleepingRabbits() {
		PetRabbitEntity sleeper = tame(game, ModEntities.BLACK_PET_RABBIT, 2.5);
		PetRabbitEntity curious = tame(game, ModEntities.YELLOW_PET_RABBIT, -2.5);
		game.world().method_8501(new class_2338(-8, 64, 0), class_2246.field_42728.method_9564());
		// After 3,590 ticks the cautious rabbit is tamed and a hostile is placed 6.5 away. Twenty
		// more ticks pass before rendering, and each icon needs at least four vertices.
		game.tick(3590);
		PetRabbitEntity cautious = tame(game, ModEntities.PET_RABBIT, 0.5);
		zombie(game, 6.5);
		game.tick(20);
		frame();
		for (String icon : List.of("warning.png", "magnifier_16x16.png", "zzz.png")) assertTrue(vertices(icon) >= 4, icon);
	}

	@Test
	void rabbitRendererDrawsItsTextureBackpackAndSteveHead() {
		PetRabbitEntity rabbit = tame(game, ModEntities.BLUE_PET_RABBIT, 2.5);
		use(game, rabbit, ModItems.BUNNY_BACKPACK, false);
		rabbit.setArmor(0, new class_1799(class_1802.field_8575));
		game.tick(1);
		frame();
		for (String layer : List.of("blue_rabbit.png", "bunny_backpack.png", "steve.png")) assertTrue(vertices(layer) > 0, layer);
	}

	@Test
	void babyRabbitIsDrawnAtHalfTheHeightItHasGrownUp() {
		PetRabbitEntity mother = tame(game, ModEntities.BLUE_PET_RABBIT, 2.5, 2.5), father = tame(game, ModEntities.BLUE_PET_RABBIT, 4.5, 2.5);
		// For each parent, the first use runs with the last flag set and no item, and the second
		// uses item field_8071. After 100 ticks the rabbit passing method_6109 is taken as the
		// baby.
		for (PetRabbitEntity parent : List.of(mother, father)) {
			use(game, parent, null, true);
			use(game, parent, class_1802.field_8071, false);
		}
		game.tick(100);
		PetRabbitEntity baby = game.world().method_8390(PetRabbitEntity.class, mother.method_5829().method_1014(16), PetRabbitEntity::method_6109).get(0);
		// The parents are discarded so that height measures only the baby's drawing of
		// blue_rabbit.png.
		mother.method_31472();
		father.method_31472();
		game.tick(1);
		frame();
		double babyHeight = height("blue_rabbit.png");
		baby.method_5614(0);
		game.tick(1);
		frame();
		// The same layer is measured after method_5614(0), and the earlier height must be half of
		// the new one, within 0.01.
		assertEquals(height("blue_rabbit.png") / 2, babyHeight, 0.01);
	}

	@Test
	void giantParasolRendererDrawsBasePoleAndCanopy() {
		// The parasol is placed with flags 2 | 16 instead of through the player. The solid layer
		// must then hold 3 × 24 = 72 vertices, 24 for each of the base, the pole and the canopy.
		game.world().method_8652(new class_2338(3, 64, 3), ModBlocks.GIANT_SUMMER_PARASOL_RED.method_9564(), 2 | 16);
		game.tick(1);
		frame();
		assertEquals(3 * 24, vertices("solid"));
	}
}
