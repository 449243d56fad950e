// Stand-in for Minecraft's AbstractTeam (intermediary net.minecraft.class_270), written from the mod's callers.
package net.minecraft;

public abstract class class_270 {
	public abstract String method_1197();

	public abstract boolean method_1205();
}
