// Stand-in for Minecraft's CropBlock (intermediary net.minecraft.class_2302), written from the mod's callers.
package net.minecraft;

public class class_2302 extends class_2261 implements class_2256 {
	public static final class_2758 field_10835 = class_2741.field_12550;

	public class_2302(class_4970.class_2251 settings) { super(settings); }

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10835);
	}

	@Override
	protected boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) { return floor.method_27852(class_2246.field_10362); }

	protected class_2758 method_9824() { return field_10835; }

	public int method_9827() { return 7; }

	public boolean method_9825(class_2680 state) { return state.method_11654(method_9824()) >= method_9827(); }

	@Override
	public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state, boolean isClient) { return !method_9825(state); }

	@Override
	public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; }

	/** A random tick grows an unripe crop one age, one time in eight. */
	@Override
	public void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
		// Minecraft also needs enough light at the crop and sets the chance from the moisture of
		// nearby farmland; this stub ignores light and keeps the chance fixed.
		if (!method_9825(state) && random.method_43048(8) == 0) world.method_8652(pos, state.method_11657(method_9824(), state.method_11654(method_9824()) + 1), 2);
	}

	@Override
	public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
		int age = Math.min(method_9827(), state.method_11654(method_9824()) + 2 + random.method_43048(4));
		world.method_8652(pos, state.method_11657(method_9824(), age), 2);
	}
}
