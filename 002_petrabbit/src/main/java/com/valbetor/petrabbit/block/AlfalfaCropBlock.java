/*
 * Defines a crop block whose outline grows through eight fixed shapes, one for each value of the
 * integer property it exposes through m_7959_, and which names ModItems.ALFALFA_SEEDS as its item
 * through m_6404_.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AlfalfaCropBlock extends CropBlock {
    /**
     * Index i serves property value i, so the property must stay within 0 to 7. Entries widen and
     * rise from a 6 by 6 footprint 2 high at index 0 to a 12 by 12 footprint 14 high at index 7.
     */
    private static final VoxelShape[] SHAPES = new VoxelShape[]{
            Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, 2.0D, 11.0D),
            Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 3.0D, 12.0D),
            Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 4.0D, 13.0D),
            Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 6.0D, 13.0D),
            Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 8.0D, 14.0D),
            Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 10.0D, 14.0D),
            Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 12.0D, 14.0D),
            Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 14.0D, 14.0D)
    };

    public AlfalfaCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected ItemLike m_6404_() {
        return ModItems.ALFALFA_SEEDS.get();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // For example, a property value of 3 picks SHAPES[3], the 10 by 10 box that is 6 high.
        return SHAPES[state.m_61143_(m_7959_())];
    }

    @Override
    public IntegerProperty m_7959_() {
        return f_52244_;
    }
}
