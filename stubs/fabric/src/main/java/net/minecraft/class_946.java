// Stand-in for Minecraft's SkeletonEntityRenderer (intermediary net.minecraft.class_946), written from the mod's callers.
package net.minecraft;

public class class_946 extends class_927<class_1547, class_583<class_1547>> {
	private static final class_2960 TEXTURE = new class_2960("minecraft", "textures/entity/skeleton/skeleton.png");

	public class_946(class_5617.class_5618 context) {
		super(context, plainModel(8F, 32F), 0.5F);
	}

	@Override
	public class_2960 method_3931(class_1547 entity) {
		return TEXTURE;
	}
}
