// Stand-in for Minecraft's BakedModel (intermediary net.minecraft.class_1087), written from the mod's callers.
package net.minecraft;

public class class_1087 {
	public final class_2960 id;
	final class_630.class_628 cube = new class_630.class_628(0, 0, 0, 0, 0, 16, 16, 16, 0, 64, 64);

	public class_1087(class_2960 id) {
		this.id = id;
	}
}
