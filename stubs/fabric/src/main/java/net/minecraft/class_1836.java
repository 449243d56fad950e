// Stand-in for Minecraft's TooltipContext (intermediary net.minecraft.class_1836), written from the mod's callers.
package net.minecraft;

public interface class_1836 {
	class_1836 field_41070 = () -> false;

	boolean method_8035();
}
