// Stand-in for Minecraft's NbtIo (Mojang name), written from the mod's callers.
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
	public static CompoundTag m_128937_(File file) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
			return m_128928_(in);
		}
	}

	public static void m_128944_(CompoundTag tag, File file) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
			m_128941_(tag, out);
		}
	}

	public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
		out.writeByte(10);
		out.writeUTF("");
		tag.write(out);
	}

	public static CompoundTag m_128928_(DataInput in) throws IOException {
		if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
		in.readUTF();
		return (CompoundTag) read((byte) 10, in);
	}

	static Tag read(byte type, DataInput in) throws IOException {
		switch (type) {
			case 1: return new NumericTag(type, in.readByte());
			case 2: return new NumericTag(type, in.readShort());
			case 3: return new NumericTag(type, in.readInt());
			case 4: return new NumericTag(type, in.readLong());
			case 5: return new NumericTag(type, in.readFloat());
			case 6: return DoubleTag.m_128500_(in.readDouble());
			case 8: return StringTag.m_129297_(in.readUTF());
			case 9: {
				byte t = in.readByte();
				ListTag l = new ListTag();
				for (int n = in.readInt(); n > 0; n--) l.add(read(t, in));
				return l;
			}
			case 10: {
				CompoundTag c = new CompoundTag();
				for (byte t; (t = in.readByte()) != 0; ) {
					String key = in.readUTF();
					c.m_128365_(key, read(t, in));
				}
				return c;
			}
			case 11: {
				int[] a = new int[in.readInt()];
				for (int i = 0; i < a.length; i++) a[i] = in.readInt();
				return new ArrayTag(a, null);
			}
			case 12: {
				long[] a = new long[in.readInt()];
				for (int i = 0; i < a.length; i++) a[i] = in.readLong();
				return new ArrayTag(null, a);
			}
			// Byte arrays (type 7) land here and throw, whereas Minecraft reads them.
			default: throw new IOException("Unknown tag type " + type);
		}
	}
}
