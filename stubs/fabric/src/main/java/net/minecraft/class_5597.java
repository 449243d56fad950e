// Stand-in for Minecraft's SinglePartEntityModel (intermediary net.minecraft.class_5597), written from the mod's callers.
package net.minecraft;

import java.util.function.Function;

public abstract class class_5597<E extends class_1297> extends class_583<E> {
	public class_5597(Function<class_2960, class_1921> layerFactory) {
		super(layerFactory);
	}

	public abstract class_630 method_32008();

	@Override
	public void method_2828(class_4587 matrices, class_4588 consumer, int light, int overlay, float r, float g, float b, float a) {
		method_32008().method_22699(matrices, consumer, light, overlay, r, g, b, a);
	}
}
