// Stand-in for Minecraft's Dilation (intermediary net.minecraft.class_5605), written from the mod's callers.
package net.minecraft;

public class class_5605 {
	final float radius;

	public class_5605(float radius) {
		this.radius = radius;
	}
}
