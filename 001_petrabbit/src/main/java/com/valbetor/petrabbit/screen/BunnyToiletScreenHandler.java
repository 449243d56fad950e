/*
 * Builds the menu for a bunny toilet block: one take-only slot from the block's inventory, the
 * player's 27 inventory slots and 9 hotbar slots, and one synced integer that getUrine reads. The
 * packet constructor reads the block position, looks up the toilet there (or uses an empty 1-slot
 * inventory) and creates a local one-value property holder that is filled by sync. Only the toilet
 * slot supports shift-clicking.
 */
package com.valbetor.petrabbit.screen;

import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.registry.ModScreenHandlers;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

public final class BunnyToiletScreenHandler extends class_1703 {
	private final class_1263 toilet;
	private final class_3913 properties;
	private final class_2338 pos;

	public BunnyToiletScreenHandler(int syncId, class_1661 playerInventory, class_2540 data) {
		this(syncId, playerInventory, data.method_10811());
	}

	public BunnyToiletScreenHandler(int syncId, class_1661 playerInventory, class_2338 pos) {
		// A new one-value holder is used here; its value arrives through the properties registered
		// at the end of the main constructor.
		this(syncId, playerInventory, findToilet(playerInventory.field_7546, pos), new class_3919(1), pos);
	}

	public BunnyToiletScreenHandler(int syncId, class_1661 playerInventory, class_1263 toilet, class_3913 properties, class_2338 pos) {
		super(ModScreenHandlers.BUNNY_TOILET, syncId);
		this.toilet = toilet;
		this.properties = properties;
		this.pos = pos;
		// Insertion is always refused, so players can only take items out of the toilet slot.
		this.method_7621(new class_1735(toilet, 0, 48, 27) {
			@Override
			public boolean method_7680(class_1799 stack) {
				return false;
			}
		});
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 9; j++) {
				this.method_7621(new class_1735(playerInventory, j + i * 9 + 9, 8 + j * 18, 76 + i * 18));
			}
		}
		for (int i = 0; i < 9; i++) {
			this.method_7621(new class_1735(playerInventory, i, 8 + i * 18, 134));
		}
		// Registers the property holder for syncing, so getUrine on the receiving side reflects
		// the toilet's value at index 0.
		this.method_17360(properties);
	}

	private static class_1263 findToilet(class_1657 player, class_2338 pos) {
		// An empty 1-slot inventory keeps slot 0 valid when no toilet block entity is at the
		// position.
		return player.method_37908().method_8321(pos) instanceof BunnyToiletBlockEntity toilet ? toilet : new class_1277(1);
	}

	public int getUrine() {
		return this.properties.method_17390(0);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Both the inventory's own check and a squared distance of 64 to the block center (8
		// blocks) must pass.
		return this.toilet.method_5443(player) && player.method_5707(this.pos.method_46558()) <= 64.0D;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		// Only slot 0 moves on shift-click; clicks on player slots return empty and do nothing,
		// since the toilet slot takes no items.
		if (index != 0 || !this.field_7761.get(0).method_7681()) {
			return class_1799.field_8037;
		}
		class_1799 stack = this.field_7761.get(0).method_7677();
		class_1799 copy = stack.method_7972();
		if (!this.method_7616(stack, 1, this.field_7761.size(), true)) {
			return class_1799.field_8037;
		}
		if (stack.method_7960()) {
			this.field_7761.get(0).method_48931(class_1799.field_8037);
		} else {
			this.field_7761.get(0).method_7668();
		}
		return copy;
	}
}
