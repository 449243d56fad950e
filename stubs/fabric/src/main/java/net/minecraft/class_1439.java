// Stand-in for Minecraft's IronGolemEntity (intermediary net.minecraft.class_1439), written from the mod's callers.
package net.minecraft;

public class class_1439 extends class_1314 {
	private boolean playerCreated;
	private int attackTicksLeft;

	public class_1439(class_1299<? extends class_1439> type, class_1937 world) {
		super(type, world);
	}

	public static class_5132.class_5133 method_26886() {
		// No knockback resistance is set here, unlike Minecraft, where the golem fully resists
		// knockback.
		return method_26828().method_26868(class_5134.field_23716, 100.0).method_26868(class_5134.field_23719, 0.25).method_26868(class_5134.field_23721, 15.0);
	}

	public void method_6499(boolean playerCreated) { this.playerCreated = playerCreated; }

	public int method_6501() { return attackTicksLeft; }

	@Override
	public void method_6007() {
		super.method_6007();
		if (attackTicksLeft > 0) attackTicksLeft--;
	}

	@Override
	public boolean method_6121(class_1297 target) {
		boolean hit = super.method_6121(target);
		if (hit) {
			attackTicksLeft = 10;
			target.method_5762(0, 0.4, 0);
		}
		return hit;
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("PlayerCreated", playerCreated);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		playerCreated = nbt.method_10577("PlayerCreated");
	}
}
