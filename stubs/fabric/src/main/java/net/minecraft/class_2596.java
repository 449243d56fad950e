// Stand-in for Minecraft's Packet (intermediary net.minecraft.class_2596), written from the mod's callers.
package net.minecraft;

public interface class_2596<T> {
	void method_11052(class_2540 buf);

	void method_11054(T listener);
}
