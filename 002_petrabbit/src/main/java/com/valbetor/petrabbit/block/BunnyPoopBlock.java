/*
 * Thin floor block that, when right-clicked with an empty hand, runs BoneMealItem.m_40627_ on the
 * block beneath and calls world.m_7471_ on its own position only if that call succeeds. Support
 * follows the same rule as the other floor blocks: m_7898_ needs the block below to pass m_60783_
 * toward Direction.UP, and m_7417_ replaces the block once that fails. addToComposter is a static
 * helper, independent of this block's state, that raises a ComposterBlock's level by one and
 * charges one item.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.registry.ModItems;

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
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// 兔粪方块：地面薄片，无碰撞箱
// 空手右击：对下方方块施加骨粉效果，成功后兔粪消失
public class BunnyPoopBlock extends Block {
    /**
     * Spans pixels 2 to 15 on both horizontal axes and is 0.75 high, so it is 13 pixels square and
     * sits half a pixel off centre.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 15, 0.75, 15);

    public BunnyPoopBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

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
        if (!held.m_41619_()) return InteractionResult.PASS;

        // 用一份临时兔粪 ItemStack 调用 BoneMealItem 静态方法，对下方方块施加骨粉效果
        ItemStack boneMealProbe = new ItemStack(ModItems.BUNNY_POOP.get());
        // Targets the position below, not pos; when the call returns false nothing is removed and
        // PASS is returned.
        if (net.minecraft.world.item.BoneMealItem.m_40627_(boneMealProbe, world, pos.m_7495_())) {
            if (!world.f_46443_) {
                // The event is raised at the fertilised position below, not at the block being
                // removed.
                world.m_46796_(1505, pos.m_7495_(), 0);
                world.m_7471_(pos, false);
            }
            return InteractionResult.m_19078_(world.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_7898_(BlockState s, LevelReader w, BlockPos p) {
        BlockPos below = p.m_7495_();
        return w.m_8055_(below).m_60783_(w, below, net.minecraft.core.Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState s, net.minecraft.core.Direction dir, BlockState nb,
                            LevelAccessor w, BlockPos p, BlockPos np) {
        return m_7898_(s, w, p) ? s : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }

    @Override
    public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override
    public boolean m_7420_(BlockState s, BlockGetter w, BlockPos p) { return true; }

    @Override
    public float m_7749_(BlockState s, BlockGetter w, BlockPos p) { return 1f; }

    // 公共工具：把物品加入堆肥桶
    // 每次 +1 层；满 7 层停止（vanilla ComposterBlock 规则）
    public static boolean addToComposter(Level world, BlockPos pos, Player player, ItemStack item) {
        BlockState state = world.m_8055_(pos);
        // Anything other than a ComposterBlock at pos returns false with no change.
        if (!(state.m_60734_() instanceof ComposterBlock)) return false;
        int level = (int) state.m_61143_(ComposterBlock.f_51913_);
        // Level 7 counts as full: nothing is consumed and false is returned.
        if (level >= 7) return false;
        if (!world.f_46443_) {
            world.m_7731_(pos, state.m_61124_(ComposterBlock.f_51913_, level + 1), 3);
            // The sound follows the new level: going from 6 to 7 plays f_11765_, any lower step
            // plays f_11764_.
            world.m_5594_(null, pos,
                    level + 1 == 7 ? net.minecraft.sounds.SoundEvents.f_11765_ : net.minecraft.sounds.SoundEvents.f_11764_,
                    net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1f);
            // A null player is allowed and always costs one item.
            if (player == null || !player.m_150110_().f_35937_) item.m_41774_(1);
        }
        // True for both values of f_46443_, though only the false case changes anything.
        return true;
    }
}
