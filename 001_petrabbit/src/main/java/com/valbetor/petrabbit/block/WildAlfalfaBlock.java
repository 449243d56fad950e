/*
 * A small plant block with a fixed outline that any placement may overwrite and that survives only
 * on top of one of five listed ground blocks. Placement checks and every neighbour update use the
 * same support test, so the plant removes itself as soon as the block beneath becomes anything
 * else.
 */
package com.valbetor.petrabbit.block;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

/**
 * Wild plant that grows on grass, dirt, coarse dirt, podzol or farmland and is always replaceable.
 */
public class WildAlfalfaBlock extends class_2261 {
    /**
     * Sixteenths from 2 to 14 on x and z and 0 to 12 in height: 12 wide and 12 tall, with a
     * two-pixel margin on each side.
     */
    private static final class_265 SHAPE = class_2248.method_9541(2.0D, 0.0D, 2.0D, 14.0D, 12.0D, 14.0D);

    public WildAlfalfaBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    /**
     * Returning true for every context means any block placed into this position overwrites the
     * plant, another alfalfa included.
     */
    @Override
    public boolean method_9616(class_2680 state, class_1750 context) {
        return true;
    }

    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        // Only the block directly below counts, and only its block type is compared. Any state of
        // the five listed blocks passes, while sand or stone fails.
        class_2680 below = world.method_8320(pos.method_10074());
        return below.method_27852(class_2246.field_10219)
                || below.method_27852(class_2246.field_10566)
                || below.method_27852(class_2246.field_10253)
                || below.method_27852(class_2246.field_10520)
                || below.method_27852(class_2246.field_10362);
    }

    /**
     * Rechecked on every neighbour update; unsupported, it turns into air.
     */
    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return method_9558(state, world, pos) ? state : class_2246.field_10124.method_9564();
    }
}
