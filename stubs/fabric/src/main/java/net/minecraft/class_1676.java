// Stand-in for Minecraft's ProjectileEntity (intermediary net.minecraft.class_1676), written from the mod's callers.
package net.minecraft;

import java.util.UUID;

/**
 * Holds only the owner UUID, so method_24921 gives null in client worlds, unlike Minecraft, which
 * also caches the owner entity.
 */
public abstract class class_1676 extends class_1297 {
	private UUID ownerUuid;

	protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
		super(type, world);
	}

	public void method_7432(class_1297 owner) { ownerUuid = owner == null ? null : owner.method_5667(); }

	public class_1297 method_24921() {
		return ownerUuid != null && method_37908() instanceof class_3218 world ? world.method_14190(ownerUuid) : null;
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		ownerUuid = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
	}
}
