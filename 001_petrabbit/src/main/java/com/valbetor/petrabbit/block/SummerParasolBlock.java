/*
 * A small parasol block with a horizontal facing, made of a base plate, a thin pole and a
 * full-width canopy whose top rises 3 pixels above the cell. The north shape is built once and
 * turned in quarter steps for the other facings. Collision uses the same shape, except rabbits get
 * none.
 */
package com.valbetor.petrabbit.block;

import net.minecraft.class_1463;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3726;
import net.minecraft.class_3727;
import net.minecraft.class_4970;

public final class SummerParasolBlock extends class_2248 {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    /**
     * Every box is centred on the cell in x and z, so the turned copies below hold the same boxes
     * as this one.
     */
    private static final class_265 SHAPE_NORTH = class_259.method_17786(
        method_9541(6.5D, 0.0D, 6.5D, 9.5D, 1.0D, 9.5D),
        method_9541(7.25D, 1.0D, 7.25D, 8.75D, 16.5D, 8.75D),
        method_9541(0.0D, 13.0D, 0.0D, 16.0D, 19.0D, 16.0D)
    );
    private static final class_265 SHAPE_EAST = rotateShape(SHAPE_NORTH, 1);
    private static final class_265 SHAPE_SOUTH = rotateShape(SHAPE_NORTH, 2);
    private static final class_265 SHAPE_WEST = rotateShape(SHAPE_NORTH, 3);

    public SummerParasolBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape(state);
    }

    /**
     * Only entity shape contexts are checked. Any other context falls through to the full shape.
     */
    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Rabbits pass through the parasol.
        if (context instanceof class_3727 entityContext
            && entityContext.method_32480() instanceof class_1463) {
            return class_259.method_1073();
        }
        return shape(state);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The facing is the opposite of the placer's horizontal look direction, so the block faces
        // the player.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring turns the state by the rotation that the mirror gives for the current facing.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    private static class_265 shape(class_2680 state) {
        return switch (state.method_11654(FACING)) {
            case field_11034 -> SHAPE_EAST;
            case field_11035 -> SHAPE_SOUTH;
            case field_11039 -> SHAPE_WEST;
            default -> SHAPE_NORTH;
        };
    }

    /**
     * Each pass sends x to 1 - z and z to x in block units, a quarter turn about the cell centre,
     * so one pass turns north into east. The union is built in a one-slot array because the lambda
     * can only change the array's contents, not reassign a local.
     */
    private static class_265 rotateShape(class_265 shape, int times) {
        class_265 result = shape;
        for (int i = 0; i < times; i++) {
            class_265[] rotated = new class_265[] { class_259.method_1073() };
            result.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> rotated[0] = class_259.method_1084(
                rotated[0],
                class_259.method_1081(1.0D - maxZ, minY, minX, 1.0D - minZ, maxY, maxX)
            ));
            result = rotated[0];
        }
        return result;
    }
}
