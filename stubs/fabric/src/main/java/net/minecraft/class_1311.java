// Stand-in for Minecraft's SpawnGroup (intermediary net.minecraft.class_1311), written from the mod's callers.
package net.minecraft;

public enum class_1311 {
	field_6302, field_6294, field_17715
}
