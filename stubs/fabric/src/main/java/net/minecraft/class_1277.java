// Stand-in for Minecraft's SimpleInventory (intermediary net.minecraft.class_1277), written from the mod's callers.
package net.minecraft;

import java.util.Arrays;

public class class_1277 implements class_1263 {
	private final class_1799[] stacks;

	public class_1277(int size) {
		this.stacks = new class_1799[size];
		Arrays.fill(stacks, class_1799.field_8037);
	}

	@Override
	public int method_5439() { return stacks.length; }

	@Override
	public boolean method_5442() {
		for (class_1799 stack : stacks) {
			if (!stack.method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037; }

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 taken = method_5438(slot).method_7971(amount);
		if (!taken.method_7960()) {
			method_5431();
		}
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		if (slot >= 0 && slot < stacks.length) {
			stacks[slot] = class_1799.field_8037;
		}
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		// Keeps any count; Minecraft's SimpleInventory trims the stack to the maximum stack size.
		stacks[slot] = stack;
		method_5431();
	}

	/**
	 * Empty here; Minecraft's SimpleInventory notifies its listeners.
	 */
	@Override
	public void method_5431() {
	}

	@Override
	public boolean method_5443(class_1657 player) { return true; }

	@Override
	public void method_5448() {
		Arrays.fill(stacks, class_1799.field_8037);
		method_5431();
	}
}
