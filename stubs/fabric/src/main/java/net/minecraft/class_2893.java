// Stand-in for Minecraft's GenerationStep (intermediary net.minecraft.class_2893), written from the mod's callers.
package net.minecraft;

public class class_2893 {
	public enum class_2895 {
		field_13178
	}
}
