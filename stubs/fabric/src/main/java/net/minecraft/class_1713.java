// Stand-in for Minecraft's SlotActionType (intermediary net.minecraft.class_1713), written from the mod's callers.
package net.minecraft;

public enum class_1713 {
	field_7790, field_7794
}
