// Stand-in for Minecraft's SoundCategory (intermediary net.minecraft.class_3419), written from the mod's callers.
package net.minecraft;

public enum class_3419 {
	field_15245, field_15254
}
