/*
 * Defines a toilet block with a FACING property and a BunnyToiletBlockEntity that tracks a urine
 * count. Using it while holding Items.f_42590_ with urine above zero takes a bottle from the
 * entity and hands back BOTTLED_BUNNY_URINE; any other use opens the entity's screen for a
 * ServerPlayer. Replacing it with a different block spills the entity's drainDrops(), and isToilet
 * lets other code recognise all seven wood variants.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class BunnyToiletBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * The outline is a full-width box 8 high, while collision is a smaller 12 by 12 pad 2.75 high;
     * neither shape depends on FACING.
     */
    private static final VoxelShape OUTLINE_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D);
    private static final VoxelShape COLLISION_SHAPE = Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 2.75D, 14.0D);

    public BunnyToiletBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return OUTLINE_SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return COLLISION_SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BunnyToiletBlockEntity(pos, state);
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
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // With no BunnyToiletBlockEntity at pos, the interaction returns PASS and tries nothing
        // else.
        if (!(level.m_7702_(pos) instanceof BunnyToiletBlockEntity toilet)) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.m_21120_(hand);
        // When urine is 0, this test fails even with the item in hand, so control drops through to
        // opening the screen.
        if (stack.m_150930_(Items.f_42590_) && toilet.getUrine() > 0) {
            // The entity change, the stack swap through ItemUtils.m_41813_, the stat and the sound
            // run only where level.f_46443_ is false, while both sides return m_19078_ of that
            // same flag.
            if (!level.f_46443_) {
                toilet.takeUrineBottle();
                ItemStack result = new ItemStack(ModItems.BOTTLED_BUNNY_URINE.get());
                player.m_21008_(hand, ItemUtils.m_41813_(stack, player, result));
                player.m_36246_(Stats.f_12982_.m_12902_(Items.f_42590_));
                level.m_5594_(null, pos, SoundEvents.f_11770_, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The extra data writer puts pos into the buffer sent with the open request, so the
            // receiving side gets the toilet's position along with the menu.
            NetworkHooks.openScreen(serverPlayer, toilet, buf -> buf.m_130064_(pos));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drops run only when newState is a different block, so a state change on the same block,
        // such as a new FACING, keeps the contents. The entity is read here, before super.m_6810_
        // is called.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof BunnyToiletBlockEntity toilet) {
            Containers.m_19002_(level, pos, toilet.drainDrops());
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public static boolean isToilet(BlockState state) {
        // True only for the seven listed ModBlocks toilets; a further wood variant returns false
        // here until a check for it is added.
        return state.m_60713_(ModBlocks.OAK_BUNNY_TOILET.get())
                || state.m_60713_(ModBlocks.SPRUCE_BUNNY_TOILET.get())
                || state.m_60713_(ModBlocks.BIRCH_BUNNY_TOILET.get())
                || state.m_60713_(ModBlocks.JUNGLE_BUNNY_TOILET.get())
                || state.m_60713_(ModBlocks.ACACIA_BUNNY_TOILET.get())
                || state.m_60713_(ModBlocks.DARK_OAK_BUNNY_TOILET.get())
                || state.m_60713_(ModBlocks.CHERRY_BUNNY_TOILET.get());
    }
}
