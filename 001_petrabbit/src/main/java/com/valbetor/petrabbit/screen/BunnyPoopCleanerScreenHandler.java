/*
 * Builds the menu for a poop-cleaner entity's 32-slot inventory, laid out as 4 rows of 8, followed
 * by the player's 27 inventory slots and 9 hotbar slots. The packet constructor reads the entity
 * id and looks it up; if the id is not a cleaner, an empty 32-slot inventory keeps the layout
 * valid and method_7597 returns false. Shift-clicks move stacks between the cleaner's slots (0–31)
 * and the player's (32–67).
 */
package com.valbetor.petrabbit.screen;

import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.registry.ModScreenHandlers;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

public final class BunnyPoopCleanerScreenHandler extends class_1703 {
	public static final int GUI_WIDTH = 176;
	public static final int GUI_HEIGHT = 186;
	public static final int TITLE_X = 8;
	public static final int TITLE_Y = 6;
	public static final int PLAYER_INVENTORY_TITLE_X = 8;
	public static final int PLAYER_INVENTORY_TITLE_Y = 92;

	private final BunnyPoopCleanerEntity cleaner;
	private final class_1263 inventory;

	public BunnyPoopCleanerScreenHandler(int syncId, class_1661 playerInventory, class_2540 data) {
		this(syncId, playerInventory, data.method_10816());
	}

	public BunnyPoopCleanerScreenHandler(int syncId, class_1661 playerInventory, int entityId) {
		this(syncId, playerInventory, findCleaner(playerInventory.field_7546, entityId));
	}

	public BunnyPoopCleanerScreenHandler(int syncId, class_1661 playerInventory, BunnyPoopCleanerEntity cleaner) {
		super(ModScreenHandlers.BUNNY_POOP_CLEANER, syncId);
		this.cleaner = cleaner;
		this.inventory = cleaner == null ? new class_1277(32) : cleaner.getCleanerInventory();

		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 8; column++) {
				// 8 columns start at x 17 rather than 8, since there is one column fewer than the
				// player grid below.
				this.method_7621(new class_1735(this.inventory, column + row * 8, 17 + column * 18, 18 + row * 18));
			}
		}
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				this.method_7621(new class_1735(playerInventory, column + row * 9 + 9, 8 + column * 18, 104 + row * 18));
			}
		}
		for (int column = 0; column < 9; column++) {
			this.method_7621(new class_1735(playerInventory, column, 8 + column * 18, 162));
		}
	}

	private static BunnyPoopCleanerEntity findCleaner(class_1657 player, int entityId) {
		return player.method_37908().method_8469(entityId) instanceof BunnyPoopCleanerEntity cleaner ? cleaner : null;
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// 64.0 is a squared distance, so the player must stay within 8 blocks of a living cleaner.
		return this.cleaner != null && this.cleaner.method_5805() && player.method_5858(this.cleaner) <= 64.0D;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		if (index < 0 || index >= this.field_7761.size() || !this.field_7761.get(index).method_7681()) {
			return class_1799.field_8037;
		}

		class_1735 slot = this.field_7761.get(index);
		class_1799 stack = slot.method_7677();
		class_1799 copy = stack.method_7972();
		int end = 32;
		if (index < end) {
			if (!this.method_7616(stack, end, this.field_7761.size(), true)) {
				return class_1799.field_8037;
			}
		} else if (!this.method_7616(stack, 0, end, false)) {
			return class_1799.field_8037;
		}
		if (stack.method_7960()) {
			slot.method_48931(class_1799.field_8037);
		} else {
			slot.method_7668();
		}
		return copy;
	}
}
