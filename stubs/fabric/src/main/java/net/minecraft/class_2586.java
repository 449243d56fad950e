// Stand-in for Minecraft's BlockEntity (intermediary net.minecraft.class_2586), written from the mod's callers.
package net.minecraft;

public abstract class class_2586 {
	private final class_2591<?> type;
	protected final class_2338 field_11867;
	protected class_1937 field_11863;
	private class_2680 cachedState;
	private boolean removed;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		this.type = type;
		this.field_11867 = pos.method_10062();
		this.cachedState = state;
	}

	public class_2591<?> method_11017() { return type; }

	public class_2338 method_11016() { return field_11867; }

	public class_1937 method_10997() { return field_11863; }

	public void method_31662(class_1937 world) { field_11863 = world; }

	public class_2680 method_11010() { return cachedState; }

	public void method_31664(class_2680 state) { cachedState = state; }

	public boolean method_11015() { return removed; }

	public void method_11012() { removed = true; }

	/**
	 * Empty here; Minecraft's BlockEntity marks its chunk for saving when it has a world.
	 */
	public void method_5431() {
	}

	public void method_11014(class_2487 nbt) {
	}

	protected void method_11007(class_2487 nbt) {
	}

	public class_2487 method_38244() {
		class_2487 nbt = new class_2487();
		method_11007(nbt);
		return nbt;
	}

	public class_2596<class_2602> method_38235() { return null; }

	public class_2487 method_16887() { return new class_2487(); }
}
