/*
 * Handles using a bottled item in three ways. Clicking a composter raises its fill level by one.
 * Clicking elsewhere places the BUNNY_URINE block. Holding use drinks it over 32 ticks and applies
 * a 200-tick effect. Every path that uses the item records a stat, and for a player whose ability
 * flag f_35937_ is unset it returns the stack through ItemUtils.m_41817_ with a new Items.f_42590_
 * stack. Without a player, the stack is reduced directly.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 瓶装兔尿物品
 * 可以：
 * 1. 喝下去获得一段时间的状态效果
 * 2. 使用在堆肥桶上
 * 3. 对着方块使用放置兔尿方块
 */
public class BottledBunnyUrineItem extends Item {

    public BottledBunnyUrineItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clickedPos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        
        // 堆肥桶特殊处理
        if (level.m_8055_(clickedPos).m_60734_() instanceof ComposterBlock) {
            int currentLevel = level.m_8055_(clickedPos).m_61143_(ComposterBlock.f_51913_);
            // At a level of 7 or more the composter is left untouched and PASS lets other handling
            // run. At 6 it rises to 7 and the first of the two sounds plays; below that, the
            // second one plays.
            if (currentLevel >= 7) {
                return InteractionResult.PASS;
            }
            
            // The world changes only where f_46443_ is false. Both sides still return m_19078_ of
            // that same flag, so their results match.
            if (!level.f_46443_) {
                level.m_7731_(clickedPos, level.m_8055_(clickedPos).m_61124_(ComposterBlock.f_51913_, currentLevel + 1), 3);
                level.m_5594_(null, clickedPos, currentLevel + 1 == 7 ? SoundEvents.f_11765_ : SoundEvents.f_11764_, SoundSource.BLOCKS, 1.0F, 1.0F);
                
                if (player != null) {
                    player.m_36246_(Stats.f_12982_.m_12902_(this));
                    if (!player.m_150110_().f_35937_) {
                        // Players whose f_35937_ flag is set keep the stack unchanged.
                        player.m_21008_(context.m_43724_(), ItemUtils.m_41817_(stack, player, new ItemStack(Items.f_42590_), true));
                    }
                } else {
                    // With no player in the context, the held stack is reduced by m_41774_(1) and
                    // no stat is recorded.
                    stack.m_41774_(1);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // 放置兔尿方块
        BlockPos placePos = level.m_8055_(clickedPos).m_247087_() ? clickedPos : clickedPos.m_121945_(context.m_43719_());
        BlockState urineState = ModBlocks.BUNNY_URINE.get().m_49966_();
        
        // The target must be replaceable and the default state must pass m_60710_ there. If either
        // check fails the result is PASS and nothing is used up.
        if (level.m_8055_(placePos).m_247087_() && urineState.m_60710_(level, placePos)) {
            if (!level.f_46443_) {
                level.m_7731_(placePos, urineState, 3);
                level.m_5594_(null, placePos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1.0F, 1.0F);
                
                if (player != null) {
                    player.m_36246_(Stats.f_12982_.m_12902_(this));
                    if (!player.m_150110_().f_35937_) {
                        player.m_21008_(context.m_43724_(), ItemUtils.m_41817_(stack, player, new ItemStack(Items.f_42590_), true));
                    }
                } else {
                    stack.m_41774_(1);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        return InteractionResult.PASS;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        super.m_5922_(stack, level, entity);
        
        // The effect is applied on the server side only, with amplifier 0, for 200 ticks (10
        // seconds at 20 ticks per second).
        if (!level.f_46443_) {
            // 饮用效果，持续 200 tick
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
        }
        
        if (entity instanceof Player player) {
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            // A player with f_35937_ set gets the same stack back and loses nothing.
            if (player.m_150110_().f_35937_) {
                return stack;
            } else {
                return ItemUtils.m_41817_(stack, player, new ItemStack(Items.f_42590_), true);
            }
        }
        
        // For a non-player drinker, the stack is reduced by one, and an emptied stack is swapped
        // for a fresh Items.f_42590_ stack.
        stack.m_41774_(1);
        return stack.m_41619_() ? new ItemStack(Items.f_42590_) : stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The use time in ticks before m_5922_ runs.
        return 32;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Starts the timed use, which ends in m_5922_ after the duration above.
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public SoundEvent m_6023_() {
        return SoundEvents.f_11911_;
    }
}
