// Stand-in for Minecraft's InputUtil (intermediary net.minecraft.class_3675), written from the mod's callers.
package net.minecraft;

public class class_3675 {
	public enum class_307 {
		field_1668
	}
}
