/*
 * Hooks block use so that applying one specific item to one block type on the server may place a
 * wild alfalfa block nearby. Every path returns the same pass result, so the item's normal use
 * still goes ahead.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.registry.ModBlocks;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class AlfalfaGrowthHandler {
	private static final int TRIES = 10;

	private AlfalfaGrowthHandler() {
	}

	public static void register() {
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// Client-side calls leave early, so only the server world rolls and places blocks.
			if (!(world instanceof class_3218 serverWorld)) {
				return class_1269.field_5811;
			}
			if (!player.method_5998(hand).method_31574(class_1802.field_8324)) {
				return class_1269.field_5811;
			}
			class_2338 origin = hitResult.method_17777();
			if (!serverWorld.method_8320(origin).method_27852(class_2246.field_10219)) {
				return class_1269.field_5811;
			}
			tryGrowWildAlfalfa(serverWorld, origin);
			return class_1269.field_5811;
		});
	}

	private static void tryGrowWildAlfalfa(class_3218 world, class_2338 origin) {
		for (int i = 0; i < TRIES; i++) {
			// nextInt(7) - 3 spans -3..3, so candidates come from a 7×7 area at the origin's
			// height.
			class_2338 pos = origin.method_10069(
				world.field_9229.method_43048(7) - 3,
				0,
				world.field_9229.method_43048(7) - 3
			);
			class_2338 above = pos.method_10084();
			if (!world.method_8320(pos).method_27852(class_2246.field_10219) || !world.method_8320(above).method_26215()) {
				continue;
			}
			// A valid spot is taken only one time in twelve. At most one block is placed, because
			// the loop returns after the first placement.
			if (world.field_9229.method_43048(12) != 0) {
				continue;
			}
			class_2680 state = ModBlocks.WILD_ALFALFA.method_9564();
			if (state.method_26184(world, above)) {
				// 3 = notify neighbours and clients
				world.method_8652(above, state, 3);
				return;
			}
		}
	}
}
