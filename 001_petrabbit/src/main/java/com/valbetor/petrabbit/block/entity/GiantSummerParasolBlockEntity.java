/*
 * Makes sure a parasol's canopy collision matches its current facing. On a server tick it removes
 * and rebuilds the collision through GiantSummerParasolBlock, then skips later ticks until FACING
 * changes. The two fields are not saved, so a new instance redoes the work on its first tick.
 */
package com.valbetor.petrabbit.block.entity;

import com.valbetor.petrabbit.block.GiantSummerParasolBlock;
import com.valbetor.petrabbit.registry.ModBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class GiantSummerParasolBlockEntity extends class_2586 {
    private boolean collisionChecked;
    private class_2350 collisionFacing;

    public GiantSummerParasolBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GIANT_SUMMER_PARASOL, pos, state);
    }

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, GiantSummerParasolBlockEntity entity) {
        class_2350 facing = state.method_11654(GiantSummerParasolBlock.FACING);
        if (entity.collisionChecked && entity.collisionFacing == facing) {
            return;
        }
        GiantSummerParasolBlock.removeCanopyCollision(world, pos);
        GiantSummerParasolBlock.ensureCanopyCollision(world, pos, facing);
        entity.collisionChecked = true;
        entity.collisionFacing = facing;
    }
}
