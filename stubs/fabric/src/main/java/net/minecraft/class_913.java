// Stand-in for Minecraft's IronGolemEntityRenderer (intermediary net.minecraft.class_913), written from the mod's callers.
package net.minecraft;

public class class_913 extends class_927<class_1439, class_583<class_1439>> {
	private static final class_2960 TEXTURE = new class_2960("minecraft", "textures/entity/iron_golem/iron_golem.png");

	public class_913(class_5617.class_5618 context) {
		super(context, plainModel(18F, 43F), 0.5F);
	}

	@Override
	public class_2960 method_3931(class_1439 entity) {
		return TEXTURE;
	}
}
