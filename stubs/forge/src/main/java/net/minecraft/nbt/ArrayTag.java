// Stand-in for Minecraft's int and long array tags (Mojang names IntArrayTag, LongArrayTag), written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ArrayTag implements Tag {
	final int[] ints;
	final long[] longs;

	ArrayTag(int[] ints, long[] longs) {
		this.ints = ints;
		this.longs = longs;
	}

	public byte m_7060_() { return (byte) (ints != null ? 11 : 12); }

	public Tag m_6426_() { return new ArrayTag(ints == null ? null : ints.clone(), longs == null ? null : longs.clone()); }

	public void write(DataOutput out) throws IOException {
		out.writeInt(ints != null ? ints.length : longs.length);
		if (ints != null) for (int v : ints) out.writeInt(v);
		else for (long v : longs) out.writeLong(v);
	}

	@Override
	public boolean equals(Object o) { return o instanceof ArrayTag a && Arrays.equals(a.ints, ints) && Arrays.equals(a.longs, longs); }

	@Override
	public int hashCode() { return ints != null ? Arrays.hashCode(ints) : Arrays.hashCode(longs); }

	/**
	 * Prints in the form of Arrays.toString, without the I; or L; prefix of the game's SNBT form.
	 */
	@Override
	public String toString() { return ints != null ? Arrays.toString(ints) : Arrays.toString(longs); }
}
