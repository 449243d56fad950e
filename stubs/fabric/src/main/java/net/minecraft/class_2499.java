// Stand-in for Minecraft's NbtList (intermediary net.minecraft.class_2499), written from the mod's callers.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> values = new ArrayList<>();
	private byte type;

	@Override
	public class_2520 get(int i) { return values.get(i); }

	@Override
	public int size() { return values.size(); }

	@Override
	public class_2520 set(int i, class_2520 e) {
		check(e);
		return values.set(i, e);
	}

	@Override
	public void add(int i, class_2520 e) {
		check(e);
		values.add(i, e);
	}

	@Override
	public class_2520 remove(int i) {
		class_2520 e = values.remove(i);
		if (values.isEmpty()) type = 0;
		return e;
	}

	private void check(class_2520 e) {
		if (type != 0 && e.method_10711() != type && !(values.size() == 1 && values.get(0) == e))
			throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + type);
		type = e.method_10711();
	}

	public byte method_10601() { return type; }

	public class_2487 method_10602(int i) {
		return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487();
	}

	public class_2520 method_10536(int i) { return remove(i); }

	@Override
	public class_2520 method_10707() { return method_10612(); }

	public class_2499 method_10612() {
		class_2499 copy = new class_2499();
		for (class_2520 e : values) copy.add(e.method_10707());
		return copy;
	}

	@Override
	public byte method_10711() { return 9; }

	@Override
	public void method_10713(DataOutput out) throws IOException {
		out.writeByte(type);
		out.writeInt(values.size());
		for (class_2520 e : values) e.method_10713(out);
	}

	/**
	 * Reads with no size or depth tracking, unlike Minecraft, which also throws for a nonempty
	 * list with no element type.
	 */
	static class_2499 read(DataInput in) throws IOException {
		class_2499 list = new class_2499();
		byte type = in.readByte();
		for (int i = in.readInt(); i > 0; i--) list.add(class_2507.read(type, in));
		return list;
	}

	/**
	 * Strips every space, even inside string elements, whereas Minecraft's writer keeps spaces
	 * within quoted strings.
	 */
	@Override
	public String toString() { return values.toString().replace(" ", ""); }
}
