// Stand-in for Minecraft's BlockItem (intermediary net.minecraft.class_1747), written from the mod's callers.
package net.minecraft;

/**
 * Places the block with no entity-collision check and no sound, both of which Minecraft's
 * BlockItem has.
 */
public class class_1747 extends class_1792 {
	private final class_2248 block;

	public class_1747(class_2248 block, class_1792.class_1793 settings) {
		super(settings);
		this.block = block;
		field_8003.put(block, this);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		return method_7712(new class_1750(context));
	}

	public class_1269 method_7712(class_1750 context) {
		if (!context.method_7716()) {
			return class_1269.field_5814;
		}
		class_2680 state = block.method_9605(context);
		class_1937 world = context.method_8045();
		class_2338 pos = context.method_8037();
		if (state == null || !state.method_26184(world, pos) || !world.method_8652(pos, state, 11)) {
			return class_1269.field_5814;
		}
		block.method_9567(world, pos, state, context.method_8036(), context.method_8041());
		if (context.method_8036() == null || !context.method_8036().method_7337()) {
			context.method_8041().method_7934(1);
		}
		return class_1269.method_29236(world.method_8608());
	}
}
