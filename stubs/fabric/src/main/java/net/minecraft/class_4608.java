// Stand-in for Minecraft's OverlayTexture (intermediary net.minecraft.class_4608), written from the mod's callers.
package net.minecraft;

public class class_4608 {
	public static final int field_21444 = 10 << 16;
}
