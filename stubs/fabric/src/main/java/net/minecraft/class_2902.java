// Stand-in for Minecraft's Heightmap (intermediary net.minecraft.class_2902), written from the mod's callers.
package net.minecraft;

public class class_2902 {
	public enum class_2903 {
		field_13203
	}
}
