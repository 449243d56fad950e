/*
 * Thin floor layer with no collision that needs a full-topped block below it and turns into air
 * without one. Using it with an empty hand fertilizes the block beneath, using a fresh poop stack
 * as bone meal. On the server the layer is then removed. The static addToComposter lets other code
 * put an item into a composter block at a given position.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1752;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3962;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

public class BunnyPoopBlock extends class_2248 {
    private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 15, 0.75, 15);

    public BunnyPoopBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        class_1799 stack = player.method_5998(hand);
        // Only an empty hand acts; any held item passes to other handlers.
        if (!stack.method_7960()) {
            return class_1269.field_5811;
        }
        // This throwaway stack is only what the fertilize call consumes, so the player's inventory
        // is not touched.
        class_1799 poop = new class_1799(ModItems.BUNNY_POOP);
        // When the block below cannot be fertilized, the call passes and the layer stays in place.
        if (!class_1752.method_7720(poop, world, pos.method_10074())) {
            return class_1269.field_5811;
        }
        if (!world.method_8608()) {
            // The world event is sent before the layer is removed, and the fertilizing itself
            // already happened in the call above.
            world.method_20290(1505, pos.method_10074(), 0);
            world.method_8650(pos, false);
        }
        return class_1269.method_29236(world.method_8608());
    }

    /**
     * Checks only the block directly below: its top face must be a full solid square.
     */
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        return world.method_8320(below).method_26206(world, below, class_2350.field_11036);
    }

    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return method_9558(state, world, pos) ? state : class_2246.field_10124.method_9564();
    }

    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) {
        return true;
    }

    public float method_9575(class_2680 state, class_1922 world, class_2338 pos) {
        return 1.0F;
    }

    /**
     * Works only on a composter block that has the level property. At level 7 or above it returns
     * false and changes nothing. Otherwise the server raises the level by exactly one, with no
     * chance roll. It plays the finishing sound when the new level is 7, as when going from 6 to
     * 7, and the ordinary sound otherwise. One item is taken when player is null or is not in
     * creative. The client also returns true without changing anything, so callers can report
     * success on both sides.
     */
    public static boolean addToComposter(class_1937 world, class_2338 pos, class_1657 player, class_1799 stack) {
        class_2680 state = world.method_8320(pos);
        if (state.method_26204() instanceof class_3962 && state.method_28498(class_2741.field_17586)) {
            int compostLevel = state.method_11654(class_2741.field_17586);
            if (compostLevel >= 7) {
                return false;
            }
            if (!world.method_8608()) {
                world.method_8652(pos, state.method_11657(class_2741.field_17586, compostLevel + 1), 3);
                world.method_8396(null, pos, compostLevel + 1 == 7 ? class_3417.field_17608 : class_3417.field_17607, class_3419.field_15245, 1.0F, 1.0F);
                if (player == null || !player.method_7337()) {
                    stack.method_7934(1);
                }
            }
            return true;
        }
        return false;
    }
}
