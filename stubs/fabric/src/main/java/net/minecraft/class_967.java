// Stand-in for Minecraft's WitherSkeletonEntityRenderer (intermediary net.minecraft.class_967), written from the mod's callers.
package net.minecraft;

public class class_967 extends class_946 {
	private static final class_2960 TEXTURE = new class_2960("minecraft", "textures/entity/skeleton/wither_skeleton.png");

	public class_967(class_5617.class_5618 context) {
		super(context);
	}

	@Override
	public class_2960 method_3931(class_1547 entity) {
		return TEXTURE;
	}
}
