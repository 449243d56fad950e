/*
 * Wraps a compound NBT tag for reading with defaults: each typed getter checks the tag type under
 * the key before reading, and otherwise returns the caller's fallback or an empty Optional. Nested
 * compounds and lists come back as new ReadView wrappers around the child tags, so a tree is read
 * by chaining calls. Codec values are decoded through the NBT ops, and item stacks are read from
 * the whole wrapped tag.
 */
package com.valbetor.petrabbit.util;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;

public class ReadView {
	protected final class_2487 nbt;

	public ReadView(class_2487 nbt) {
		// A null tag is replaced by an empty one, so no getter needs a null check; each one then
		// simply returns its fallback or empty result.
		this.nbt = nbt != null ? nbt : new class_2487();
	}

	public class_2487 getNbt() {
		return this.nbt;
	}

	// Type 99 matches any numeric NBT tag
	public int getInt(String key, int fallback) {
		return this.nbt.method_10573(key, 99) ? this.nbt.method_10550(key) : fallback;
	}

	public OptionalInt getOptionalInt(String key) {
		return this.nbt.method_10573(key, 99) ? OptionalInt.of(this.nbt.method_10550(key)) : OptionalInt.empty();
	}

	public long getLong(String key, long fallback) {
		return this.nbt.method_10573(key, 99) ? this.nbt.method_10537(key) : fallback;
	}

	public float getFloat(String key, float fallback) {
		return this.nbt.method_10573(key, 99) ? this.nbt.method_10583(key) : fallback;
	}

	public double getDouble(String key, double fallback) {
		return this.nbt.method_10573(key, 99) ? this.nbt.method_10574(key) : fallback;
	}

	public byte getByte(String key, byte fallback) {
		return this.nbt.method_10573(key, 99) ? this.nbt.method_10571(key) : fallback;
	}

	public boolean getBoolean(String key, boolean fallback) {
		// Uses the same numeric type check as the number getters above.
		return this.nbt.method_10573(key, 99) ? this.nbt.method_10577(key) : fallback;
	}

	public String getString(String key, String fallback) {
		return this.nbt.method_10573(key, 8) ? this.nbt.method_10558(key) : fallback;
	}

	public Optional<String> getOptionalString(String key) {
		return this.nbt.method_10573(key, 8) ? Optional.of(this.nbt.method_10558(key)) : Optional.empty();
	}

	public <T> Optional<T> read(String key, Codec<T> codec) {
		// Only the key's presence is checked here, not its type; a tag the codec cannot parse also
		// gives empty, because result() drops the error.
		if (!this.nbt.method_10545(key)) {
			return Optional.empty();
		} else {
			return codec.parse(class_2509.field_11560, this.nbt.method_10580(key)).result();
		}
	}

	public ReadView getReadView(String key) {
		// A missing or wrongly typed child still gives a usable view, over a fresh empty tag that
		// is not attached to this one.
		return new ReadView(this.nbt.method_10573(key, 10) ? this.nbt.method_10562(key) : new class_2487());
	}

	public Optional<ReadView> getOptionalReadView(String key) {
		return this.nbt.method_10573(key, 10) ? Optional.of(new ReadView(this.nbt.method_10562(key))) : Optional.empty();
	}

	public Iterable<ReadView> getListReadView(String key) {
		List<ReadView> list = new ArrayList<>();
		class_2499 nbtlist = this.nbt.method_10554(key, 10);

		// The views are built once here, so the returned list does not track later changes to the
		// list's length.
		for (int i = 0; i < nbtlist.size(); ++i) {
			list.add(new ReadView(nbtlist.method_10602(i)));
		}
		return list;
	}

	public class_1799 readItemStack() {
		// An empty wrapped tag maps to the shared empty-stack constant instead of being parsed.
		return this.nbt.method_33133() ? class_1799.field_8037 : class_1799.method_7915(this.nbt);
	}

}
