/*
 * A flat mat block, 3 pixels high, whose block state carries only a horizontal FACING. Placement,
 * rotation and mirroring each rewrite only FACING. The outline and collision overrides both go
 * through shape(state). Without bunnyShape that is always the plain slab. With bunnyShape it is a
 * slab with two strips sticking out of one side, rotated in quarter turns to match FACING.
 */
package com.valbetor.petrabbit.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CoolingMatBlock extends Block {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    private static final VoxelShape MAT_SHAPE =
            Block.m_49796_(0, 0, 0, 16, 3, 16);

    /**
     * North-facing bunny shape: the full 16×3×16 slab plus two 3-pixel-wide strips at x 2–5 and x
     * 11–14. The strips reach from z=-4 to 0, which is 4 pixels beyond the block's own north edge.
     */
    private static final VoxelShape BUNNY_NORTH = Shapes.m_83124_(
            Block.m_49796_(0, 0, 0, 16, 3, 16),
            Block.m_49796_(2, 0, -4, 5, 3, 0),
            Block.m_49796_(11, 0, -4, 14, 3, 0)
    );
    /**
     * Built once at class load by rotating the north shape a quarter turn per step: 1 gives east,
     * 2 south, 3 west.
     */
    private static final VoxelShape BUNNY_EAST = rotateShape(BUNNY_NORTH, 1);
    private static final VoxelShape BUNNY_SOUTH = rotateShape(BUNNY_NORTH, 2);
    private static final VoxelShape BUNNY_WEST = rotateShape(BUNNY_NORTH, 3);

    /**
     * Fixed at construction; when false, FACING has no effect on the shape.
     */
    private final boolean bunnyShape;

    public CoolingMatBlock(BlockBehaviour.Properties properties) {
        this(properties, false);
    }

    public CoolingMatBlock(BlockBehaviour.Properties properties, boolean bunnyShape) {
        super(properties);
        this.bunnyShape = bunnyShape;
        // The default state faces north, so a state created without a placement context still has
        // a FACING value.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH));
    }

    /**
     * This override and the next both return shape(state), so the outline and the collision bounds
     * always agree.
     */
    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state);
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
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
        // FACING must be declared here before any state of this block can carry it, including the
        // default set in the constructor.
        builder.m_61104_(FACING);
    }

    private VoxelShape shape(BlockState state) {
        if (!bunnyShape) return MAT_SHAPE;
        // Any value other than east, south or west, which here means north, gets the unrotated
        // shape.
        return switch (state.m_61143_(FACING)) {
            case EAST -> BUNNY_EAST;
            case SOUTH -> BUNNY_SOUTH;
            case WEST -> BUNNY_WEST;
            default -> BUNNY_NORTH;
        };
    }

    /**
     * Rotates a shape one quarter turn about the block's vertical centre per iteration by
     * rebuilding it box by box. In unit space, each box's new x runs from 1-maxZ to 1-minZ and its
     * new z from minX to maxX, then everything is scaled back to pixels. For example, the strip x
     * 2–5, z -4–0 (unit 0.125–0.3125, -0.25–0) becomes x 16–20, z 2–5, sticking out of the east
     * side.
     */
    private static VoxelShape rotateShape(VoxelShape base, int times) {
        VoxelShape result = base;
        for (int i = 0; i < times; i++) {
            // A one-element array lets the lambda build up the union, since it cannot reassign a
            // captured local; the union starts from the empty shape.
            VoxelShape[] buffer = new VoxelShape[]{Shapes.m_83040_()};
            result.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) ->
                    buffer[0] = Shapes.m_83110_(
                            buffer[0],
                            Block.m_49796_(
                                    (1.0 - maxZ) * 16,
                                    minY * 16,
                                    minX * 16,
                                    (1.0 - minZ) * 16,
                                    maxY * 16,
                                    maxX * 16
                            )
                    )
            );
            // The rotated result feeds the next pass, so times=2 applies the quarter turn twice.
            result = buffer[0];
        }
        return result;
    }
}
