// Stand-in for Minecraft's StringTag (Mojang name), written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
	private final String value;

	private StringTag(String value) {
		this.value = value;
	}

	public static StringTag m_129297_(String value) { return new StringTag(value); }

	public byte m_7060_() { return 8; }

	public Tag m_6426_() { return this; }

	public String m_7916_() { return value; }

	public void write(DataOutput out) throws IOException { out.writeUTF(value); }

	@Override
	public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

	@Override
	public int hashCode() { return value.hashCode(); }

	/**
	 * Escapes nothing, unlike Minecraft, which escapes quotes and backslashes.
	 */
	@Override
	public String toString() { return '"' + value + '"'; }
}
