// Stand-in for Minecraft's UseAction (intermediary net.minecraft.class_1839), written from the mod's callers.
package net.minecraft;

public enum class_1839 {
	field_8952, field_8946
}
