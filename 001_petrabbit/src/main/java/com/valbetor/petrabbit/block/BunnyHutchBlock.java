/*
 * Hutch block with a block entity and a horizontal facing. Its outline reaches beyond its own
 * cell. Its collision is built from five boxes for north, and the east, south and west shapes are
 * those boxes turned a quarter turn at a time. Static helpers work out the entry block, sleep
 * point and exit point from the facing, so other code can move a rabbit in and out consistently.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class BunnyHutchBlock extends class_2237 {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;
    /**
     * The same box is used for every facing, and it runs from -8 to 23 across and from -6 to 18
     * deep, well outside the 0..16 cell.
     */
    private static final class_265 OUTLINE_SHAPE = class_2248.method_9541(-8, 0, -6, 23, 23, 18);
    /**
     * The north layout: a floor 2.6 high, two side boxes 17 high, a back box 15 high and a top box
     * from 17 to 23.
     */
    private static final class_265 COLLISION_NORTH = class_259.method_17786(
        class_2248.method_9541(0, 0, 0, 16, 2.6, 14),
        class_2248.method_9541(-4, 0, 0, 0, 17, 16),
        class_2248.method_9541(16, 0, 0, 20, 17, 16),
        class_2248.method_9541(0, 0, 14, 16, 15, 18),
        class_2248.method_9541(-6, 17, -2, 22, 23, 18)
    );
    /**
     * These must stay below COLLISION_NORTH, because static fields are set in written order and
     * rotateShape would otherwise be given null.
     */
    private static final class_265 COLLISION_EAST = rotateShape(COLLISION_NORTH, 1);
    private static final class_265 COLLISION_SOUTH = rotateShape(COLLISION_NORTH, 2);
    private static final class_265 COLLISION_WEST = rotateShape(COLLISION_NORTH, 3);
    /**
     * This is the floor box's top in block units: 2.6 / 16 = 0.1625, so a sleeping rabbit rests on
     * the floor.
     */
    private static final double FLOOR_Y = 0.1625;

    public BunnyHutchBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BunnyHutchBlockEntity(pos, state);
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return OUTLINE_SHAPE;
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // The default branch covers north and any other value.
        return switch (state.method_11654(FACING)) {
            case field_11034 -> COLLISION_EAST;
            case field_11035 -> COLLISION_SOUTH;
            case field_11039 -> COLLISION_WEST;
            default -> COLLISION_NORTH;
        };
    }

    /**
     * Returns the model render type so the block model is drawn; by default a block with an entity
     * draws nothing itself.
     */
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public class_2680 method_9605(class_1750 context) {
        // Faces opposite to the placing player's horizontal facing, so the front points back at
        // the player.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    /**
     * Rotation and mirroring remap FACING, so structures that turn the block keep the entry and
     * exit helpers correct.
     */
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    public static class_2338 entryPos(class_2680 state, class_2338 pos) {
        // The neighbour block on the front side.
        return pos.method_10093(state.method_11654(FACING));
    }

    /**
     * Starts at the block centre and shifts 0.12 toward the back. For example, when facing north
     * the back is south, so the result is pos plus (0.5, 0.1625, 0.62).
     */
    public static class_243 sleepPos(class_2680 state, class_2338 pos) {
        class_2350 back = state.method_11654(FACING).method_10153();
        return class_243.method_24954(pos).method_1031(0.5 + back.method_10148() * 0.12, FLOOR_Y, 0.5 + back.method_10165() * 0.12);
    }

    /**
     * A point 1.25 blocks in front of the centre, just above the floor. For example, when facing
     * east this is pos plus (1.75, 0.02, 0.5).
     */
    public static class_243 exitPos(class_2680 state, class_2338 pos) {
        class_2350 facing = state.method_11654(FACING);
        return class_243.method_24954(pos).method_1031(0.5 + facing.method_10148() * 1.25, 0.02, 0.5 + facing.method_10165() * 1.25);
    }

    // Turns the shape a quarter turn around the vertical axis, once per step.
    private static class_265 rotateShape(class_265 shape, int times) {
        // Each box maps (x, z) to (1 - z, x), and the turned boxes are joined into one shape. The
        // one-element array holds that shape because the lambda cannot assign a local. For
        // example, the side box x -0.25..0, z 0..1 becomes x 0..1, z -0.25..0.
        class_265 result = shape;
        for (int i = 0; i < times; i++) {
            class_265[] rotated = new class_265[] { class_259.method_1073() };
            result.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> rotated[0] = class_259.method_1084(rotated[0], class_259.method_1081(1 - maxZ, minY, minX, 1 - minZ, maxY, maxX)));
            result = rotated[0];
        }
        return result;
    }
}
