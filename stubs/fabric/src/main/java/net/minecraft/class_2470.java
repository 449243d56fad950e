// Stand-in for Minecraft's BlockRotation (intermediary net.minecraft.class_2470), written from the mod's callers.
package net.minecraft;

public enum class_2470 {
	field_11467, field_11463, field_11464, field_11465;

	public class_2350 method_10503(class_2350 d) {
		if (d.method_10166() == class_2350.class_2351.field_11052) return d;
		for (int i = 0; i < ordinal(); i++) d = d.method_10170();
		return d;
	}
}
