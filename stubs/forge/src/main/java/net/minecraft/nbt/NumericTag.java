// Stand-in for Minecraft's NumericTag (Mojang name), written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
	private final byte id;
	private final Number value;

	NumericTag(byte id, Number value) {
		this.id = id;
		this.value = value;
	}

	public byte m_7060_() { return id; }

	public Tag m_6426_() { return this; }

	public Number m_8103_() { return value; }

	public void write(DataOutput out) throws IOException {
		switch (id) {
			case 1 -> out.writeByte(value.byteValue());
			case 2 -> out.writeShort(value.shortValue());
			case 3 -> out.writeInt(value.intValue());
			case 4 -> out.writeLong(value.longValue());
			case 5 -> out.writeFloat(value.floatValue());
			default -> out.writeDouble(value.doubleValue());
		}
	}

	@Override
	public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }

	@Override
	public int hashCode() { return value.hashCode(); }

	/**
	 * Gives the bare number, where Minecraft adds a type suffix such as b, s, L, f or d.
	 */
	@Override
	public String toString() { return value.toString(); }
}
