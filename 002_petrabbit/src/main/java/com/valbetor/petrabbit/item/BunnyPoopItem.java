/*
 * Picks one of three uses for the item, tried in a fixed order. A composter click goes to
 * BunnyPoopBlock.addToComposter. Otherwise, a non-sneaking use tries the BoneMealItem logic on the
 * clicked block. If that does nothing, the item places the BUNNY_POOP block. Each use that
 * succeeds records a stat, and the world changes only where f_46443_ is false.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.block.BunnyPoopBlock;
import com.valbetor.petrabbit.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 兔粪物品
 * 可以使用在堆肥桶上
 * 可以像骨粉一样催熟作物
 * 可以放置成地面兔粪方块
 */
public class BunnyPoopItem extends Item {

    public BunnyPoopItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clickedPos = context.m_8083_();
        Player player = context.m_43723_();
        
        // 检查是否使用在堆肥桶上
        if (level.m_8055_(clickedPos).m_60734_() instanceof ComposterBlock) {
            // The composter helper both decides whether the item is accepted and does the work, so
            // the stat is counted only when it returns true.
            if (BunnyPoopBlock.addToComposter(level, clickedPos, player, context.m_43722_())) {
                if (player != null) {
                    player.m_36246_(Stats.f_12982_.m_12902_(this));
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // A rejected composter click stops here and never falls through to the bone-meal or
            // placement steps.
            return InteractionResult.PASS;
        }
        
        // 未潜行且目标可施骨粉时，使用骨粉逻辑；潜行则强制放置
        boolean forcePlace = player != null && player.m_6144_();
        if (!forcePlace && BoneMealItem.m_40627_(context.m_43722_(), level, clickedPos)) {
            if (!level.f_46443_) {
                // Particle event and sound play only after the bone-meal call returns true, and
                // only on the server side.
                level.m_46796_(1505, clickedPos, 0);
                level.m_5594_(null, clickedPos, SoundEvents.f_144074_, SoundSource.BLOCKS, 1.0F, 1.0F);
                if (player != null) {
                    player.m_36246_(Stats.f_12982_.m_12902_(this));
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // 放置兔粪方块
        BlockPos placePos = level.m_8055_(clickedPos).m_247087_() 
            ? clickedPos 
            : clickedPos.m_121945_(context.m_43719_());
        
        BlockState poopState = ModBlocks.BUNNY_POOP.get().m_49966_();
        if (level.m_8055_(placePos).m_247087_() && poopState.m_60710_(level, placePos)) {
            if (!level.f_46443_) {
                level.m_7731_(placePos, poopState, 3);
                level.m_5594_(null, placePos, SoundEvents.f_11991_, SoundSource.BLOCKS, 0.8F, 1.1F);
                // One item is used up unless a player with f_35937_ set placed it. A use with no
                // player always uses one up.
                if (player == null || !player.m_150110_().f_35937_) {
                    context.m_43722_().m_41774_(1);
                }
                if (player != null) {
                    player.m_36246_(Stats.f_12982_.m_12902_(this));
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        return InteractionResult.PASS;
    }
}
