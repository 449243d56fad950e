/*
 * Presents a rabbit's equipment as one 42-slot container without storing anything itself: slots
 * 0–3 are armor, slot 4 is the backpack, slot 5 is the feeding upgrade, and slots 6–41 are
 * backpack contents. Every read and write goes through getters and setters on the entity. Each
 * write calls method_5431, which refreshes the rabbit's equipment stats.
 */
package com.valbetor.petrabbit.inventory;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class BunnyArmorInventory implements class_1263 {
	public static final int ARMOR_SLOTS = 4;
	public static final int BACKPACK_SLOT = ARMOR_SLOTS;
	public static final int FEEDING_UPGRADE_SLOT = ARMOR_SLOTS + 1;
	/**
	 * Container slot 6 maps to backpack index 0, and slot 41 maps to index 35.
	 */
	public static final int BACKPACK_ITEMS_START = ARMOR_SLOTS + 2;
	/**
	 * 42 total minus the 6 leading slots leaves 36 backpack item slots.
	 */
	public static final int SIZE = 42;

	private final PetRabbitEntity rabbit;

	public BunnyArmorInventory(PetRabbitEntity rabbit) {
		this.rabbit = rabbit;
	}

	@Override
	public int method_5439() {
		return SIZE;
	}

	@Override
	public boolean method_5442() {
		for (int slot = 0; slot < SIZE; slot++) {
			if (!method_5438(slot).method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		// Out-of-range indexes return the shared empty stack rather than throwing.
		if (slot < 0 || slot >= SIZE) {
			return class_1799.field_8037;
		}
		if (slot < ARMOR_SLOTS) {
			return rabbit.getArmor(slot);
		}
		if (slot == BACKPACK_SLOT) {
			return rabbit.getBackpack();
		}
		if (slot == FEEDING_UPGRADE_SLOT) {
			return rabbit.getFeedingUpgrade();
		}
		return rabbit.getBackpackItem(slot - BACKPACK_ITEMS_START);
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 current = method_5438(slot);
		if (current.method_7960()) {
			return class_1799.field_8037;
		}

		// method_7971 splits off up to amount items in place. The shrunken remainder, or the empty
		// stack if nothing is left, is written back so the entity's setter and the stat refresh
		// both run.
		class_1799 removed = current.method_7971(amount);
		method_5447(slot, current.method_7960() ? class_1799.field_8037 : current);
		return removed;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 current = method_5438(slot);
		method_5447(slot, class_1799.field_8037);
		return current;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot < 0 || slot >= SIZE) {
			return;
		}

		if (slot < ARMOR_SLOTS) {
			rabbit.setArmor(slot, stack);
		} else if (slot == BACKPACK_SLOT) {
			rabbit.setBackpack(stack);
		} else if (slot == FEEDING_UPGRADE_SLOT) {
			rabbit.setFeedingUpgrade(stack);
		} else {
			rabbit.setBackpackItem(slot - BACKPACK_ITEMS_START, stack);
		}
		method_5431();
	}

	@Override
	public void method_5431() {
		rabbit.refreshEquipmentStats();
	}

	@Override
	public boolean method_5443(class_1657 player) {
		// 64.0 is a squared distance, so the owner must be alive-linked and within 8 blocks.
		return rabbit.method_5805() && rabbit.isOwner(player) && player.method_5858(rabbit) < 64.0D;
	}

	@Override
	public void method_5448() {
		// Clearing routes through the setter, so the stats refresh once per slot, which is 42
		// times.
		for (int slot = 0; slot < SIZE; slot++) {
			method_5447(slot, class_1799.field_8037);
		}
	}

	public PetRabbitEntity getRabbit() {
		return rabbit;
	}

	public boolean isBackpackEquipped() {
		return rabbit.hasBackpack();
	}

	public static boolean isBackpack(class_1799 stack) {
		return stack.method_31574(ModItems.BUNNY_BACKPACK);
	}

	/**
	 * Matches by registry id, so the sophisticatedbackpacks items need no compile-time reference.
	 * Only its "feeding_upgrade" and "advanced_feeding_upgrade" paths count.
	 */
	public static boolean isSophisticatedFeedingUpgrade(class_1799 stack) {
		if (stack.method_7960()) {
			return false;
		}

		class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		if (!"sophisticatedbackpacks".equals(id.method_12836())) {
			return false;
		}

		return "feeding_upgrade".equals(id.method_12832()) || "advanced_feeding_upgrade".equals(id.method_12832());
	}
}
