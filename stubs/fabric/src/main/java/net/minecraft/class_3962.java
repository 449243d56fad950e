// Stand-in for Minecraft's ComposterBlock (intermediary net.minecraft.class_3962), written from the mod's callers.
package net.minecraft;

import net.fabricmc.fabric.api.registry.CompostingChanceRegistry;

public class class_3962 extends class_2248 {
	public static final class_2758 field_17565 = class_2741.field_17586;

	public class_3962(class_4970.class_2251 settings) { super(settings); }

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_17565);
	}

	/** A compostable held item is used up and raises the level by one with its registered chance (below level 7; a full one takes nothing). */
	@Override
	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		class_1799 stack = player.method_5998(hand);
		Float chance = stack.method_7960() ? null : CompostingChanceRegistry.INSTANCE.get(stack.method_7909());
		int level = state.method_11654(field_17565);
		if (chance == null || level >= 8) return class_1269.field_5811;
		if (level < 7 && !world.method_8608()) {
			if (world.field_9229.method_43057() < chance) world.method_8652(pos, state.method_11657(field_17565, level + 1), 3);
			if (!player.method_31549().field_7477) stack.method_7934(1);
		}
		return class_1269.method_29236(world.method_8608());
	}
}
