// Stand-in for Minecraft's PlayerAbilities (intermediary net.minecraft.class_1656), written from the mod's callers.
package net.minecraft;

public class class_1656 {
	public boolean field_7480;
	public boolean field_7477;
}
