// Stand-in for Minecraft's BlockRenderType (intermediary net.minecraft.class_2464), written from the mod's callers.
package net.minecraft;

public enum class_2464 {
	field_11455, field_11458
}
