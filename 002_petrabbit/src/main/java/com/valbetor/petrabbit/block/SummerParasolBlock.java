/*
 * Defines a horizontally facing parasol block whose shape is a small base, a pole and a stepped
 * canopy. The shape is built once for north and turned in quarter steps for the other three
 * facings. Placement, rotation and mirroring only change FACING, and both shape queries pick the
 * cached shape through shape(). The collision query alone answers differently when the colliding
 * entity is a Rabbit.
 */
package com.valbetor.petrabbit.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.animal.Rabbit;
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
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SummerParasolBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * Coordinates here are in sixteenths of a block: the base is a 3×1×3 pad centred on 8, and the
     * pole rises from its top to 16.5, half a pixel past the block's top.
     */
    private static final VoxelShape BASE_SHAPE = Block.m_49796_(6.5D, 0.0D, 6.5D, 9.5D, 1.0D, 9.5D);
    private static final VoxelShape POLE_SHAPE = Block.m_49796_(7.25D, 1.0D, 7.25D, 8.75D, 16.5D, 8.75D);
    private static final VoxelShape CANOPY_SHAPE = SummerParasolGeometry.sourceCanopyShape();
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83124_(BASE_SHAPE, POLE_SHAPE, CANOPY_SHAPE);
    /**
     * Static fields initialise in textual order, so SHAPE_NORTH must stay above these rotations; a
     * rotation placed earlier would read a null shape.
     */
    private static final VoxelShape SHAPE_EAST = rotateShape(SHAPE_NORTH, 1);
    private static final VoxelShape SHAPE_SOUTH = rotateShape(SHAPE_NORTH, 2);
    private static final VoxelShape SHAPE_WEST = rotateShape(SHAPE_NORTH, 3);

    public SummerParasolBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH here matches the default branch of shape(), so a state that never went through
        // placement still maps to SHAPE_NORTH.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    /**
     * This query returns the facing shape for every context; only the collision override below
     * singles out rabbits.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Rabbits can pass through the parasol
        if (context instanceof EntityCollisionContext entityContext && entityContext.m_193113_() instanceof Rabbit) {
            return Shapes.m_83040_();
        }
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
        builder.m_61104_(FACING);
    }

    private static VoxelShape shape(BlockState state) {
        // Any FACING value other than EAST, SOUTH or WEST falls through to the north shape.
        return switch (state.m_61143_(FACING)) {
            case EAST -> SHAPE_EAST;
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_NORTH;
        };
    }

    // Rotates the shape clockwise around the block center by 90 degrees per step
    private static VoxelShape rotateShape(VoxelShape shape, int times) {
        VoxelShape result = shape;
        for (int i = 0; i < times; i++) {
            // The one-slot array lets the lambda replace the running union, because a captured
            // local must stay effectively final; it restarts empty on each quarter turn.
            VoxelShape[] rotated = new VoxelShape[] {Shapes.m_83040_()};
            // Each box maps (x, z) to (1 − z, x) in block units: a box spanning x 0–0.25 and z
            // 0–0.5 becomes x 0.5–1 and z 0–0.25, while the centred base and pole map onto
            // themselves.
            result.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) -> rotated[0] = Shapes.m_83110_(rotated[0],
                    Shapes.m_83048_(1.0D - maxZ, minY, minX, 1.0D - minZ, maxY, maxX)));
            // The union from this pass is the input to the next, so times = 3 applies the same
            // mapping three times.
            result = rotated[0];
        }
        return result;
    }
}
