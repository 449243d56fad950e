/*
 * Drives three container screens from the client by rendering frames and clicking drawn ops, then
 * checks the server-side state each click changed. frame renders one frame and returns its
 * recorded GuiGraphics ops, drawn finds the first op of a kind whose value reads as the given
 * text, and press clicks a label's middle then ticks so the server handles the click. close
 * presses Escape after each test, so no screen is left open when the next one starts.
 */
package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The gear, toilet and cleaner screens open from the server's menus and act on the server's state. */
class ContainerScreensTest extends PetGame {
	@AfterEach
	void close() {
		// Escape is sent only when a screen is open.
		if (game.client().f_91080_ != null) game.client().keyPress(GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS);
	}

	static List<GuiGraphics.Op> frame() {
		game.client().render(0, 0, 0);
		return game.client().lastGui.ops;
	}

	static GuiGraphics.Op drawn(String kind, Object value) {
		// Values compare as strings, so a label, a texture id or an item's text such as "5
		// minecraft:wheat" can be matched; null when nothing drawn matches.
		return frame().stream().filter(o -> o.kind().equals(kind) && String.valueOf(o.value()).equals(String.valueOf(value))).findFirst().orElse(null);
	}

	/** Clicks the middle of the button drawn with this label, then lets the client tick. */
	static void press(String label) {
		GuiGraphics.Op text = drawn("text", label);
		// Half the width centres the click; y+4 lands inside the text line. An unknown label makes
		// drawn return null and this line throws.
		game.client().mouseClick(text.x() + text.w() / 2, text.y() + 4, 0);
		game.tick(1);
	}

	@Test
	void gearScreenAttackButtonTogglesTheRabbitsAttackMode() {
		PetRabbitEntity rabbit = tame(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(3, 0, 3));
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		game.tick(1);
		// After the player's m_36157_ on the rabbit and one tick, the gear screen is shown.
		assertInstanceOf(BunnyArmorScreen.class, game.client().f_91080_);
		assertTrue(drawn("texture", "petrabbit:textures/gui/bunny_backpack_gui.png") != null);
		// A blue rabbit's screen has no crop button; only the attack toggle is drawn.
		assertEquals(null, drawn("text", "petrabbit.menu.crop.off"));
		boolean before = RabbitTameData.get(rabbit).isAttackMode();
		// The button shows the current state, so the label pressed depends on before; afterwards
		// the flag is inverted and the opposite label is drawn.
		press(before ? "petrabbit.menu.attack.on" : "petrabbit.menu.attack.off");
		assertEquals(!before, RabbitTameData.get(rabbit).isAttackMode());
		assertTrue(drawn("text", !before ? "petrabbit.menu.attack.on" : "petrabbit.menu.attack.off") != null);
	}

	@Test
	void gearScreenCropButtonTogglesALazyRabbitsCropBoost() {
		PetRabbitEntity rabbit = tame(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-3, 0, 3));
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		game.tick(1);
		// The reverse case: a lazy rabbit's screen has the crop button but no attack button.
		assertEquals(null, drawn("text", "petrabbit.menu.attack.off"));
		boolean before = RabbitTameData.get(rabbit).canBoostCrops();
		press(before ? "petrabbit.menu.crop.on" : "petrabbit.menu.crop.off");
		assertEquals(!before, RabbitTameData.get(rabbit).canBoostCrops());
		assertTrue(drawn("text", !before ? "petrabbit.menu.crop.on" : "petrabbit.menu.crop.off") != null);
	}

	@Test
	void toiletScreenShowsUrineGaugeAndGivesUpItsPoop() {
		BlockPos pos = new BlockPos(0, 0, -4);
		hold(new ItemStack(ModItems.OAK_BUNNY_TOILET.get()));
		game.useItemOn(pos.m_7495_(), Direction.UP);
		BunnyToiletBlockEntity toilet = (BunnyToiletBlockEntity) game.level().m_7702_(pos);
		toilet.addPoop();
		// 32 urine out of 64: the fill texture is drawn 15 wide and the label carries both
		// numbers.
		for (int i = 0; i < 32; i++) toilet.addUrine();
		hold(ItemStack.f_41583_);
		game.useItemOn(pos, Direction.UP);
		assertInstanceOf(BunnyToiletScreen.class, game.client().f_91080_);
		GuiGraphics.Op gauge = drawn("texture", "petrabbit:textures/gui/bunny_toilet_urine_fill.png");
		assertEquals(15, gauge.w(), 0.01);
		assertTrue(drawn("text", "petrabbit.menu.bunny_toilet.urine [32, 64]") != null);
		GuiGraphics.Op poop = drawn("item", "1 petrabbit:bunny_poop");
		// Shift is held only around the click, so it is a shift-click, and reset so later clicks
		// are plain.
		Screen.shiftDown = true;
		game.client().mouseClick(poop.x() + 8, poop.y() + 8, 0);
		Screen.shiftDown = false;
		// The one poop leaves the toilet and reaches the player.
		assertEquals(0, toilet.getPoopCount());
		assertEquals(1, count(ModItems.BUNNY_POOP.get()));
	}

	@Test
	void cleanerScreenMovesItsItemsToThePlayer() {
		BunnyPoopCleanerEntity cleaner = place(ModItems.BUNNY_POOP_CLEANER_SPAWN_EGG.get(), BunnyPoopCleanerEntity.class, new BlockPos(4, 0, -4));
		// Slot 0 of the cleaner gets 5 wheat, shown as "5 minecraft:wheat".
		cleaner.getCleanerInventory().setStackInSlot(0, new ItemStack(Items.f_42405_, 5));
		hold(ItemStack.f_41583_);
		game.player().m_36157_(cleaner, InteractionHand.MAIN_HAND);
		// Unlike the gear screen, no tick is needed before the cleaner screen is open.
		assertInstanceOf(BunnyPoopCleanerScreen.class, game.client().f_91080_);
		assertTrue(drawn("texture", "petrabbit:textures/gui/poop_cleaner_backpack.png") != null);
		GuiGraphics.Op wheat = drawn("item", "5 minecraft:wheat");
		Screen.shiftDown = true;
		game.client().mouseClick(wheat.x() + 8, wheat.y() + 8, 0);
		Screen.shiftDown = false;
		// Shift-clicking the wheat empties slot 0 and gives the player all 5.
		assertTrue(cleaner.getCleanerInventory().getStackInSlot(0).m_41619_());
		assertEquals(5, count(Items.f_42405_));
	}
}
