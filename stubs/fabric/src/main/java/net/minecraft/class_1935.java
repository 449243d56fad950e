// Stand-in for Minecraft's ItemConvertible (intermediary net.minecraft.class_1935), written from the mod's callers.
package net.minecraft;

public interface class_1935 {
	class_1792 method_8389();
}
