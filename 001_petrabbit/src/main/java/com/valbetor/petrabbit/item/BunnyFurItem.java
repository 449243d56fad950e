/*
 * Uses the block registered under this item's own id; if that block is not a BunnyFurBlock, the
 * use passes. The target is the clicked block when it is this fur or is replaceable, and otherwise
 * the neighbour on the clicked face. A sheet of the same fur there gains one STAGE, up to
 * MAX_STAGE. A replaceable spot where the fur can stand gets its default state, and anything else
 * passes. Only the server writes the block and takes one item, and creative players keep theirs.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.block.BunnyFurBlock;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

/**
 * Lays the fur sheet registered under this item's id on the clicked face, or thickens a sheet of
 * that colour by one stage.
 */
public class BunnyFurItem extends class_1792 {
	public BunnyFurItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 level = context.method_8045();
		class_2338 clicked = context.method_8037();
		// The item and block registries share ids, so this item's id finds its own coloured sheet.
		class_2248 fur = class_7923.field_41175.method_10223(class_7923.field_41178.method_10221(this));
		if (!(fur instanceof BunnyFurBlock)) {
			return class_1269.field_5811;
		}

		class_2680 clickedState = level.method_8320(clicked);
		class_2338 target = clickedState.method_27852(fur) || clickedState.method_45474() ? clicked : clicked.method_10093(context.method_8038());
		class_2680 current = level.method_8320(target);
		class_2680 next;
		if (current.method_27852(fur)) {
			int stage = current.method_11654(BunnyFurBlock.STAGE);
			// A sheet already at MAX_STAGE passes instead of growing into the neighbouring cell.
			if (stage >= BunnyFurBlock.MAX_STAGE) {
				return class_1269.field_5811;
			}
			next = current.method_11657(BunnyFurBlock.STAGE, stage + 1);
		} else if (current.method_45474() && fur.method_9564().method_26184(level, target)) {
			next = fur.method_9564();
		} else {
			return class_1269.field_5811;
		}

		if (!level.method_8608()) {
			level.method_8652(target, next, 3);
			class_1657 player = context.method_8036();
			// A use with no player still takes one item; only a creative player keeps the stack
			// unchanged.
			if (player == null || !player.method_31549().field_7477) {
				context.method_8041().method_7934(1);
			}
		}
		return class_1269.method_29236(level.method_8608());
	}
}
