// Stand-in for Minecraft's VillagerEntity (intermediary net.minecraft.class_1646), written from the mod's callers.
package net.minecraft;

public class class_1646 extends class_1296 {
	private final class_4095<class_1646> brain = new class_4095<>();
	private class_3850 villagerData = new class_3850(class_3852.field_17051, 1);

	public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
		super(type, world);
	}

	public static class_5132.class_5133 method_26955() {
		return method_26828().method_26868(class_5134.field_23719, 0.5).method_26868(class_5134.field_23717, 48.0);
	}

	public class_4095<class_1646> method_18868() { return brain; }

	public class_3850 method_7231() { return villagerData; }

	public void method_7195(class_3850 data) { villagerData = data; }

	public class_1646 method_7225(class_3218 world, class_1296 mate) {
		class_1297 child = method_5864().method_5883(world);
		return child instanceof class_1646 villager ? villager : null;
	}

	@Override
	public class_1296 method_5613(class_3218 world, class_1296 mate) { return method_7225(world, mate); }

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		class_2487 data = new class_2487();
		// Only profession and level are saved; Minecraft's villager data also stores the villager
		// type.
		data.method_10582("profession", villagerData.method_16924().id());
		data.method_10569("level", villagerData.method_16925());
		nbt.method_10566("VillagerData", data);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		class_2487 data = nbt.method_10562("VillagerData");
		// Any saved profession other than field_17062 loads as field_17051, whereas Minecraft
		// restores every registered profession.
		class_3852 profession = class_3852.field_17062.id().equals(data.method_10558("profession")) ? class_3852.field_17062 : class_3852.field_17051;
		method_7195(new class_3850(profession, data.method_10550("level")));
	}
}
