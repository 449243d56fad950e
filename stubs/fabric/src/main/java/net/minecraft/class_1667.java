// Stand-in for Minecraft's ArrowEntity (intermediary net.minecraft.class_1667), written from the mod's callers.
package net.minecraft;

public class class_1667 extends class_1676 {
	private boolean inGround;

	public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
		super(type, world);
	}

	public class_1667(class_1937 world, class_1309 owner) {
		this(class_1299.field_6122, world);
		method_5814(owner.method_23317(), owner.method_33571().field_1351 - 0.1, owner.method_23321());
		method_7432(owner);
	}

	public void shoot(double x, double y, double z, float speed) {
		method_18799(new class_243(x, y, z).method_1029().method_1021(speed));
	}

	/** Flies with gravity, hurts the first living entity it passes through (2 × speed) and sticks in blocks for a minute. */
	@Override
	public void method_5773() {
		super.method_5773();
		if (inGround) {
			if (field_6012 > 1200) method_31472();
			return;
		}
		class_243 v = method_18798();
		if (!method_37908().method_8608()) {
			class_1297 owner = method_24921();
			class_238 swept = method_5829().method_1009(Math.abs(v.field_1352) / 2 + 0.3, Math.abs(v.field_1351) / 2 + 0.3, Math.abs(v.field_1350) / 2 + 0.3);
			for (class_1309 e : method_37908().method_8390(class_1309.class, swept, e -> e != owner && e.method_5805())) {
				e.method_5643(DAMAGE_SOURCES.arrow(this, owner), (float) Math.ceil(v.method_1033() * 2.0));
				method_31472();
				return;
			}
		}
		double y = method_23318();
		tickVelocity();
		if (method_24828() || method_23318() == y && v.field_1351 < 0) inGround = true;
	}

	@Override
	protected void method_5693() {
	}
}
