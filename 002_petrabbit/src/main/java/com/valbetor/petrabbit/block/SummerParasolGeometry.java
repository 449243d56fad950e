/*
 * Stores the parasol canopy as two 16×16 character grids, rows indexed by z and characters by x,
 * with CANOPY_TOP giving each column's upper face and CANOPY_BOTTOM its lower face.
 * forEachCanopyColumn walks both grids and reports each filled column, and sourceCanopyShape joins
 * one pixel-wide box per column into one shape.
 */
package com.valbetor.petrabbit.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

final class SummerParasolGeometry {
    private static final String[] CANOPY_TOP = {
            ".....222222.....",
            "...2222332222...",
            "..223333333322..",
            ".22333444433322.",
            ".23344444444332.",
            "2233445555443322",
            "2234455555544322",
            "2334455665544332",
            "2334455665544332",
            "2234455555544322",
            "2233445555443322",
            ".23344444444332.",
            ".22333444433322.",
            "..223333333322..",
            "...2222332222...",
            ".....222222....."
    };

    private static final String[] CANOPY_BOTTOM = {
            ".....000000.....",
            "...0011221100...",
            "..012222222210..",
            ".01222333322210.",
            ".02233333333220.",
            "0122334444332210",
            "0123344444433210",
            "0223344334433220",
            "0223344334433220",
            "0123344444433210",
            "0122334444332210",
            ".02233333333220.",
            ".01222333322210.",
            "..012222222210..",
            "...0011221100...",
            ".....000000....."
    };

    private SummerParasolGeometry() {
    }

    static VoxelShape sourceCanopyShape() {
        VoxelShape[] shape = new VoxelShape[] {Shapes.m_83040_()};
        // Coordinates are pixels, like the other parasol boxes; the centre column, '6' over '3',
        // spans y 16 to 19, so the canopy rises above the block's top.
        forEachCanopyColumn((x, minY, z, maxY) -> shape[0] = Shapes.m_83110_(shape[0], Block.m_49796_(x, minY, z, x + 1.0D, maxY, z + 1.0D)));
        return shape[0];
    }

    // Each digit is a height offset in pixels above y = 13; '.' marks an empty column
    static void forEachCanopyColumn(ColumnConsumer consumer) {
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                char top = CANOPY_TOP[z].charAt(x);
                // Only CANOPY_TOP is checked for '.', so CANOPY_BOTTOM is read only where the top
                // grid holds a digit; both grids must keep their dots in the same places.
                if (top == '.') {
                    continue;
                }
                // Evaluated left to right, 13.0 plus the character code minus the code of '0'
                // leaves 13 plus the digit; row 0, column 5 pairs '2' over '0' and gives y 13 to
                // 15.
                double minY = 13.0D + CANOPY_BOTTOM[z].charAt(x) - '0';
                double maxY = 13.0D + top - '0';
                // Arguments go in the order x, minY, z, maxY, not x, y, z.
                consumer.accept(x, minY, z, maxY);
            }
        }
    }

    @FunctionalInterface
    interface ColumnConsumer {
        void accept(double x, double minY, double z, double maxY);
    }
}
