// Stand-in for Minecraft's NbtCompound (intermediary net.minecraft.class_2487), written from the mod's callers.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
	@SuppressWarnings("unchecked")
	public static final Codec<class_2487> field_25128 = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2487 value) {
			return ops instanceof class_2509 ? DataResult.success((T) value.method_10553()) : DataResult.error("NbtCompound needs NbtOps");
		}

		public <T> DataResult<class_2487> parse(DynamicOps<T> ops, T input) {
			return input instanceof class_2487 c ? DataResult.success(c.method_10553()) : DataResult.error("Not a compound tag: " + input);
		}
	};
	private final Map<String, class_2520> entries = new LinkedHashMap<>();

	public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }

	public void method_10567(String key, byte v) { entries.put(key, class_2514.of(v)); }

	public void method_10575(String key, short v) { entries.put(key, class_2514.of(v)); }

	public void method_10569(String key, int v) { entries.put(key, class_2514.of(v)); }

	public void method_10544(String key, long v) { entries.put(key, class_2514.of(v)); }

	public void method_10548(String key, float v) { entries.put(key, class_2514.of(v)); }

	public void method_10549(String key, double v) { entries.put(key, class_2514.of(v)); }

	public void method_10556(String key, boolean v) { method_10567(key, (byte) (v ? 1 : 0)); }

	public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); }

	public void method_10539(String key, int[] v) { entries.put(key, new class_2495(v)); }

	public void method_25927(String key, UUID v) { method_10539(key, class_4844.method_26275(v)); }

	public class_2520 method_10580(String key) { return entries.get(key); }

	public byte method_10540(String key) {
		class_2520 e = entries.get(key);
		return e == null ? 0 : e.method_10711();
	}

	public boolean method_10545(String key) { return entries.containsKey(key); }

	public boolean method_10573(String key, int type) {
		int t = method_10540(key);
		return t == type || type == 99 && t >= 1 && t <= 6;
	}

	public boolean method_25928(String key) {
		return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4;
	}

	private class_2514 number(String key) {
		return entries.get(key) instanceof class_2514 n ? n : null;
	}

	public byte method_10571(String key) { return number(key) == null ? 0 : number(key).method_10698(); }

	public short method_10568(String key) { return number(key) == null ? 0 : number(key).method_10696(); }

	public int method_10550(String key) { return number(key) == null ? 0 : number(key).method_10701(); }

	public long method_10537(String key) { return number(key) == null ? 0 : number(key).method_10699(); }

	public float method_10583(String key) { return number(key) == null ? 0 : number(key).method_10700(); }

	public double method_10574(String key) { return number(key) == null ? 0 : number(key).method_10697(); }

	public boolean method_10577(String key) { return method_10571(key) != 0; }

	public String method_10558(String key) {
		return entries.get(key) instanceof class_2519 s ? s.method_10714() : "";
	}

	public int[] method_10561(String key) {
		return entries.get(key) instanceof class_2495 a ? a.method_10588() : new int[0];
	}

	public UUID method_25926(String key) { return class_4844.method_26276(method_10561(key)); }

	public class_2487 method_10562(String key) {
		return entries.get(key) instanceof class_2487 c ? c : new class_2487();
	}

	public class_2499 method_10554(String key, int type) {
		return entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.method_10601() == type) ? l : new class_2499();
	}

	public void method_10551(String key) { entries.remove(key); }

	public Set<String> method_10541() { return entries.keySet(); }

	public boolean method_33133() { return entries.isEmpty(); }

	public class_2487 method_10543(class_2487 other) {
		for (Map.Entry<String, class_2520> e : other.entries.entrySet()) {
			if (e.getValue() instanceof class_2487 c && entries.get(e.getKey()) instanceof class_2487 mine) mine.method_10543(c);
			else entries.put(e.getKey(), e.getValue().method_10707());
		}
		return this;
	}

	public class_2487 method_10553() {
		class_2487 copy = new class_2487();
		entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
		return copy;
	}

	@Override
	public class_2520 method_10707() { return method_10553(); }

	@Override
	public byte method_10711() { return 10; }

	@Override
	public void method_10713(DataOutput out) throws IOException {
		for (Map.Entry<String, class_2520> e : entries.entrySet()) {
			out.writeByte(e.getValue().method_10711());
			out.writeUTF(e.getKey());
			e.getValue().method_10713(out);
		}
		out.writeByte(0);
	}

	/**
	 * Reads with no size or depth limit, where Minecraft tracks bytes read and throws past its
	 * nesting limit.
	 */
	static class_2487 read(DataInput in) throws IOException {
		class_2487 c = new class_2487();
		for (byte type; (type = in.readByte()) != 0; ) {
			String key = in.readUTF();
			c.entries.put(key, class_2507.read(type, in));
		}
		return c;
	}

	@Override
	public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }

	@Override
	public int hashCode() { return entries.hashCode(); }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		// Keys are written raw; Minecraft quotes keys holding characters outside letters, digits
		// and ._+-.
		entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
		return sb.append('}').toString();
	}
}
