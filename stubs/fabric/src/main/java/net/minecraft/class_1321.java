// Stand-in for Minecraft's TameableEntity (intermediary net.minecraft.class_1321), written from the mod's callers.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1429 {
	private UUID owner;
	private boolean tamed;

	protected class_1321(class_1299<? extends class_1321> type, class_1937 world) {
		super(type, world);
	}

	public UUID method_6139() { return owner; }

	public void method_6174(UUID owner) { this.owner = owner; }

	public boolean method_6181() { return tamed; }

	public void method_6173(boolean tamed) { this.tamed = tamed; }

	@Override
	public void method_5652(class_2487 nbt) {
		// Unlike Minecraft, no Sitting flag is written or read.
		super.method_5652(nbt);
		if (owner != null) nbt.method_25927("Owner", owner);
		nbt.method_10556("Tame", tamed);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		owner = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
		tamed = nbt.method_10577("Tame");
	}
}
