/*
 * A drinkable bottled item that can also be used on blocks. Used on a composter, it raises the
 * compost level by one. Used elsewhere, it places a bunny urine block in a replaceable spot.
 * Drinking gives a 200-tick effect. Every successful use swaps one item for a bottle unless the
 * player is in creative mode.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.registry.ModBlocks;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3962;
import net.minecraft.class_5328;

public class BottledBunnyUrineItem extends class_1792 {
	public BottledBunnyUrineItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 level = context.method_8045();
		class_2338 clicked = context.method_8037();
		class_1657 player = context.method_8036();
		class_1799 stack = context.method_8041();

		if (level.method_8320(clicked).method_26204() instanceof class_3962) {
			class_2680 state = level.method_8320(clicked);
			// A composter state without the level property passes without consuming the item.
			if (!state.method_28498(class_2741.field_17586)) {
				return class_1269.field_5811;
			}

			int compostLevel = state.method_11654(class_2741.field_17586);
			// Levels 7 and up count as full, so nothing is consumed there.
			if (compostLevel >= 7) {
				return class_1269.field_5811;
			}

			// World changes happen only on the server. method_29236(true) on the client still
			// reports success, which lets the hand swing.
			if (!level.method_8608()) {
				level.method_8652(clicked, state.method_11657(class_2741.field_17586, compostLevel + 1), 3);
				// The sound depends on whether this fill finishes the composter: going from 6 to 7
				// plays field_17608, and any lower level plays field_17607.
				level.method_8396(null, clicked,
						compostLevel + 1 == 7 ? class_3417.field_17608 : class_3417.field_17607,
						class_3419.field_15245, 1.0F, 1.0F);
				replaceWithBottle(context.method_20287(), player, stack);
			}
			return class_1269.method_29236(level.method_8608());
		}

		// Clicking a replaceable block such as grass targets that block. Otherwise the target is
		// the neighbour on the clicked face. Either way the target must be replaceable and able to
		// support the urine block.
		class_2338 target = canReplace(level, clicked) ? clicked : clicked.method_10093(context.method_8038());
		class_2680 urineState = ModBlocks.BUNNY_URINE.method_9564();
		if (canReplace(level, target) && urineState.method_26184(level, target)) {
			if (!level.method_8608()) {
				level.method_8652(target, urineState, 3);
				level.method_8396(null, target, class_3417.field_14826, class_3419.field_15245, 1.0F, 1.0F);
				replaceWithBottle(context.method_20287(), player, stack);
			}
			return class_1269.method_29236(level.method_8608());
		}

		return class_1269.field_5811;
	}

	@Override
	public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 user) {
		// Once use finishes, the effect is applied only on the server and the use stat is counted.
		// A non-player user just loses one item and gets a bottle back once the stack is empty.
		super.method_7861(stack, level, user);
		if (!level.method_8608()) {
			user.method_6092(new class_1293(class_1294.field_5916, 200, 0));
		}

		if (user instanceof class_1657 player) {
			player.method_7259(class_3468.field_15372.method_14956(this));
			if (player.method_31549().field_7477) {
				// Creative players keep the stack unchanged.
				return stack;
			}
			return class_5328.method_30270(stack, player, new class_1799(class_1802.field_8469), true);
		}

		stack.method_7934(1);
		return stack.method_7960() ? new class_1799(class_1802.field_8469) : stack;
	}

	@Override
	public int method_7881(class_1799 stack) {
		// Drinking takes 32 ticks with the drink animation, and method_29282 starts that use when
		// the item is used in the air.
		return 32;
	}

	@Override
	public class_1839 method_7853(class_1799 stack) {
		return class_1839.field_8946;
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		return class_5328.method_29282(level, player, hand);
	}

	/**
	 * With a player, this counts the use stat and, outside creative mode, puts the exchanged stack
	 * or bottle into the used hand. Without a player, the stack only shrinks by one and no bottle
	 * is given.
	 */
	private void replaceWithBottle(class_1268 hand, class_1657 player, class_1799 stack) {
		if (player != null) {
			player.method_7259(class_3468.field_15372.method_14956(this));
			if (!player.method_31549().field_7477) {
				player.method_6122(hand, class_5328.method_30270(stack, player, new class_1799(class_1802.field_8469), true));
			}
		} else {
			stack.method_7934(1);
		}
	}

	private static boolean canReplace(class_1937 level, class_2338 pos) {
		return level.method_8320(pos).method_45474();
	}
}
