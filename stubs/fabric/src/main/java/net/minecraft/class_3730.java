// Stand-in for Minecraft's SpawnReason (intermediary net.minecraft.class_3730), written from the mod's callers.
package net.minecraft;

public enum class_3730 {
	field_16459, field_16466, field_16465
}
