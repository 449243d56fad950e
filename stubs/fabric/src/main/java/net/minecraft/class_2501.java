// Stand-in for Minecraft's NbtLongArray (intermediary net.minecraft.class_2501), written from the mod's callers.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class class_2501 implements class_2520 {
	private final long[] value;

	public class_2501(long[] value) {
		this.value = value;
	}

	public long[] method_10615() { return value; }

	@Override
	public byte method_10711() { return 12; }

	@Override
	public class_2520 method_10707() { return new class_2501(value.clone()); }

	@Override
	public void method_10713(DataOutput out) throws IOException {
		out.writeInt(value.length);
		for (long v : value) out.writeLong(v);
	}

	@Override
	public boolean equals(Object o) { return o instanceof class_2501 a && Arrays.equals(a.value, value); }

	@Override
	public int hashCode() { return Arrays.hashCode(value); }

	@Override
	public String toString() { return "[L;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "").replace(",", "L,") + (value.length > 0 ? "L]" : "]"); }
}
