// Stand-in for Minecraft's ZombieEntityRenderer (intermediary net.minecraft.class_3886), written from the mod's callers.
package net.minecraft;

public class class_3886 extends class_927<class_1642, class_583<class_1642>> {
	private static final class_2960 TEXTURE = new class_2960("minecraft", "textures/entity/zombie/zombie.png");

	public class_3886(class_5617.class_5618 context) {
		super(context, plainModel(8F, 32F), 0.5F);
	}

	@Override
	public class_2960 method_3931(class_1642 entity) {
		return TEXTURE;
	}
}
