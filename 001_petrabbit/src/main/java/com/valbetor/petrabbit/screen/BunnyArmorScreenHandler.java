package com.valbetor.petrabbit.screen;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.inventory.BunnyArmorInventory;
import com.valbetor.petrabbit.registry.ModScreenHandlers;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;

public final class BunnyArmorScreenHandler extends class_1703 {
	public static final int GUI_WIDTH = 248;
	public static final int GUI_HEIGHT = 276;
	public static final int SLOT_SIZE = 18;

	// Added to the visual coordinates to get the actual slot positions.
	public static final int ITEM_SLOT_OFFSET = 1;
	public static final int ARMOR_SLOT_X = 16;
	/**
	 * Armor rows are 20 pixels apart, not SLOT_SIZE; index i lines up with ARMOR_TYPES[i] and gear
	 * slot i.
	 */
	public static final int[] ARMOR_SLOT_Y = {26, 46, 66, 86};
	public static final int RABBIT_PREVIEW_X = 52;
	public static final int RABBIT_PREVIEW_Y = 23;
	public static final int RABBIT_PREVIEW_W = 74;
	public static final int RABBIT_PREVIEW_H = 84;
	public static final int BUNNY_BACKPACK_SLOT_X = 202;
	public static final int BUNNY_BACKPACK_SLOT_Y = 36;
	public static final int FEEDING_UPGRADE_SLOT_X = 202;
	public static final int FEEDING_UPGRADE_SLOT_Y = 74;
	public static final int BACKPACK_GRID_X = 43;
	public static final int BACKPACK_GRID_Y = 116;
	public static final int BACKPACK_GRID_COLUMNS = 9;
	public static final int BACKPACK_GRID_ROWS = 4;
	public static final int PLAYER_INVENTORY_X = 43;
	public static final int PLAYER_INVENTORY_Y = 196;
	public static final int PLAYER_HOTBAR_Y = 252;

	/**
	 * The order must match ARMOR_SLOT_Y and gear indices 0–3, because each RabbitArmorSlot is
	 * paired with the entry at its own index.
	 */
	private static final class_1304[] ARMOR_TYPES = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

	private final class_1263 gear;
	private final int previewRabbitId;

	public BunnyArmorScreenHandler(int syncId, class_1661 playerInventory, class_2540 data) {
		// The packet carries only the rabbit's entity id as a var int; the sender must write
		// exactly that.
		this(syncId, playerInventory, data.method_10816());
	}

	public BunnyArmorScreenHandler(int syncId, class_1661 playerInventory, int rabbitId) {
		this(syncId, playerInventory, findInventory(playerInventory.field_7546, rabbitId), rabbitId);
	}

