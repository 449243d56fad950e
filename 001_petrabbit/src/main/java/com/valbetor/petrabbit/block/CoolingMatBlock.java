/*
 * A flat mat block with a horizontal facing. When bunnyShape is set, two small tabs stick out past
 * one edge of the cell, and the outline and collision follow the facing by turning one
 * north-facing shape. Placement, rotation and mirroring only change the facing, and shape() picks
 * the matching boxes on each shape query.
 */
package com.valbetor.petrabbit.block;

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
import net.minecraft.class_4970;

public final class CoolingMatBlock extends class_2248 {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;

    /**
     * Three pixels tall over the whole cell. It is used alone when bunnyShape is false, so the
     * plain mat has the same shape in every facing.
     */
    private static final class_265 MAT_SHAPE = method_9541(0.0D, 0.0D, 0.0D, 16.0D, 3.0D, 16.0D);
    /**
     * The two extra boxes run from z -4 to 0 pixels, which puts them outside the north face of the
     * cell.
     */
    private static final class_265 BUNNY_NORTH = class_259.method_17786(MAT_SHAPE,
            method_9541(2.0D, 0.0D, -4.0D, 5.0D, 3.0D, 0.0D),
            method_9541(11.0D, 0.0D, -4.0D, 14.0D, 3.0D, 0.0D)
    );

    private final boolean bunnyShape;

    public CoolingMatBlock(class_4970.class_2251 settings, boolean bunnyShape) {
        super(settings);
        this.bunnyShape = bunnyShape;
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape(state);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape(state);
    }

    /**
     * The facing is the opposite of the placer's horizontal look direction, so the tabs point back
     * toward the player.
     */
    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    private class_265 shape(class_2680 state) {
        if (!bunnyShape) return MAT_SHAPE;
        class_265 shape;
        shape = switch (state.method_11654(FACING)) {
            case field_11034 -> rotateShape(BUNNY_NORTH, 1);
            case field_11035 -> rotateShape(BUNNY_NORTH, 2);
            case field_11039 -> rotateShape(BUNNY_NORTH, 3);
            default -> BUNNY_NORTH;
        };
        return shape;
    }

    /**
     * Each pass sends a box's x to 1 - z and its z to x, which is a quarter turn about the cell
     * centre. For example, a tab spanning z -0.25 to 0 in block units ends up at x 1 to 1.25, on
     * the east side. That is why east uses one turn, south two and west three.
     */
    private static class_265 rotateShape(class_265 shape, int times) {
        class_265 result = shape;
        for (int i = 0; i < times; i++) {
            class_265[] rotated = new class_265[] { class_259.method_1073() };
            // The box callback reports coordinates in block units, so they are multiplied back by
            // 16 before being passed to the pixel-based box helper.
            result.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> rotated[0] = class_259.method_1084(
                rotated[0],
                method_9541((1.0D - maxZ) * 16.0D, minY * 16.0D, minX * 16.0D, (1.0D - minZ) * 16.0D, maxY * 16.0D, maxX * 16.0D)
            ));
            result = rotated[0];
        }
        return result;
    }
}
