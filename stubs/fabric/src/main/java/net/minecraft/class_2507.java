// Stand-in for Minecraft's NbtIo (intermediary net.minecraft.class_2507), written from the mod's callers.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class class_2507 {
	private class_2507() {}

	public static void method_10628(class_2487 nbt, DataOutput out) throws IOException {
		out.writeByte(10);
		out.writeUTF("");
		nbt.method_10713(out);
	}

	public static class_2487 method_10627(DataInput in) throws IOException {
		if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
		in.readUTF();
		return class_2487.read(in);
	}

	static class_2520 read(byte type, DataInput in) throws IOException {
		return switch (type) {
			case 1 -> class_2514.of(in.readByte());
			case 2 -> class_2514.of(in.readShort());
			case 3 -> class_2514.of(in.readInt());
			case 4 -> class_2514.of(in.readLong());
			case 5 -> class_2514.of(in.readFloat());
			case 6 -> class_2489.method_23241(in.readDouble());
			case 8 -> class_2519.method_23256(in.readUTF());
			case 9 -> class_2499.read(in);
			case 10 -> class_2487.read(in);
			case 11 -> {
				int[] a = new int[in.readInt()];
				for (int i = 0; i < a.length; i++) a[i] = in.readInt();
				yield new class_2495(a);
			}
			case 12 -> {
				long[] a = new long[in.readInt()];
				for (int i = 0; i < a.length; i++) a[i] = in.readLong();
				yield new class_2501(a);
			}
			// Type 7, the byte array tag, also ends up here, while Minecraft's NbtIo reads byte
			// arrays.
			default -> throw new IOException("Unknown NBT tag type " + type);
		};
	}
}
