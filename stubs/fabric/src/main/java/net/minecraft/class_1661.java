// Stand-in for Minecraft's PlayerInventory (intermediary net.minecraft.class_1661), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 implements class_1263 {
	public final class_1657 field_7546;
	public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
	public final List<class_1799> field_7548 = new ArrayList<>(Collections.nCopies(4, class_1799.field_8037));
	public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037));
	public int field_7545;
	private int changeCount;

	public class_1661(class_1657 player) {
		this.field_7546 = player;
	}

	private List<class_1799> listFor(int slot) {
		return slot < 36 ? field_7547 : slot < 40 ? field_7548 : field_7544;
	}

	private int indexIn(int slot) {
		return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
	}

	/**
	 * With no hotbar check, index 9 to 35 returns that stack and anything outside 0 to 35 throws;
	 * Minecraft returns an empty stack.
	 */
	public class_1799 method_7391() { return field_7547.get(field_7545); }

	@Override
	public int method_5439() { return 41; }

	@Override
	public boolean method_5442() {
		for (int i = 0; i < 41; i++) {
			if (!method_5438(i).method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot < 0 || slot >= 41 ? class_1799.field_8037 : listFor(slot).get(indexIn(slot));
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 taken = method_5438(slot).method_7971(amount);
		if (method_5438(slot).method_7960()) {
			method_5447(slot, class_1799.field_8037);
		}
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		method_5447(slot, class_1799.field_8037);
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot >= 0 && slot < 41) {
			listFor(slot).set(indexIn(slot), stack);
			method_5431();
		}
	}

	/**
	 * Fills slots strictly by index 0 to 35; Minecraft first tries the selected stack and the
	 * offhand.
	 */
	public boolean method_7394(class_1799 stack) {
		for (int i = 0; i < 36 && !stack.method_7960(); i++) {
			class_1799 here = field_7547.get(i);
			if (!here.method_7960() && here.method_7946() && class_1799.method_31577(here, stack)) {
				int moved = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
				here.method_7933(moved);
				stack.method_7934(moved);
			}
		}
		for (int i = 0; i < 36 && !stack.method_7960(); i++) {
			if (field_7547.get(i).method_7960()) {
				field_7547.set(i, stack.method_7971(stack.method_7914()));
			}
		}
		method_5431();
		return stack.method_7960();
	}

	public boolean method_7379(class_1799 stack) {
		for (int i = 0; i < 41; i++) {
			if (!method_5438(i).method_7960() && class_1799.method_31577(method_5438(i), stack)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void method_5431() { changeCount++; }

	/**
	 * Only the living owner may use it here; Minecraft allows any player within eight blocks.
	 */
	@Override
	public boolean method_5443(class_1657 player) { return field_7546.method_5805() && player == field_7546; }

	@Override
	public void method_5448() {
		for (int i = 0; i < 41; i++) {
			listFor(i).set(indexIn(i), class_1799.field_8037);
		}
	}
}
