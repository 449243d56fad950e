/*
 * Every 10 server ticks, each living tamed LUCKY rabbit adds luck tiers to living players and
 * tamed rabbits within its aura range. Tiers are summed per level in a map, capped, and then
 * written to each target's persistent data together with an expiry time and a dimension id, and a
 * matching mob effect is applied. onLivingAttack reads that stored tier through getActiveTier and
 * may cancel qualifying damage, using a chance from DODGE_CHANCES. The stored state lasts three
 * update periods, so it bridges the gaps between refreshes and lapses soon after a target leaves
 * every aura.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.StarbondBalance;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LuckyAuraHandler {

    private static final String LUCKY_TIER_TAG = "PetRabbitLuckyTier";
    private static final String LUCKY_UNTIL_TAG = "PetRabbitLuckyUntil";
    private static final String LUCKY_DIMENSION_TAG = "PetRabbitLuckyDimension";
    private static final int UPDATE_INTERVAL_TICKS = 10;
    /**
     * This comes to 30 ticks, so a target stays lucky for up to three missed updates.
     */
    private static final int STATE_LIFETIME_TICKS = UPDATE_INTERVAL_TICKS * 3;
    /**
     * Percent dodge chances indexed by tier 0 to 5; for example, tier 3 gives 8 and tier 5 gives
     * 20.
     */
    private static final int[] DODGE_CHANCES = {0, 2, 5, 8, 12, 20};

    private LuckyAuraHandler() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % UPDATE_INTERVAL_TICKS != 0) {
            return;
        }

        for (ServerLevel level : event.getServer().m_129785_()) {
            // The map is keyed by entity identity and rebuilt for each level on every update, so
            // tiers from different rabbits in the same level add up.
            Map<LivingEntity, Integer> activeTiers = new IdentityHashMap<>();
            for (Entity source : level.m_8583_()) {
                if (!(source instanceof PetRabbitEntity rabbit)) continue;
                RabbitTameData data = RabbitTameData.get(rabbit);
                if (!isLuckySource(rabbit, data)) continue;

                int add = StarbondBalance.luckyLuckValue(data);
                double range = StarbondBalance.luckyAuraRange(data);
                double maxDistance = range * range;

                // The box from m_82400_(range) is a coarse query; the predicate then keeps only
                // targets within range, comparing m_20280_ against range squared.
                for (Player player : level.m_6443_(Player.class, rabbit.m_20191_().m_82400_(range),
                        player -> player.m_6084_() && !player.m_5833_() && rabbit.m_20280_(player) <= maxDistance)) {
                    addContribution(activeTiers, player, add, data);
                }
                // The source rabbit is itself tamed and at distance zero, so it also receives its
                // own aura.
                for (PetRabbitEntity target : level.m_6443_(PetRabbitEntity.class, rabbit.m_20191_().m_82400_(range),
                        LuckyAuraHandler::isEligibleRabbitTarget)) {
                    if (rabbit.m_20280_(target) <= maxDistance) {
                        addContribution(activeTiers, target, add, data);
                    }
                }
            }
            // Every target updated in this pass gets the same expiry, based on the level's
            // m_46467_.
            long expiresAt = level.m_46467_() + STATE_LIFETIME_TICKS;
            for (Map.Entry<LivingEntity, Integer> entry : activeTiers.entrySet()) {
                applyTier(entry.getKey(), entry.getValue(), expiresAt);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_) return;
        int tier = getActiveTier(target);
        if (tier <= 0 || !isEligibleDamage(event.getSource())) return;
        // m_188503_(100) is compared against the tier's percent; at tier 5, a draw below 20
        // cancels the attack.
        if (target.m_217043_().m_188503_(100) < DODGE_CHANCES[tier]) {
            event.setCanceled(true);
        }
    }

    /**
     * Expired state, or state stamped with another dimension, has its three keys removed and
     * yields 0. Otherwise the stored tier is clamped to 0 to 5 so it can index DODGE_CHANCES.
     */
    public static int getActiveTier(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        long expiresAt = data.m_128454_(LUCKY_UNTIL_TAG);
        String dimension = entity.m_9236_().m_46472_().m_135782_().toString();
        if (expiresAt < entity.m_9236_().m_46467_()
                || !dimension.equals(data.m_128461_(LUCKY_DIMENSION_TAG))) {
            data.m_128473_(LUCKY_TIER_TAG);
            data.m_128473_(LUCKY_UNTIL_TAG);
            data.m_128473_(LUCKY_DIMENSION_TAG);
            return 0;
        }
        return Math.max(0, Math.min(5, data.m_128451_(LUCKY_TIER_TAG)));
    }

    /**
     * Tiers add up but are capped at 4 unless the source's StarbondBalance.level is 10 or more, or
     * the target already reached 5. For example, two level-5 sources adding 3 each give 3, then
     * min(4, 5) = 4. A level-10 source can lift that to 5, and once at 5, a later weaker source
     * cannot lower it.
     */
    private static void addContribution(Map<LivingEntity, Integer> activeTiers, LivingEntity target,
                                        int add, RabbitTameData sourceData) {
        int current = activeTiers.getOrDefault(target, 0);
        int contribution = Math.min(current + add, 5);
        boolean level10 = current == 5 || StarbondBalance.level(sourceData) >= 10;
        activeTiers.put(target, Math.min(level10 ? 5 : 4, contribution));
    }

    private static void applyTier(LivingEntity target, int tier, long expiresAt) {
        target.getPersistentData().m_128405_(LUCKY_TIER_TAG, tier);
        target.getPersistentData().m_128356_(LUCKY_UNTIL_TAG, expiresAt);
        target.getPersistentData().m_128359_(LUCKY_DIMENSION_TAG, target.m_9236_().m_46472_().m_135782_().toString());
        // The effect lasts 40 ticks, longer than one update period, and its amplifier is tier - 1,
        // so tier 1 maps to amplifier 0.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19621_, UPDATE_INTERVAL_TICKS * 4, tier - 1, false, true));
    }

    private static boolean isLuckySource(PetRabbitEntity rabbit, RabbitTameData data) {
        return rabbit.m_6084_()
                && data != null
                && data.isTamed()
                && data.getPersonality() == RabbitTameData.RabbitPersonality.LUCKY;
    }

    private static boolean isEligibleRabbitTarget(PetRabbitEntity rabbit) {
        RabbitTameData data = RabbitTameData.get(rabbit);
        return rabbit.m_6084_() && data != null && data.isTamed();
    }

    private static boolean isEligibleDamage(DamageSource source) {
        // Damage carrying any of these six tags is never dodged.
        if (source.m_269533_(DamageTypeTags.f_268738_)
                || source.m_269533_(DamageTypeTags.f_268415_)
                || source.m_269533_(DamageTypeTags.f_268549_)
                || source.m_269533_(DamageTypeTags.f_268745_)
                || source.m_269533_(DamageTypeTags.f_268581_)
                || source.m_269533_(DamageTypeTags.f_268419_)) {
            return false;
        }

        Entity attacker = source.m_7639_();
        Entity sourceEntity = source.m_7640_();
        // Otherwise the damage only qualifies when it has a living attacker, or a living or
        // projectile source entity.
        return attacker instanceof LivingEntity
                || sourceEntity instanceof LivingEntity
                || sourceEntity instanceof Projectile;
    }
}
