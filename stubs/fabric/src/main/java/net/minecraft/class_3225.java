// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary net.minecraft.class_3225), written from the mod's callers: a player's use of a block or of the held item.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3225 {
	/** Right click on a block: Fabric's UseBlockCallback, then the block, then the held item. */
	public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
		class_1269 event = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
		if (event != class_1269.field_5811) {
			return event;
		}
		class_2680 state = world.method_8320(hit.method_17777());
		boolean handsFull = !player.method_6047().method_7960() || !player.method_6079().method_7960();
		if (!(player.method_5715() && handsFull)) {
			class_1269 result = state.method_26204().method_9534(state, world, hit.method_17777(), player, hand, hit);
			if (result.method_23665()) {
				return result;
			}
		}
		if (stack.method_7960() || player.method_7357().method_7904(stack.method_7909())) {
			return class_1269.field_5811;
		}
		int count = stack.method_7947();
		class_1269 result = stack.method_7981(new class_1838(player, hand, hit));
		if (player.method_7337()) {
			stack.method_7939(count);
		}
		return result;
	}

	/** Right click with the held item, not aimed at a block. */
	public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
		if (stack.method_7960() || player.method_7357().method_7904(stack.method_7909())) {
			return class_1269.field_5811;
		}
		class_1271<class_1799> result = stack.method_7913(world, player, hand);
		class_1799 out = result.method_5466();
		player.method_6122(hand, out.method_7960() ? class_1799.field_8037 : out);
		return result.method_5467();
	}
}
