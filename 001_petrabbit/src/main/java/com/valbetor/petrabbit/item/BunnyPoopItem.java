/*
 * Tries three uses in order on the clicked block. First it feeds a composter through
 * BunnyPoopBlock.addToComposter. Next it fertilises like bone meal unless the player sneaks.
 * Otherwise it places BUNNY_POOP in the clicked replaceable block or in the next block on the
 * clicked face. Each success records a use statistic for the player, while a refusing composter or
 * a spot that cannot hold the pile passes.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.block.BunnyPoopBlock;
import com.valbetor.petrabbit.registry.ModBlocks;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1752;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3468;
import net.minecraft.class_3962;

/**
 * Fills a composter, works like bone meal, or is placed as a poop pile (always when sneaking).
 */
public class BunnyPoopItem extends class_1792 {
	public BunnyPoopItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 level = context.method_8045();
		class_2338 clicked = context.method_8037();
		class_1657 player = context.method_8036();
		class_1799 stack = context.method_8041();

		// The composter is checked first, so a click on it never falls through to fertilising or
		// placement.
		if (level.method_8320(clicked).method_26204() instanceof class_3962) {
			// A full composter refuses the item and the click passes.
			if (!BunnyPoopBlock.addToComposter(level, clicked, player, stack)) {
				return class_1269.field_5811;
			}
			awardUse(player);
			return class_1269.method_29236(level.method_8608());
		}

		// The vanilla bone-meal helper does the growing and uses up the item itself; sneaking
		// skips it so a pile can be placed on a growable block.
		if ((player == null || !player.method_5715()) && class_1752.method_7720(stack, level, clicked)) {
			if (!level.method_8608()) {
				// The world event and the statistic are fired only on the server, so each happens
				// once.
				level.method_20290(1505, clicked, 0);
				awardUse(player);
			}
			return class_1269.method_29236(level.method_8608());
		}

		// Clicking a replaceable block such as grass places the pile into it; any other block
		// places the pile beside it on the clicked face.
		class_2338 target = level.method_8320(clicked).method_45474() ? clicked : clicked.method_10093(context.method_8038());
		class_2680 poopState = ModBlocks.BUNNY_POOP.method_9564();
		if (level.method_8320(target).method_45474() && poopState.method_26184(level, target)) {
			if (!level.method_8608()) {
				level.method_8652(target, poopState, 3);
				if (player == null || !player.method_31549().field_7477) {
					stack.method_7934(1);
				}
				awardUse(player);
			}
			return class_1269.method_29236(level.method_8608());
		}
		return class_1269.field_5811;
	}

	/**
	 * With no player there is no one to credit, so no statistic is recorded.
	 */
	private void awardUse(class_1657 player) {
		if (player != null) {
			player.method_7259(class_3468.field_15372.method_14956(this));
		}
	}
}
