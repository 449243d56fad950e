/*
 * Block with a block entity and a horizontal facing whose shapes are the same for every facing.
 * Using it with a glass bottle while the block entity holds urine fills that bottle on the server.
 * Any other use opens the block entity's screen. When the block is replaced by a different block,
 * stored poop is dropped first. The static isToilet recognises the seven wood variants.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5328;

public class BunnyToiletBlock extends class_2237 {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;
    /**
     * Full width and 8 high for selection, while the collision box below is narrower at 2..14 and
     * only 2.75 high.
     */
    private static final class_265 OUTLINE_SHAPE = class_2248.method_9541(0, 0, 0, 16, 8, 16);
    private static final class_265 COLLISION_SHAPE = class_2248.method_9541(2, 0, 2, 14, 2.75, 14);

    public BunnyToiletBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BunnyToiletBlockEntity(pos, state);
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return OUTLINE_SHAPE;
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return COLLISION_SHAPE;
    }

    /**
     * Returns the model render type so the block model is drawn; by default a block with an entity
     * draws nothing itself.
     */
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public class_2680 method_9605(class_1750 context) {
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Passes if the block entity is missing or of another type.
        if (!(world.method_8321(pos) instanceof BunnyToiletBlockEntity toilet)) {
            return class_1269.field_5811;
        }
        class_1799 stack = player.method_5998(hand);
        // Both sides check the urine count, so the client also returns success. A bottle used on
        // an empty toilet falls through and opens the screen instead.
        if (stack.method_31574(class_1802.field_8469) && toilet.getUrine() > 0) {
            // The server also needs takeUrineBottle to succeed. If it fails, the interaction still
            // reports success but no bottle is given.
            if (!world.method_8608() && toilet.takeUrineBottle()) {
                // Swaps one glass bottle in the hand for a filled bottle, and the bottle-use stat
                // is then counted.
                player.method_6122(hand, class_5328.method_30012(stack, player, new class_1799(ModItems.BOTTLED_BUNNY_URINE)));
                player.method_7259(class_3468.field_15372.method_14956(class_1802.field_8469));
                world.method_8396(null, pos, class_3417.field_14779, class_3419.field_15245, 1.0F, 1.0F);
            }
            return class_1269.method_29236(world.method_8608());
        }
        if (!world.method_8608()) {
            // Opens the screen through the block entity itself, which acts as the screen factory.
            player.method_17355(toilet);
        }
        return class_1269.method_29236(world.method_8608());
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Drops poop only when the block type changes, so a change of facing alone keeps the
        // contents. This must come before the super call, which removes the block entity.
        if (!world.method_8608() && state.method_26204() != newState.method_26204() && world.method_8321(pos) instanceof BunnyToiletBlockEntity toilet) {
            toilet.dropStoredPoop(world, pos);
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    /**
     * Only these seven blocks count. A toilet block missing from this list returns false.
     */
    public static boolean isToilet(class_2680 state) {
        return state.method_27852(ModBlocks.OAK_BUNNY_TOILET)
            || state.method_27852(ModBlocks.SPRUCE_BUNNY_TOILET)
            || state.method_27852(ModBlocks.BIRCH_BUNNY_TOILET)
            || state.method_27852(ModBlocks.JUNGLE_BUNNY_TOILET)
            || state.method_27852(ModBlocks.ACACIA_BUNNY_TOILET)
            || state.method_27852(ModBlocks.DARK_OAK_BUNNY_TOILET)
            || state.method_27852(ModBlocks.CHERRY_BUNNY_TOILET);
    }
}
