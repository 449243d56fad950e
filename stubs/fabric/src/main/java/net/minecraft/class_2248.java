// Stand-in for Minecraft's Block (intermediary net.minecraft.class_2248), written from the mod's callers.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_2248 extends class_4970 implements class_1935 {
	private static final Map<class_2680, Integer> STATE_IDS = new IdentityHashMap<>();
	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		field_10647 = builder.method_11668(class_2680::new);
		for (class_2680 s : field_10647.method_11662()) {
			STATE_IDS.put(s, STATE_IDS.size());
		}
		defaultState = field_10647.method_11664();
	}

	public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
		return class_259.method_1081(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
	}

	public static int method_9507(class_2680 state) { return state == null ? 0 : STATE_IDS.getOrDefault(state, 0); }

	/** True when the shape fully covers the block's face on that side. */
	public static boolean method_9501(class_265 shape, class_2350 side) {
		int a = side.method_10166().ordinal(), b = (a + 1) % 3, c = (a + 2) % 3;
		boolean positive = side.method_10148() + side.method_10164() + side.method_10165() > 0;
		for (double[] box : shape.boxes) {
			boolean touches = positive ? box[a + 3] >= 1 : box[a] <= 0;
			if (touches && box[b] <= 0 && box[b + 3] >= 1 && box[c] <= 0 && box[c + 3] >= 1) return true;
		}
		return false;
	}

	/** Drops the block's own item where it stood, unless its settings drop nothing. */
	public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
		if (world.method_8608() || state.method_26204().field_23155.dropsNothing) return;
		class_1799 stack = new class_1799(state.method_26204());
		if (!stack.method_7960()) class_1264.method_5449(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	public class_2689<class_2248, class_2680> method_9595() { return field_10647; }

	public final class_2680 method_9564() { return defaultState; }

	protected final void method_9590(class_2680 state) { defaultState = state; }

	public class_2680 method_9605(class_1750 context) { return method_9564(); }

	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
	}

	@Override
	public class_1792 method_8389() { return class_1792.method_7867(this); }

	@Override
	public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
