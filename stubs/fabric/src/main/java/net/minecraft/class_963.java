// Stand-in for Minecraft's VillagerEntityRenderer (intermediary net.minecraft.class_963), written from the mod's callers.
package net.minecraft;

public class class_963 extends class_927<class_1646, class_583<class_1646>> {
	private static final class_2960 TEXTURE = new class_2960("minecraft", "textures/entity/villager/villager.png");

	public class_963(class_5617.class_5618 context) {
		super(context, plainModel(8F, 32F), 0.5F);
	}

	@Override
	public class_2960 method_3931(class_1646 entity) {
		return TEXTURE;
	}
}
