/*
 * A thin puddle block with an outline but no collision, which stays only on a block whose top face
 * is sturdy and turns to air when that support goes. Using it with an empty bottle in hand swaps
 * one bottle for the bottled item from ModItems, records a statistic for the bottle, plays a sound
 * and removes the puddle. All of those changes happen on the server side only. Any other held item
 * lets the click pass.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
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
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5328;

/**
 * Urine puddle. An empty bottle used on it collects it as a bottled urine and removes the puddle.
 */
public class BunnyUrineBlock extends class_2248 {
    /**
     * 14 by 14 sixteenths, half a sixteenth tall. Collision is empty.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1, 0, 1, 15, 0.5, 15);

    public BunnyUrineBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /**
     * Outline only, used for targeting and the selection box; SHAPE spans 1 to 15 on x and z,
     * leaving a one-sixteenth margin on every side.
     */
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    /**
     * The empty collision shape lets entities walk through the puddle even though it can still be
     * targeted.
     */
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        class_1799 stack = player.method_5998(hand);
        // Any other held item passes so its own use can run.
        if (!stack.method_31574(class_1802.field_8469)) {
            return class_1269.field_5811;
        }
        // Only the server changes the inventory, stats and world; the client just reports the
        // result, so the exchange is not applied twice.
        if (!world.method_8608()) {
            // The library exchange helper takes one bottle from the stack and gives the bottled
            // item in its place.
            player.method_6122(hand, class_5328.method_30012(stack, player, new class_1799(ModItems.BOTTLED_BUNNY_URINE)));
            player.method_7259(class_3468.field_15372.method_14956(class_1802.field_8469));
            world.method_8396(null, pos, class_3417.field_14779, class_3419.field_15245, 1.0F, 1.0F);
            // The puddle is removed only after the sound at its position has been played.
            world.method_8650(pos, false);
        }
        // Both sides report success, with a flag that differs by side, so the client's swing and
        // the server's use agree.
        return class_1269.method_29236(world.method_8608());
    }

    /**
     * Support means a sturdy upward face on the block directly below; anything lacking one, such
     * as air, makes placement fail.
     */
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        return world.method_8320(below).method_26206(world, below, class_2350.field_11036);
    }

    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // Runs on every neighbour change, so losing the support turns the puddle straight into
        // air.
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
}
