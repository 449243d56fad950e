// Stand-in for Minecraft's ServerChunkManager (intermediary net.minecraft.class_3215), written from the mod's callers.
package net.minecraft;

public class class_3215 {
	private final class_3218 world;

	public class_3215(class_3218 world) { this.world = world; }

	public class_2818 method_12121(int x, int z, class_2806 status, boolean create) {
		return create || world.method_22340(new class_2338(x << 4, 0, z << 4)) ? world.method_8497(x, z) : null;
	}
}
