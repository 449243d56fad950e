// Stand-in for Minecraft's PacketByteBuf (intermediary net.minecraft.class_2540), written from the mod's callers.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_2540 {
	private final ByteBuf buf;

	public class_2540(ByteBuf buf) {
		this.buf = buf;
	}

	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) {
			buf.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		buf.writeByte(value);
		return this;
	}

	public int method_10816() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new RuntimeException("VarInt too big");
			byte b = buf.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public class_2540 method_10807(class_2338 pos) {
		buf.writeLong(pos.method_10063());
		return this;
	}

	public class_2338 method_10811() { return class_2338.method_10092(buf.readLong()); }

	public class_2540 method_10794(class_2487 nbt) {
		try {
			if (nbt == null) buf.writeByte(0);
			else class_2507.method_10628(nbt, new ByteBufOutputStream(buf));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public class_2487 method_10798() {
		if (buf.getByte(buf.readerIndex()) == 0) {
			buf.readByte();
			return null;
		}
		try {
			// Reads without the 2 MiB limit that Minecraft's PacketByteBuf puts on NBT.
			return class_2507.method_10627(new ByteBufInputStream(buf));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
