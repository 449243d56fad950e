// Stand-in for Minecraft's TrackedDataHandler (intermediary net.minecraft.class_2941), written from the mod's callers.
package net.minecraft;

public interface class_2941<T> {
	default class_2940<T> method_12717(int id) { return new class_2940<>(id); }
}
