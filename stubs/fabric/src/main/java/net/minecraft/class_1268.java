// Stand-in for Minecraft's Hand (intermediary net.minecraft.class_1268), written from the mod's callers.
package net.minecraft;

public enum class_1268 {
	field_5808, field_5810
}
