/*
 * Places or throws a bunny ball entity of the variant fixed at construction. Sneak-using the item
 * on a block places a ball at once. Any other use starts a held use, and on release the number of
 * ticks held decides the outcome: a short tap places a ball on the block the player is looking at,
 * and a longer hold throws one whose speed grows with the hold. Balls are only spawned on the
 * server, and each spawn takes one item unless the player's instant-build ability is set.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.BunnyBallVariant;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BunnyBallItem extends Item {
    /**
     * Holds shorter than this count as taps and place a ball; longer holds throw it, with power
     * capped at MAX_HOLD_TICKS.
     */
    private static final int TAP_PLACE_TICKS = 10;
    private static final int MAX_HOLD_TICKS = 60;
    /**
     * Long enough that a use lasts until the player releases; the release handler subtracts the
     * remaining time from this value to get the ticks held.
     */
    private static final int USE_DURATION_TICKS = 72000;

    private final Supplier<? extends EntityType<BunnyBallEntity>> entityType;
    private final BunnyBallVariant variant;

    public BunnyBallItem(Supplier<? extends EntityType<BunnyBallEntity>> entityType, BunnyBallVariant variant, Properties properties) {
        super(properties);
        this.entityType = entityType;
        this.variant = variant;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }

        if (player.m_6144_()) {
            return placeBall(
                    context.m_43725_(),
                    player,
                    context.m_43722_(),
                    context.m_43720_(),
                    context.m_43719_(),
                    context.m_8125_().m_122435_()
            );
        }

        // Without sneaking, a click only starts a use, and the real work happens in the release
        // handler.
        player.m_6672_(context.m_43724_());
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        if (!(livingEntity instanceof Player player)) {
            return;
        }

        // The ticks held are clamped to 0..60; for example, releasing with 72000 - 35 ticks left
        // gives 35.
        int chargedTicks = Mth.m_14045_(m_8105_(stack) - timeLeft, 0, MAX_HOLD_TICKS);
        if (level.f_46443_) {
            return;
        }

        // A short tap places the ball on the targeted block instead of throwing it
        if (chargedTicks < TAP_PLACE_TICKS) {
            // Looks up to 5 blocks ahead; if that doesn't hit a block, the tap does nothing and
            // the item is kept.
            HitResult hit = player.m_19907_(5.0D, 1.0F, false);
            if (hit.m_6662_() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit) {
                placeBall(level, player, stack, blockHit.m_82450_(), blockHit.m_82434_(), player.m_6350_().m_122435_());
            }
            return;
        }

        BunnyBallEntity ball = entityType.get().m_20615_(level);
        if (ball == null) {
            return;
        }

        // Maps the 10..60 tick range onto power 0..1, and velocity follows the square of power,
        // from 0.48 to 2.4; for example, 35 ticks gives power 0.5 and velocity 0.48 + 0.25 * 1.92
        // = 0.96.
        float power = (float) (chargedTicks - TAP_PLACE_TICKS) / (float) (MAX_HOLD_TICKS - TAP_PLACE_TICKS);
        double velocity = 0.48D + power * power * 1.92D;
        Vec3 look = player.m_20154_().m_82541_();
        // The ball spawns ahead of the eyes by its radius plus 0.65 along the look vector, then
        // 0.24 lower.
        Vec3 spawnPos = player.m_146892_().m_82549_(look.m_82490_(ball.getBallRadius() + 0.65D)).m_82520_(0.0D, -0.24D, 0.0D);
        ball.setVariant(variant);
        ball.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, player.m_146908_(), player.m_146909_());
        // Adds 35% of the player's own motion to the throw.
        ball.m_20256_(look.m_82490_(velocity).m_82549_(player.m_20184_().m_82490_(0.35D)));
        ball.setThrownFromHand();
        level.m_7967_(ball);

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        // The sound's pitch rises with power, from 0.85 at a minimal throw to 1.1 at full charge.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12473_, SoundSource.PLAYERS, 0.55F, 0.85F + power * 0.25F);
    }

    /**
     * Shared by the sneak-click and tap paths; on the client it only returns the sided result.
     */
    private InteractionResult placeBall(Level level, Player player, ItemStack stack, Vec3 clickLocation, Direction clickedFace, float yRot) {
        if (!level.f_46443_) {
            BunnyBallEntity ball = entityType.get().m_20615_(level);
            if (ball == null) {
                return InteractionResult.FAIL;
            }

            ball.setVariant(variant);
            // Moves out from the clicked point along the face's normal by the radius plus 0.02, so
            // the ball rests just off the surface.
            Vec3 offset = Vec3.m_82528_(clickedFace.m_122436_()).m_82490_(ball.getBallRadius() + 0.02D);
            Vec3 spawnPos = clickLocation.m_82549_(offset);
            ball.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, yRot, 0.0F);
            // If the ball's box is obstructed where it would land, nothing is spawned and no item
            // is taken.
            if (!level.m_45756_(ball, ball.m_20191_())) {
                return InteractionResult.FAIL;
            }

            level.m_7967_(ball);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }
}
