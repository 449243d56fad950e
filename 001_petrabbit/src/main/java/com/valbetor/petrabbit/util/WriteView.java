/*
 * Adds writing to ReadView over the same tag, so values put here can be read back through the
 * inherited getters. Child compounds and lists are created, attached under their key at once, and
 * returned as views that write straight into that child. A nested tree is therefore built top-down
 * by chaining calls.
 */
package com.valbetor.petrabbit.util;

import com.mojang.serialization.Codec;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;

public final class WriteView extends ReadView {

	public WriteView(class_2487 nbt) {
		super(nbt);
	}

	public void putInt(String key, int value) {
		this.nbt.method_10569(key, value);
	}

	public void putLong(String key, long value) {
		this.nbt.method_10544(key, value);
	}

	public void putFloat(String key, float value) {
		this.nbt.method_10548(key, value);
	}

	public void putDouble(String key, double value) {
		this.nbt.method_10549(key, value);
	}

	public void putByte(String key, byte value) {
		this.nbt.method_10567(key, value);
	}

	public void putBoolean(String key, boolean value) {
		this.nbt.method_10556(key, value);
	}

	public void putString(String key, String value) {
		this.nbt.method_10582(key, value);
	}

	public <T> void put(String key, Codec<T> codec, T value) {
		// If encoding fails, the key is left unchanged and no error is raised.
		codec.encodeStart(class_2509.field_11560, value)
				.result()
				.ifPresent(nbt -> this.nbt.method_10566(key, nbt));
	}

	public WriteView get(String key) {
		class_2487 result = new class_2487();
		// The new child is attached before the caller fills it, so writes through the returned
		// view land in this tag.
		this.nbt.method_10566(key, result);
		return new WriteView(result);
	}

	public WriteView.ListView getList(String key) {
		class_2499 list = new class_2499();
		this.nbt.method_10566(key, list);
		return new WriteView.ListView(list);
	}

	public void putItemStack(class_1799 itemStack) {
		// Null or empty stacks write nothing, which is why ReadView.readItemStack can treat an
		// empty tag as the empty stack.
		if (itemStack != null && !itemStack.method_7960()) {
			this.nbt.method_10543(itemStack.method_7953(new class_2487()));
		}
	}

	public static final class ListView {
		private final class_2499 list;

		private ListView(class_2499 list) {
			this.list = list;
		}

		public WriteView add() {
			class_2487 result = new class_2487();
			// Each call appends a new element, so the order of add() calls sets the list order.
			this.list.add(result);
			return new WriteView(result);
		}
	}

}
