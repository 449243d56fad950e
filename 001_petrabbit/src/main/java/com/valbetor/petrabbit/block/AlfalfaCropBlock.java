/*
 * Crop block that gives ALFALFA_SEEDS as its seed item and whose outline box widens and grows
 * taller as the growth property rises. Each box is in sixteenths of a block. For example, value 4
 * gives a box from 2 to 14 across and 8 high.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.class_1922;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2758;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class AlfalfaCropBlock extends class_2302 {
    /**
     * One box per growth value. The array has eight entries, so the property returned by
     * method_9824 must stay within 0..7 or the lookup throws.
     */
    private static final class_265[] SHAPES = new class_265[] {
        class_2248.method_9541(5.0, 0.0, 5.0, 11.0, 2.0, 11.0),
        class_2248.method_9541(4.0, 0.0, 4.0, 12.0, 3.0, 12.0),
        class_2248.method_9541(3.0, 0.0, 3.0, 13.0, 4.0, 13.0),
        class_2248.method_9541(3.0, 0.0, 3.0, 13.0, 6.0, 13.0),
        class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 8.0, 14.0),
        class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 10.0, 14.0),
        class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 12.0, 14.0),
        class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 14.0, 14.0)
    };

    public AlfalfaCropBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    protected class_1935 method_9832() {
        return ModItems.ALFALFA_SEEDS;
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPES[state.method_11654(method_9824())];
    }

    protected class_2758 method_9824() {
        return field_10835;
    }
}
