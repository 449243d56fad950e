// Stand-in for Minecraft's Uuids (intermediary net.minecraft.class_4844), written from the mod's callers.
package net.minecraft;

import java.util.UUID;

public final class class_4844 {
	private class_4844() {}

	public static int[] method_26275(UUID id) {
		long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
		return new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo};
	}

	public static UUID method_26276(int[] a) {
		if (a.length != 4) return new UUID(0, 0);
		return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
	}
}
