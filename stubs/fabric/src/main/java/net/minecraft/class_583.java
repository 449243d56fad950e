// Stand-in for Minecraft's EntityModel (intermediary net.minecraft.class_583), written from the mod's callers.
package net.minecraft;

import java.util.function.Function;

public abstract class class_583<T extends class_1297> {
	private final Function<class_2960, class_1921> layerFactory;

	protected class_583(Function<class_2960, class_1921> layerFactory) {
		this.layerFactory = layerFactory;
	}

	public class_1921 method_23500(class_2960 texture) {
		return layerFactory.apply(texture);
	}

	public abstract void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch);

	public abstract void method_2828(class_4587 matrices, class_4588 consumer, int light, int overlay, float r, float g, float b, float a);
}
