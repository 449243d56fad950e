/*
 * An invisible block whose outline and collision both come from the
 * GiantParasolCollisionBlockEntity it creates at its own position, so each canopy cell can carry
 * its own shape. The block gives that entity a ticker only in the server world. Whenever the block
 * entity at the position is absent or of another type, the shared shape lookup falls back to an
 * empty shape.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.GiantParasolCollisionBlockEntity;
import com.valbetor.petrabbit.registry.ModBlockEntities;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/**
 * Invisible proxy cell of a giant parasol's canopy. Its outline and collision are the boxes its
 * block entity holds; without one, both are empty.
 */
public final class GiantParasolCollisionBlock extends class_2237 {
    public GiantParasolCollisionBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GiantParasolCollisionBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world,
                                                              class_2680 state,
                                                              class_2591<T> type) {
        // Clients get no ticker, so serverTick runs only on the server.
        if (world.method_8608()) {
            return null;
        }
        // The helper returns the ticker only when the requested type is the registered
        // GIANT_PARASOL_COLLISION type; for any other type it yields null.
        return method_31618(type, ModBlockEntities.GIANT_PARASOL_COLLISION,
            (level, pos, blockState, blockEntity) -> GiantParasolCollisionBlockEntity.serverTick(level, pos, blockState,
                blockEntity));
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape(world, pos);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape(world, pos);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    /**
     * Outline and collision both route through this lookup, so they always match. A missing or
     * foreign block entity gives an empty shape instead of a full cube.
     */
    private static class_265 shape(class_1922 world, class_2338 pos) {
        return world.method_8321(pos) instanceof GiantParasolCollisionBlockEntity proxy
                ? proxy.collisionShape()
                : class_259.method_1073();
    }
}
