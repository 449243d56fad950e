// Stand-in for Minecraft's AbstractNbtNumber (intermediary net.minecraft.class_2514), written from the mod's callers.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Byte to float tags share this one class, split by the type byte, unlike Minecraft's class per
 * type.
 */
public class class_2514 implements class_2520 {
	private static final String SUFFIX = "bs Lfd";
	private final byte type;
	private final Number value;

	class_2514(byte type, Number value) {
		this.type = type;
		this.value = value;
	}

	static class_2514 of(Number n) {
		byte type = n instanceof Byte ? 1 : n instanceof Short ? 2 : n instanceof Integer ? 3 : n instanceof Long ? 4 : n instanceof Float ? 5 : (byte) 6;
		return type == 6 ? new class_2489(n.doubleValue()) : new class_2514(type, n);
	}

	public long method_10699() { return value.longValue(); }

	public int method_10701() { return value.intValue(); }

	public short method_10696() { return value.shortValue(); }

	public byte method_10698() { return value.byteValue(); }

	public double method_10697() { return value.doubleValue(); }

	public float method_10700() { return value.floatValue(); }

	public Number method_10702() { return value; }

	@Override
	public byte method_10711() { return type; }

	@Override
	public class_2520 method_10707() { return this; }

	@Override
	public void method_10713(DataOutput out) throws IOException {
		switch (type) {
			case 1 -> out.writeByte(value.byteValue());
			case 2 -> out.writeShort(value.shortValue());
			case 3 -> out.writeInt(value.intValue());
			case 4 -> out.writeLong(value.longValue());
			case 5 -> out.writeFloat(value.floatValue());
			default -> out.writeDouble(value.doubleValue());
		}
	}

	@Override
	public boolean equals(Object o) {
		// Number.equals makes NaN equal NaN and 0.0 differ from -0.0, unlike Minecraft's ==.
		return o instanceof class_2514 n && n.type == type && n.value.equals(value);
	}

	@Override
	public int hashCode() { return value.hashCode(); }

	@Override
	public String toString() { return value + SUFFIX.substring(type - 1, type).trim(); }
}
