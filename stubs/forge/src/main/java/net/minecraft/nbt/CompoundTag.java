// Stand-in for Minecraft's CompoundTag (Mojang name), written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
	/**
	 * Keeps insertion order, so entries are written and printed in the order they were put,
	 * whereas the game's compound uses a hash map with no set order.
	 */
	private final Map<String, Tag> entries = new LinkedHashMap<>();

	public Tag m_128365_(String key, Tag value) { return entries.put(key, value); }

	public void m_128344_(String key, byte v) { entries.put(key, new NumericTag((byte) 1, v)); }

	public void m_128376_(String key, short v) { entries.put(key, new NumericTag((byte) 2, v)); }

	public void m_128405_(String key, int v) { entries.put(key, new NumericTag((byte) 3, v)); }

	public void m_128356_(String key, long v) { entries.put(key, new NumericTag((byte) 4, v)); }

	public void m_128350_(String key, float v) { entries.put(key, new NumericTag((byte) 5, v)); }

	public void m_128347_(String key, double v) { entries.put(key, DoubleTag.m_128500_(v)); }

	public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }

	public void m_128359_(String key, String v) { entries.put(key, StringTag.m_129297_(v)); }

	public void m_128385_(String key, int[] v) { entries.put(key, new ArrayTag(v, null)); }

	public void m_128388_(String key, long[] v) { entries.put(key, new ArrayTag(null, v)); }

	public void m_128362_(String key, UUID id) {
		long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
		m_128385_(key, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
	}

	public Tag m_128423_(String key) { return entries.get(key); }

	public byte m_128435_(String key) {
		Tag t = entries.get(key);
		return t == null ? 0 : t.m_7060_();
	}

	public boolean m_128441_(String key) { return entries.containsKey(key); }

	public boolean contains(String key) { return m_128441_(key); }

	public boolean m_128425_(String key, int type) {
		int t = m_128435_(key);
		return t == type || type == 99 && t >= 1 && t <= 6;
	}

	public boolean m_128403_(String key) { return entries.get(key) instanceof ArrayTag a && a.ints != null && a.ints.length == 4; }

	public UUID m_128342_(String key) {
		int[] a = m_128465_(key);
		if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
		return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
	}

	private Number number(String key) { return entries.get(key) instanceof NumericTag n ? n.m_8103_() : 0; }

	public byte m_128445_(String key) { return number(key).byteValue(); }

	public short m_128448_(String key) { return number(key).shortValue(); }

	public int m_128451_(String key) { return number(key).intValue(); }

	public long m_128454_(String key) { return number(key).longValue(); }

	public float m_128457_(String key) { return number(key).floatValue(); }

	public double m_128459_(String key) { return number(key).doubleValue(); }

	public boolean m_128471_(String key) { return m_128445_(key) != 0; }

	public boolean getBoolean(String key) { return m_128471_(key); }

	public void putBoolean(String key, boolean v) { m_128379_(key, v); }

	public String m_128461_(String key) { return entries.get(key) instanceof StringTag s ? s.m_7916_() : ""; }

	public int[] m_128465_(String key) { return entries.get(key) instanceof ArrayTag a && a.ints != null ? a.ints : new int[0]; }

	public long[] m_128467_(String key) { return entries.get(key) instanceof ArrayTag a && a.longs != null ? a.longs : new long[0]; }

	public CompoundTag m_128469_(String key) { return entries.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

	public ListTag m_128437_(String key, int type) {
		return entries.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag();
	}

	public void m_128473_(String key) { entries.remove(key); }

	public void remove(String key) { m_128473_(key); }

	public boolean m_128456_() { return entries.isEmpty(); }

	public byte m_7060_() { return 10; }

	public CompoundTag m_6426_() {
		CompoundTag copy = new CompoundTag();
		entries.forEach((k, v) -> copy.entries.put(k, v.m_6426_()));
		return copy;
	}

	public void write(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> e : entries.entrySet()) {
			out.writeByte(e.getValue().m_7060_());
			out.writeUTF(e.getKey());
			e.getValue().write(out);
		}
		out.writeByte(0);
	}

	@Override
	public boolean equals(Object o) { return o instanceof CompoundTag c && c.entries.equals(entries); }

	@Override
	public int hashCode() { return entries.hashCode(); }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		// Keys are never quoted and stay in insertion order, while the game's text form sorts the
		// keys and quotes those that need it.
		entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
		return sb.append('}').toString();
	}
}
