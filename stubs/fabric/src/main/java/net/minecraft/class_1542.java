// Stand-in for Minecraft's ItemEntity (intermediary net.minecraft.class_1542), written from the mod's callers.
package net.minecraft;

public class class_1542 extends class_1297 {
	private class_1799 stack = class_1799.field_8037;
	private int pickupDelay;
	private int itemAge;

	public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
		super(type, world);
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(class_1299.field_6052, world);
		method_5814(x, y, z);
		this.stack = stack;
	}

	public class_1799 method_6983() { return stack; }

	public void method_6979(class_1799 stack) { this.stack = stack; }

	public void method_6982(int ticks) { pickupDelay = ticks; }

	/** Falls, counts down its pickup delay, is picked up by a touching player and despawns after five minutes or when empty. */
	@Override
	public void method_5773() {
		super.method_5773();
		if (stack.method_7960()) {
			method_31472();
			return;
		}
		tickVelocity();
		// Unlike Minecraft, 32767 still counts down rather than meaning never pickable, and nearby
		// item stacks are never merged.
		if (pickupDelay > 0) pickupDelay--;
		if (method_37908().method_8608()) return;
		// An age of -32768 does not mean never despawn here, as it does in Minecraft.
		if (++itemAge >= 6000) {
			method_31472();
			return;
		}
		if (pickupDelay == 0) {
			for (class_1657 player : method_37908().method_8390(class_1657.class, method_5829().method_1014(1.0), class_1657::method_5805)) {
				player.method_31548().method_7394(stack);
				if (stack.method_7960()) {
					method_31472();
					return;
				}
			}
		}
	}

	@Override
	protected void method_5693() {
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10566("Item", stack.method_7953(new class_2487()));
		nbt.method_10575("PickupDelay", (short) pickupDelay);
		nbt.method_10575("Age", (short) itemAge);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		stack = class_1799.method_7915(nbt.method_10562("Item"));
		pickupDelay = nbt.method_10568("PickupDelay");
		itemAge = nbt.method_10568("Age");
	}
}
