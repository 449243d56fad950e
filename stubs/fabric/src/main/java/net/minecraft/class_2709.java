// Stand-in for Minecraft's PositionFlag (intermediary net.minecraft.class_2709), written from the mod's callers.
package net.minecraft;

public enum class_2709 {
}
