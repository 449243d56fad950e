/*
 * Flat floor layer, one sixteenth high, with no collision and a stage from 0 to MAX_STAGE. Using
 * it while holding the configured item raises the stage by one, and on the server that item is
 * consumed. The layer needs a block below with a full top face, and it turns into air when that
 * support is gone.
 */
package com.valbetor.petrabbit.block;

import java.util.function.Supplier;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

public final class BunnyFurBlock extends class_2248 {
    public static final int MAX_STAGE = 2;
    public static final class_2758 STAGE = class_2758.method_11867("stage", 0, MAX_STAGE);
    private static final class_265 SHAPE = method_9541(0, 0, 0, 16, 1, 16);

    /**
     * Resolved only when a player uses the block, so the item does not need to exist yet when the
     * block is constructed.
     */
    private final Supplier<? extends class_1792> stackItem;

    public BunnyFurBlock(class_4970.class_2251 settings, Supplier<? extends class_1792> stackItem) {
        super(settings);
        this.stackItem = stackItem;
        // New placements start at stage 0.
        this.method_9590(this.method_9595().method_11664().method_11657(STAGE, 0));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(STAGE);
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    /**
     * An empty collision shape, so entities walk through the layer.
     */
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    /**
     * The stage is raised only on the server, with update flag 3. One item is taken unless the
     * player's abilities flag field_7477 is set. Both sides return success, so the client shows
     * the hand swing. For example, at stage 2 (MAX_STAGE) a third item is refused and the call
     * passes to other handlers.
     */
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        class_1799 stack = player.method_5998(hand);
        if (stack.method_31574(stackItem.get()) && state.method_11654(STAGE) < MAX_STAGE) {
            if (!world.method_8608()) {
                world.method_8652(pos, state.method_11657(STAGE, state.method_11654(STAGE) + 1), 3);
                if (!player.method_31549().field_7477) {
                    stack.method_7934(1);
                }
            }
            return class_1269.method_29236(world.method_8608());
        }
        return class_1269.field_5811;
    }

    /**
     * Checks only the block directly below: its top face must be a full solid square.
     */
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        return world.method_8320(below).method_26206(world, below, class_2350.field_11036);
    }

    /**
     * Rechecks support after every neighbour update, not only updates from below, and replaces
     * itself with air once support fails.
     */
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return method_9558(state, world, pos) ? state : class_2246.field_10124.method_9564();
    }

    public float method_9575(class_2680 state, class_1922 world, class_2338 pos) {
        return 1.0F;
    }

    public boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) {
        return true;
    }
}
