// Stand-in for Minecraft's Screen (intermediary net.minecraft.class_437), written from the mod's callers.
package net.minecraft;

public abstract class class_437 {
	public static boolean shiftDown;
	protected final class_2561 field_22785;
	public class_310 field_22787;
	protected class_327 field_22793;
	public int field_22789, field_22790;

	protected class_437(class_2561 title) {
		field_22785 = title;
	}

	public final void method_25423(class_310 client, int width, int height) {
		field_22787 = client;
		field_22793 = client.field_1772;
		field_22789 = width;
		field_22790 = height;
		method_25426();
	}

	protected abstract void method_25426();

	public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);

	public abstract boolean method_25402(double mouseX, double mouseY, int button);

	/**
	 * A flat fill, where Minecraft draws a gradient or a textured background.
	 */
	public void method_25420(class_332 context) {
		context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}
}
