// Stand-in for Minecraft's RabbitEntity (intermediary net.minecraft.class_1463), written from the mod's callers.
package net.minecraft;

public class class_1463 extends class_1429 {
	private int rabbitType;
	private int hopDelay;

	public class_1463(class_1299<? extends class_1463> type, class_1937 world) {
		super(type, world);
	}

	public static class_5132.class_5133 method_26892() {
		return method_26828().method_26868(class_5134.field_23716, 3.0).method_26868(class_5134.field_23719, 0.3);
	}

	public static boolean method_20669(class_1299<? extends class_1463> type, class_1936 world, class_3730 reason, class_2338 pos, class_5819 random) {
		class_2680 below = world.method_8320(pos.method_10074());
		return (below.method_27852(class_2246.field_10219) || below.method_27852(class_2246.field_10102)) && world.method_22339(pos) > 8;
	}

	@Override
	protected void method_5959() {
		// Only four goals are registered here; Minecraft's rabbit also has goals to mate, follow
		// players holding its food, flee players and wolves, and raid carrot crops.
		field_6201.method_6277(1, new class_1347(this));
		field_6201.method_6277(1, new class_1374(this, 2.2));
		field_6201.method_6277(6, new class_1394(this, 0.6));
		field_6201.method_6277(11, new class_1376(this));
	}

	/** Rabbits move in hops: while walking somewhere they jump every few ticks. */
	@Override
	protected void method_5958() {
		super.method_5958();
		if (hopDelay > 0) hopDelay--;
		if (hopDelay == 0 && method_24828() && !method_5942().method_6357()) {
			method_6043();
			hopDelay = 10;
		}
	}

	@Override
	public boolean method_6481(class_1799 stack) {
		return stack.method_31574(class_1802.field_8179) || stack.method_31574(class_1802.field_8071) || stack.method_31574(class_1802.field_8491);
	}

	public class_1463 method_6620(class_3218 world, class_1296 mate) {
		class_1297 child = method_5864().method_5883(world);
		if (!(child instanceof class_1463 rabbit)) return null;
		// The child always takes a parent's type here, while Minecraft sometimes picks the type
		// from the spawn location instead.
		rabbit.rabbitType = method_6051().method_43056() ? rabbitType : mate instanceof class_1463 other ? other.rabbitType : rabbitType;
		return rabbit;
	}

	@Override
	public class_1296 method_5613(class_3218 world, class_1296 mate) {
		return method_6620(world, mate);
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("RabbitType", rabbitType);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		rabbitType = nbt.method_10550("RabbitType");
	}
}