	public BunnyArmorScreenHandler(int syncId, class_1661 playerInventory, class_1263 gear, int rabbitId) {
		super(ModScreenHandlers.BUNNY_ARMOR, syncId);
		this.gear = gear;
		this.previewRabbitId = rabbitId;
		// Lets the gear inventory know a viewer opened it; method_7595 later makes the matching
		// close call.
		gear.method_5435(playerInventory.field_7546);

		// Slots must be added in this order, because method_7601 and movePlayerStackIntoGear refer
		// to them by fixed index (0–3, 4, 5, 6–41, and 42 as the end of gear).
		for (int i = 0; i < 4; i++) {
			this.method_7621(new RabbitArmorSlot(gear, i, slotX(ARMOR_SLOT_X), slotY(ARMOR_SLOT_Y[i]), ARMOR_TYPES[i]));
		}
		this.method_7621(new BackpackSlot(gear, 4, slotX(BUNNY_BACKPACK_SLOT_X), slotY(BUNNY_BACKPACK_SLOT_Y)));
		this.method_7621(new FeedingUpgradeSlot(gear, 5, slotX(FEEDING_UPGRADE_SLOT_X), slotY(FEEDING_UPGRADE_SLOT_Y)));
		for (int row = 0; row < BACKPACK_GRID_ROWS; row++) {
			for (int column = 0; column < BACKPACK_GRID_COLUMNS; column++) {
				// Example: row 1, column 2 gives gear slot 6+2+9 = 17, drawn at x 43+36 = 79, so
				// the slot sits at 80.
				int slot = 6 + column + row * BACKPACK_GRID_COLUMNS;
				this.method_7621(new BackpackStorageSlot(gear, slot, slotX(BACKPACK_GRID_X + column * SLOT_SIZE), slotY(BACKPACK_GRID_Y + row * SLOT_SIZE)));
			}
		}

		// Player inventory indices start at 9 so the three main rows skip the hotbar (0–8), which
		// is added next; together they take menu slots 42–77.
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				this.method_7621(new class_1735(playerInventory, column + row * 9 + 9, slotX(PLAYER_INVENTORY_X + column * SLOT_SIZE), slotY(PLAYER_INVENTORY_Y + row * SLOT_SIZE)));
			}
		}
		for (int column = 0; column < 9; column++) {
			this.method_7621(new class_1735(playerInventory, column, slotX(PLAYER_INVENTORY_X + column * SLOT_SIZE), slotY(PLAYER_HOTBAR_Y)));
		}
	}

	private static class_1263 findInventory(class_1657 player, int rabbitId) {
		// Gear is only exposed for a loaded rabbit that is tamed and owned by this player; anyone
		// else sees an empty 42-slot inventory.
		if (player.method_37908().method_8469(rabbitId) instanceof PetRabbitEntity rabbit && rabbit.isPetRabbitTamed() && rabbit.isOwner(player)) {
			return new BunnyArmorInventory(rabbit);
		}
		return new class_1277(42);
	}

	private static int slotX(int visualX) {
		return visualX + ITEM_SLOT_OFFSET;
	}

	private static int slotY(int visualY) {
		return visualY + ITEM_SLOT_OFFSET;
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return this.gear.method_5443(player);
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		// Shift-click: gear items go to the player's slots, filled from the end (hotbar first).
		// Player items go through movePlayerStackIntoGear. Returning the empty stack tells the
		// caller nothing more can move.
		if (index < 0 || index >= this.field_7761.size()) {
			return class_1799.field_8037;
		}

		class_1735 slot = this.field_7761.get(index);
		if (!slot.method_7681()) {
			return class_1799.field_8037;
		}

		class_1799 original = slot.method_7677();
		class_1799 copy = original.method_7972();
		// 42 = 6 fixed gear slots + 36 storage slots, the first player slot.
		int gearEnd = 42;
		if (index < gearEnd) {
			if (!this.method_7616(original, gearEnd, this.field_7761.size(), true)) {
				return class_1799.field_8037;
			}
		} else if (!this.movePlayerStackIntoGear(original, gearEnd)) {
			return class_1799.field_8037;
		}

		// A fully moved stack clears the slot without callbacks; a partly moved one only marks the
		// slot changed.
		if (original.method_7960()) {
			slot.method_48931(class_1799.field_8037);
		} else {
			slot.method_7668();
		}
		return copy;
	}

	private boolean movePlayerStackIntoGear(class_1799 stack, int gearEnd) {
		// Shift moves from the player: backpack slot first, feeding upgrade second,
		// then armor slots, then backpack storage only while a backpack is equipped.
		if (!this.field_7761.get(4).method_7681()
			&& this.field_7761.get(4).method_7680(stack)
			&& this.method_7616(stack, 4, 5, false)) {
			return true;
		}
		if (!this.field_7761.get(5).method_7681()
			&& this.field_7761.get(5).method_7680(stack)
			&& this.method_7616(stack, 5, 6, false)) {
			return true;
		}
		for (int i = 0; i < 4; i++) {
			if (!this.field_7761.get(i).method_7681() && this.field_7761.get(i).method_7680(stack) && this.method_7616(stack, i, i + 1, false)) {
				return true;
			}
		}
		return this.isBackpackEquipped()
			&& this.method_7616(stack, 6, gearEnd, false);
	}

	public boolean isBackpackEquipped() {
		return this.gear instanceof BunnyArmorInventory inventory ? inventory.isBackpackEquipped() : !this.gear.method_5438(4).method_7960();
	}

	public boolean hasBackpackContents() {
		// Starts at 5, so the feeding upgrade counts as contents too: the backpack can't be taken
		// off while the upgrade or any storage slot is filled.
		for (int i = 5; i < 42; i++) {
			if (!this.gear.method_5438(i).method_7960()) {
				return true;
			}
		}
		return false;
	}

	public PetRabbitEntity getPreviewRabbit() {
		return this.gear instanceof BunnyArmorInventory inventory ? inventory.getRabbit() : null;
	}

	public int getPreviewRabbitId() {
		return this.previewRabbitId;
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		// Called after the base close so the gear inventory gets its matching close notice for the
		// open in the constructor.
		this.gear.method_5432(player);
	}

	private static final class RabbitArmorSlot extends class_1735 {
		private final class_1304 equipmentSlot;

		private RabbitArmorSlot(class_1263 inventory, int index, int x, int y, class_1304 equipmentSlot) {
			super(inventory, index, x, y);
			this.equipmentSlot = equipmentSlot;
		}

		@Override
		public boolean method_7680(class_1799 stack) {
			// The first armor slot (field_6169) also takes the field_8575 item; otherwise only
			// armor items whose own equipment slot matches this one are accepted.
			if (this.equipmentSlot == class_1304.field_6169 && stack.method_31574(class_1802.field_8575)) {
				return true;
			}
			return stack.method_7909() instanceof class_1738 armor && armor.method_7685() == this.equipmentSlot;
		}

		@Override
		public int method_7675() {
			return 1;
		}
	}

	private final class BackpackSlot extends class_1735 {
		private BackpackSlot(class_1263 inventory, int index, int x, int y) {
			super(inventory, index, x, y);
		}

		@Override
		public boolean method_7680(class_1799 stack) {
			return BunnyArmorInventory.isBackpack(stack);
		}

		@Override
		public boolean method_7674(class_1657 player) {
			// Blocks removing the backpack while hasBackpackContents is true, so stored items are
			// never left without a backpack.
			return !BunnyArmorScreenHandler.this.hasBackpackContents();
		}

		@Override
		public int method_7675() {
			return 1;
		}
	}

	private final class FeedingUpgradeSlot extends class_1735 {
		private FeedingUpgradeSlot(class_1263 inventory, int index, int x, int y) {
			super(inventory, index, x, y);
		}

		@Override
		public boolean method_7680(class_1799 stack) {
			return BunnyArmorScreenHandler.this.isBackpackEquipped() && BunnyArmorInventory.isSophisticatedFeedingUpgrade(stack);
		}

		@Override
		public boolean method_7674(class_1657 player) {
			// With no backpack the slot is hidden, but a stack still in it can be taken out.
			return BunnyArmorScreenHandler.this.isBackpackEquipped() || this.method_7681();
		}

		@Override
		public boolean method_7682() {
			return BunnyArmorScreenHandler.this.isBackpackEquipped();
		}

		@Override
		public int method_7675() {
			return 1;
		}
	}

	private final class BackpackStorageSlot extends class_1735 {
		private BackpackStorageSlot(class_1263 inventory, int index, int x, int y) {
			super(inventory, index, x, y);
		}

		@Override
		public boolean method_7680(class_1799 stack) {
			// Storage never takes a backpack or feeding upgrade, so those items only go into slots
			// 4 and 5.
			return BunnyArmorScreenHandler.this.isBackpackEquipped()
				&& !BunnyArmorInventory.isBackpack(stack)
				&& !BunnyArmorInventory.isSophisticatedFeedingUpgrade(stack);
		}

		@Override
		public boolean method_7674(class_1657 player) {
			// Same rule as the feeding slot: without a backpack the grid is hidden and only lets
			// items out.
			return BunnyArmorScreenHandler.this.isBackpackEquipped() || this.method_7681();
		}

		@Override
		public boolean method_7682() {
			return BunnyArmorScreenHandler.this.isBackpackEquipped();
		}
	}
}
