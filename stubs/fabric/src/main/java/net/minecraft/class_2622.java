// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (intermediary net.minecraft.class_2622), written from the mod's callers.
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
	private final class_2338 pos;
	private final class_2591<?> type;
	private final class_2487 nbt;

	private class_2622(class_2338 pos, class_2591<?> type, class_2487 nbt) {
		this.pos = pos;
		this.type = type;
		this.nbt = nbt;
	}

	public class_2622(class_2540 buf) {
		this(buf.method_10811(), class_7923.field_41181.method_10200(buf.method_10816()), buf.method_10798());
	}

	public static class_2622 method_38585(class_2586 blockEntity) {
		class_2487 nbt = blockEntity.method_16887();
		return new class_2622(blockEntity.method_11016(), blockEntity.method_11017(), nbt.method_33133() ? null : nbt);
	}

	@Override
	public void method_11052(class_2540 buf) {
		buf.method_10807(pos);
		buf.method_10804(class_7923.field_41181.method_10206(type));
		buf.method_10794(nbt);
	}

	@Override
	public void method_11054(class_2602 listener) { listener.method_11094(this); }

	public class_2338 method_11293() { return pos; }

	public class_2591<?> method_11291() { return type; }

	public class_2487 method_11290() { return nbt; }
}
