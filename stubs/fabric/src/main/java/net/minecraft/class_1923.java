// Stand-in for Minecraft's ChunkPos (intermediary net.minecraft.class_1923), written from the mod's callers.
package net.minecraft;

public class class_1923 {
	public final int field_9181, field_9180;

	public class_1923(int x, int z) {
		field_9181 = x;
		field_9180 = z;
	}

	public class_1923(class_2338 pos) { this(pos.method_10263() >> 4, pos.method_10260() >> 4); }

	public long method_8324() { return method_8331(field_9181, field_9180); }

	public static long method_8331(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }

	@Override
	public boolean equals(Object o) { return o instanceof class_1923 p && p.field_9181 == field_9181 && p.field_9180 == field_9180; }

	/**
	 * Hashes the packed long, unlike Minecraft, whose ChunkPos mixes x and z its own way.
	 */
	@Override
	public int hashCode() { return Long.hashCode(method_8324()); }

	@Override
	public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}
