// Stand-in for Minecraft's AbstractSkeletonEntity (intermediary net.minecraft.class_1547), written from the mod's callers.
package net.minecraft;

public abstract class class_1547 extends class_1588 implements class_1603 {
	protected class_1547(class_1299<? extends class_1547> type, class_1937 world) {
		super(type, world);
	}

	/** Shoots an arrow at the target, aimed a little above its middle. */
	@Override
	public void method_7105(class_1309 target, float pullProgress) {
		class_1667 arrow = new class_1667(method_37908(), this);
		double dx = target.method_23317() - method_23317(), dz = target.method_23321() - method_23321();
		double dy = target.method_23318() + target.method_17682() / 3.0 - arrow.method_23318();
		double len = Math.sqrt(dx * dx + dz * dz);
		arrow.shoot(dx, dy + len * 0.2, dz, 1.6F);
		method_37908().method_8649(arrow);
	}
}
