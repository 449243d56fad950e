// Stand-in for Minecraft's ListTag (Mojang name), written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
	private final List<Tag> list = new ArrayList<>();
	private byte type;

	@Override
	public Tag get(int index) { return list.get(index); }

	@Override
	public int size() { return list.size(); }

	@Override
	public Tag set(int index, Tag tag) { return list.set(index, checked(tag)); }

	@Override
	public void add(int index, Tag tag) { list.add(index, checked(tag)); }

	@Override
	public Tag remove(int index) { return list.remove(index); }

	private Tag checked(Tag tag) {
		if (list.isEmpty()) type = tag.m_7060_();
		else if (tag.m_7060_() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
		return tag;
	}

	/**
	 * Keeps the old type after the list empties, unlike Minecraft, which resets it to 0.
	 */
	public byte m_7264_() { return type; }

	public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

	/**
	 * Any numeric element gives its value; Minecraft gives 0 unless it is a double tag.
	 */
	public double m_128772_(int i) { return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.m_8103_().doubleValue() : 0; }

	public String m_128778_(int i) { return i < 0 || i >= size() ? "" : get(i).m_7916_(); }

	public byte m_7060_() { return 9; }

	public ListTag m_6426_() {
		ListTag copy = new ListTag();
		for (Tag t : list) copy.add(t.m_6426_());
		return copy;
	}

	public void write(DataOutput out) throws IOException {
		out.writeByte(list.isEmpty() ? 0 : type);
		out.writeInt(list.size());
		for (Tag t : list) t.write(out);
	}

	@Override
	public String toString() { return list.toString(); }
}
