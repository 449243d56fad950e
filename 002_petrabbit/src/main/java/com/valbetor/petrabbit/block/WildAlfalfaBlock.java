/*
 * Defines a wild plant block that is valid only above five listed kinds of block. When that
 * support check fails after any neighbour change, m_7417_ returns the default state of
 * Blocks.f_50016_ in place of this block. It uses one fixed 12 by 12 shape 12 high, reports
 * WILD_ALFALFA as its item stack through m_7397_, and does nothing in m_213898_.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WildAlfalfaBlock extends BushBlock {
    private static final VoxelShape SHAPE = Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 12.0D, 14.0D);

    public WildAlfalfaBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        // Returns true for every state and placement context, whatever is being placed.
        return true;
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(ModItems.WILD_ALFALFA.get());
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // Reads the fluid state of the given state; m_5888_ below fixes that to Fluids.f_76191_
        // for every state, so this result is the same for all states.
        return state.m_60819_().m_76178_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        return below.m_60713_(Blocks.f_50440_)
                || below.m_60713_(Blocks.f_50493_)
                || below.m_60713_(Blocks.f_50546_)
                || below.m_60713_(Blocks.f_50599_)
                || below.m_60713_(Blocks.f_50093_);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // The neighbour's direction and state are ignored; every update rechecks support through
        // m_7898_ at currentPos.
        if (!m_7898_(state, level, currentPos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return state;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    @Override
    public boolean m_6724_(BlockState state) {
        // Returns false for every state, and m_213898_ below has an empty body, so neither
        // attaches any per-call work.
        return false;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }
}
