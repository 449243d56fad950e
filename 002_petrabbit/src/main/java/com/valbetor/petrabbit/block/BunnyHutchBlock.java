/*
 * Defines a hutch block with a FACING property and a BunnyHutchBlockEntity, one outline shape for
 * every facing, and a collision shape picked from four rotations of COLLISION_NORTH. rotateShape
 * builds those rotations once during static initialisation, so they must be declared after
 * COLLISION_NORTH. The static entryPos, sleepPos and exitPos helpers derive positions from a
 * hutch's FACING and position.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BunnyHutchBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * This box reaches outside 0 to 16 on x and z and is returned for every FACING, so it does not
     * turn with the block.
     */
    private static final VoxelShape OUTLINE_SHAPE = Block.m_49796_(-8, 0, -6, 23, 23, 18);

    /**
     * Joins five boxes: a 2.6-high base slab, uprights at x -4 to 0, x 16 to 20 and z 14 to 18,
     * and a top slab from 17 to 23.
     */
    private static final VoxelShape COLLISION_NORTH = Shapes.m_83124_(
            Block.m_49796_(0, 0, 0, 16, 2.6, 14),
            Block.m_49796_(-4, 0, 0, 0, 17, 16),
            Block.m_49796_(16, 0, 0, 20, 17, 16),
            Block.m_49796_(0, 0, 14, 16, 15, 18),
            Block.m_49796_(-6, 17, -2, 22, 23, 18)
    );

    private static final VoxelShape COLLISION_EAST  = rotateShape(COLLISION_NORTH, 1);
    private static final VoxelShape COLLISION_SOUTH = rotateShape(COLLISION_NORTH, 2);
    private static final VoxelShape COLLISION_WEST  = rotateShape(COLLISION_NORTH, 3);

    /**
     * Takes the 2.6 top of the base box in COLLISION_NORTH and divides it by 16, giving 0.1625, so
     * sleepPos places y on that surface.
     */
    private static final double FLOOR_Y = 2.6 / 16.0;

    public BunnyHutchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return OUTLINE_SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // EAST, SOUTH and WEST use one, two and three quarter turns; every other value falls to
        // COLLISION_NORTH.
        return switch (state.m_61143_(FACING)) {
            case EAST  -> COLLISION_EAST;
            case SOUTH -> COLLISION_SOUTH;
            case WEST  -> COLLISION_WEST;
            default    -> COLLISION_NORTH;
        };
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BunnyHutchBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING});
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Each pass maps every box to x from 1 minus maxZ to 1 minus minZ and z from minX to maxX, a
     * quarter turn about the block's vertical centre line. For example, a box with x 0 to 0.25 and
     * z 0.5 to 1 becomes x 0 to 0.5 and z 0 to 0.25.
     */
    private static VoxelShape rotateShape(VoxelShape shape, int times) {
        VoxelShape result = shape;
        for (int i = 0; i < times; i++) {
            // A one-element array is used because the lambda may only capture effectively final
            // locals.
            VoxelShape[] accumulator = new VoxelShape[]{ Shapes.m_83040_() };
            result.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) -> accumulator[0] =
                    Shapes.m_83110_(
                            accumulator[0],
                            Shapes.m_83048_(1 - maxZ, minY, minX, 1 - minZ, maxY, maxX)
                    )
            );
            result = accumulator[0];
        }
        return result;
    }

    public static BlockPos entryPos(BlockState state, BlockPos pos) {
        return pos.m_121945_(state.m_61143_(FACING));
    }

    public static Vec3 sleepPos(BlockState state, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        Direction back = facing.m_122424_();
        // Starts at the block centre, moves 0.12 toward back on x and z, and rises by FLOOR_Y. If
        // back gives 1 from m_122429_ and 0 from m_122431_, the point is pos plus 0.62, 0.1625,
        // 0.5.
        return Vec3.m_82528_(pos).m_82520_(0.5 + back.m_122429_() * 0.12, FLOOR_Y, 0.5 + back.m_122431_() * 0.12);
    }

    public static Vec3 exitPos(BlockState state, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        // Uses the same centre base but moves 1.25 along facing and only 0.02 up. A facing that
        // gives 1 from m_122429_ yields pos plus 1.75, 0.02, 0.5, past the block's own edge.
        return Vec3.m_82528_(pos).m_82520_(0.5 + facing.m_122429_() * 1.25, 0.02, 0.5 + facing.m_122431_() * 1.25);
    }
}
