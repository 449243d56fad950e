// Stand-in for Minecraft's PassiveEntity (intermediary net.minecraft.class_1296), written from the mod's callers.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
	/** Whether the entity is a baby, synced to the client; the age itself stays on the server. */
	private static final class_2940<Boolean> CHILD = class_2945.method_12791(class_1296.class, class_2943.field_13323);
	private int breedingAge;

	protected class_1296(class_1299<? extends class_1296> type, class_1937 world) {
		super(type, world);
	}

	@Override
	protected void method_5693() {
		super.method_5693();
		field_6011.method_12784(CHILD, false);
	}

	public abstract class_1296 method_5613(class_3218 world, class_1296 mate);

	public int method_5618() { return breedingAge; }

	public void method_5614(int age) {
		breedingAge = age;
		field_6011.method_12778(CHILD, age < 0);
	}

	@Override
	public boolean method_6109() { return field_6011.method_12789(CHILD); }

	public void method_7217(boolean baby) { method_5614(baby ? -24000 : 0); }

	@Override
	public void method_6007() {
		super.method_6007();
		if (!method_37908().method_8608() && method_5805() && breedingAge != 0) method_5614(breedingAge + (breedingAge < 0 ? 1 : -1));
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("Age", breedingAge);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		method_5614(nbt.method_10550("Age"));
	}
}
