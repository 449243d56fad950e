/*
 * Thin floor block that turns one held Items.f_42590_ into a BOTTLED_BUNNY_URINE item and then
 * calls world.m_7471_ on its own position. When f_46443_ is false, m_6227_ swaps the hand item
 * through ItemUtils.m_41813_, records a Stats.f_12982_ stat for the bottle, plays a sound and
 * removes the block, in that order. m_7898_ and m_7417_ drop the block once the block beneath
 * fails an m_60783_ check toward Direction.UP.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// 兔尿方块：地面薄片，**用空瓶收集 → 变 BOTTLED_BUNNY_URINE**，收集后方块消失
// 无碰撞箱（collision shape = none）
public class BunnyUrineBlock extends Block {
    /**
     * Spans pixels 1 to 15 on both horizontal axes and half a pixel high, a centred 14-pixel
     * square.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 0.5, 15);

    public BunnyUrineBlock(BlockBehaviour.Properties properties) {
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
        // Any other held item passes without effect; no block state is checked, so every click
        // with this item succeeds.
        if (!held.m_150930_(Items.f_42590_)) return InteractionResult.PASS;

        if (!world.f_46443_) {
            // Whatever ItemUtils.m_41813_ returns for the held stack and this new result becomes
            // the item in that hand.
            ItemStack result = new ItemStack(ModItems.BOTTLED_BUNNY_URINE.get());
            player.m_21008_(hand, ItemUtils.m_41813_(held, player, result));
            // The stat names the item tested above, not the filled result.
            player.m_36246_(Stats.f_12982_.m_12902_(Items.f_42590_));
            world.m_5594_(null, pos, SoundEvents.f_11770_, SoundSource.BLOCKS, 1f, 1f);
            // 收集一次即消失
            world.m_7471_(pos, false);
        }
        // Reports success where f_46443_ is true as well, though the changes above were skipped
        // there.
        return InteractionResult.m_19078_(world.f_46443_);
    }

    @Override
    public boolean m_7898_(BlockState s, LevelReader w, BlockPos p) {
        BlockPos below = p.m_7495_();
        return w.m_8055_(below).m_60783_(w, below, net.minecraft.core.Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState s, net.minecraft.core.Direction dir, BlockState nb,
                            LevelAccessor w, BlockPos p, BlockPos np) {
        // Returns the default state of Blocks.f_50016_ once support below fails, otherwise the
        // unchanged state.
        return m_7898_(s, w, p) ? s : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }

    @Override
    public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override
    public boolean m_7420_(BlockState s, BlockGetter w, BlockPos p) { return true; }

    @Override
    public float m_7749_(BlockState s, BlockGetter w, BlockPos p) { return 1f; }
}
