/*
 * Thin floor block whose STAGE property, from 0 to MAX_STAGE, rises by one each time it is
 * right-clicked with the item supplied by stackItem, and m_41774_(1) is then called on the held
 * stack unless the player's f_35937_ flag is set. STAGE is registered in m_7926_ and set to 0 in
 * the default state by the constructor. m_7898_ and m_7417_ together replace the block once the
 * block beneath fails an m_60783_ check toward Direction.UP.
 */
package com.valbetor.petrabbit.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// 兔毛薄片方块：IntegerProperty stage 0..2
// 手持 stackItem 右击 → stage+1（非创造模式消耗 1 个）
// 无碰撞箱；下方需要有完整顶面支撑，否则变为空气
public class BunnyFurBlock extends Block {
    public static final int MAX_STAGE = 2;
    /**
     * Three values, 0 to 2, so a block takes two clicks to go from its default to full.
     */
    public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, MAX_STAGE);

    // 1px 厚薄片
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 1, 16);

    // stage 升级时消耗的物品
    private final java.util.function.Supplier<? extends net.minecraft.world.item.Item> stackItem;

    public BunnyFurBlock(BlockBehaviour.Properties properties,
                         java.util.function.Supplier<? extends net.minecraft.world.item.Item> stackItem) {
        super(properties);
        // The supplier is only resolved inside m_6227_, so the item it names need not be available
        // when the block is built.
        this.stackItem = stackItem;
        m_49959_(this.f_49792_.m_61090_().m_61124_(STAGE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(STAGE); }

    @Override
    public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext c) { return SHAPE; }

    @Override
    public VoxelShape m_5939_(BlockState s, BlockGetter w, BlockPos p, CollisionContext c) {
        return Shapes.m_83040_();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos,
                                   Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // At STAGE 2 this test fails and the click returns PASS, so further clicks change and
        // consume nothing.
        if (held.m_150930_(stackItem.get()) && (int) state.m_61143_(STAGE) < MAX_STAGE) {
            // The state change and the item cost happen only when f_46443_ is false, so each
            // occurs once per click.
            if (!world.f_46443_) {
                world.m_7731_(pos, state.m_61124_(STAGE, (int) state.m_61143_(STAGE) + 1), 3);
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
            }
            return InteractionResult.m_19078_(world.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_7898_(BlockState s, LevelReader w, BlockPos p) {
        BlockPos below = p.m_7495_();
        // True only if the block directly below passes m_60783_ for its Direction.UP face.
        return w.m_8055_(below).m_60783_(w, below, net.minecraft.core.Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState s, net.minecraft.core.Direction dir, BlockState nb,
                            LevelAccessor w, BlockPos p, BlockPos np) {
        // Keeps the current state, including STAGE, while supported; otherwise returns the default
        // state of Blocks.f_50016_.
        return m_7898_(s, w, p) ? s : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }

    @Override
    public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override
    public boolean m_7420_(BlockState s, BlockGetter w, BlockPos p) { return true; }

    @Override
    public float m_7749_(BlockState s, BlockGetter w, BlockPos p) { return 1f; }
}
