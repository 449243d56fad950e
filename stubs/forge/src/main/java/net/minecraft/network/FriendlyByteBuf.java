// Stand-in for Minecraft's FriendlyByteBuf (Mojang name), written from the mod's callers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf m_130130_(int value) {
		while ((value & ~0x7F) != 0) {
			source.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	public int m_130242_() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new RuntimeException("VarInt too big");
			byte b = source.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public FriendlyByteBuf m_130072_(String s, int maxLength) {
		// Throws IllegalArgumentException, where Minecraft throws Netty's EncoderException and
		// also checks the encoded byte length.
		if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		m_130130_(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }

	public String m_130136_(int maxLength) {
		int n = m_130242_();
		// Throws IllegalArgumentException, where Minecraft throws Netty's DecoderException.
		if (n > maxLength * 4) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 4 + ")");
		String s = source.readCharSequence(n, StandardCharsets.UTF_8).toString();
		if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
		return s;
	}

	public String m_130277_() { return m_130136_(32767); }

	public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

	public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); }

	public FriendlyByteBuf m_130064_(BlockPos pos) {
		source.writeLong(pos.m_121878_());
		return this;
	}

	public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); }

	public FriendlyByteBuf m_130077_(UUID id) {
		source.writeLong(id.getMostSignificantBits());
		source.writeLong(id.getLeastSignificantBits());
		return this;
	}

	public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

	public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

	public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

	public FriendlyByteBuf m_130079_(CompoundTag tag) {
		if (tag == null) source.writeByte(0);
		else try {
			NbtIo.m_128941_(tag, new ByteBufOutputStream(source));
		} catch (IOException e) {
			// Minecraft wraps this in EncoderException instead.
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public CompoundTag m_130260_() {
		if (source.getByte(source.readerIndex()) == 0) {
			source.readByte();
			return null;
		}
		try {
			// Reads with no size limit, where Minecraft caps a received tag at 2097152 bytes.
			return NbtIo.m_128928_(new ByteBufInputStream(source));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FriendlyByteBuf m_130055_(ItemStack stack) {
		// Writes the stack's whole save tag, where Minecraft writes the item id, the count and
		// then the share tag.
		source.writeBoolean(!stack.m_41619_());
		if (!stack.m_41619_()) m_130079_(stack.m_41739_(new CompoundTag()));
		return this;
	}

	public ItemStack m_130267_() { return source.readBoolean() ? ItemStack.m_41712_(m_130260_()) : ItemStack.f_41583_; }

	public FriendlyByteBuf writeBoolean(boolean v) {
		source.writeBoolean(v);
		return this;
	}

	public boolean readBoolean() { return source.readBoolean(); }

	public FriendlyByteBuf writeInt(int v) {
		source.writeInt(v);
		return this;
	}

	public int readInt() { return source.readInt(); }

	public FriendlyByteBuf writeLong(long v) {
		source.writeLong(v);
		return this;
	}

	public long readLong() { return source.readLong(); }

	public FriendlyByteBuf writeFloat(float v) {
		source.writeFloat(v);
		return this;
	}

	public float readFloat() { return source.readFloat(); }

	public FriendlyByteBuf writeDouble(double v) {
		source.writeDouble(v);
		return this;
	}

	public double readDouble() { return source.readDouble(); }

	public FriendlyByteBuf writeByte(int v) {
		source.writeByte(v);
		return this;
	}

	public byte readByte() { return source.readByte(); }
}
