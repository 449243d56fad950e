/*
 * Tracks a tamed pet rabbit's "starbond" score on the server and turns it into levels. Forge
 * events drive it: every living tick of a tamed rabbit runs cooldowns, feeding from its backpack,
 * owner-company time and exploration, and hostile deaths credit nearby rabbits. All of these, plus
 * the public record and award methods, go through award, which changes the stored points, syncs
 * them to tracking clients and reacts to level changes. Points are integer tenths (SCALE), so 10
 * means one point. Visited dimensions and biomes are kept in RabbitTameData as pipe-separated
 * strings.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.menu.BunnyArmorContainer;
import com.valbetor.petrabbit.network.SyncStarbondPacket;
import com.valbetor.petrabbit.registry.ModItems;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StarbondHandler {
    /**
     * Point amounts are in tenths of a point: ONE_POINT is 1.0, HALF_POINT is 0.5, TEN_POINTS is
     * 10.0 and RECALL_DEATH_PENALTY is 30.0.
     */
    public static final int SCALE = 10;
    public static final int TWO_TENTHS_POINT = 2;
    public static final int THREE_TENTHS_POINT = 3;
    public static final int HALF_POINT = 5;
    public static final int LAZY_ABILITY_POINT = 5;
    public static final int ONE_POINT = 10;
    public static final int THREE_POINTS = 30;
    public static final int TEN_POINTS = 100;
    public static final int RECALL_DEATH_PENALTY = 300;

    private static final int MAX_LEVEL = 10;
    /**
     * Both ranges are in blocks and are compared against squared distances, so 16 becomes 256 and
     * 24 becomes 576.
     */
    private static final int COMPANION_RANGE = 16;
    private static final int KILL_RANGE = 24;
    private static final int COMPANION_TICKS = 1200;
    private static final int ABILITY_CD_TICKS = 400;
    private static final int BIOME_CHECK_TICKS = 100;
    private static final int AWARD_FLUSH_TICKS = 200;

    /**
     * Cumulative whole-point totals for reaching levels 2 to 10, multiplied by SCALE before use;
     * nine entries plus the base level give MAX_LEVEL.
     */
    private static final int[] LEVEL_REQUIREMENTS = { 20, 50, 90, 140, 210, 300, 420, 580, 800 };
    private static final DustParticleOptions STAR_WHITE =
            new DustParticleOptions(new Vector3f(0.85f, 0.95f, 1.0f), 0.75f);
    private static final DustParticleOptions STAR_BLUE =
            new DustParticleOptions(new Vector3f(0.35f, 0.70f, 1.0f), 0.70f);
    private static final DustParticleOptions STAR_GOLD =
            new DustParticleOptions(new Vector3f(1.0f, 0.82f, 0.32f), 0.70f);

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof PetRabbitEntity rabbit)) return;
        // Everything below works on a ServerLevel, so rabbits in any other level type are ignored.
        if (!(rabbit.m_9236_() instanceof ServerLevel sl)) return;

        RabbitTameData data = RabbitTameData.get(rabbit);
        // A head-carried rabbit returns before tickCooldowns, so its cooldowns and companion
        // counter are frozen while carried.
        if (data == null || !data.isTamed() || data.isHeadCarried()) return;

        // Cooldowns count down first, so a cooldown reaching zero on this tick can already let
        // feeding or the biome check run.
        tickCooldowns(data);
        tickBackpackFeeding(rabbit, data, sl);
        tickCompanion(rabbit, data, sl);
        tickExploration(rabbit, data, sl);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity killed = event.getEntity();
        // Only deaths that FollowHandler.isHostileKillTarget accepts give kill points, and nothing
        // runs when the level's f_46443_ flag is set.
        if (killed.m_9236_().f_46443_ || !FollowHandler.isHostileKillTarget(killed)) return;

        Entity source = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();
        awardNearbyParticipant(source, killed);
        // Both entities from the damage source are tried, but the second only when it is a
        // different object, so the same rabbit or player is not credited twice for one kill.
        if (direct != source) {
            awardNearbyParticipant(direct, killed);
        }
    }

    public static void award(Rabbit rabbit, RabbitTameData data, int amount, String reasonKey) {
        if (!(rabbit.m_9236_() instanceof ServerLevel sl)) return;
        // A zero amount is dropped here, so no sync packet or particles are sent for it.
        if (data == null || !data.isTamed() || amount == 0) return;

        int beforeLevel = levelFor(data.getStarbondPoints());
        // Points are clamped at zero, so a large penalty on a low score just empties it and the
        // stored total is never negative.
        data.setStarbondPoints(Math.max(0, data.getStarbondPoints() + amount));
        int afterLevel = levelFor(data.getStarbondPoints());

        SyncStarbondPacket.sendToTracking(rabbit, data);

        // Only gains show particles, 18 on a level-up and 9 otherwise; losses stay silent.
        if (amount > 0) {
            spawnStarParticles(sl, rabbit, afterLevel > beforeLevel ? 18 : 9);
        }

        // Stats are reapplied whenever the level moves either way, but the level-up message, sound
        // and extra particles run only when it rises.
        if (afterLevel > beforeLevel) {
            RabbitConfig.applyStats(rabbit, data);
            onLevelUp(rabbit, data, sl, afterLevel);
        } else if (afterLevel < beforeLevel) {
            RabbitConfig.applyStats(rabbit, data);
        }
    }

    public static void awardAbility(Rabbit rabbit, RabbitTameData data, int amount) {
        // The 400-tick ability cooldown is set before the award, so further ability calls in that
        // window give nothing even if this award changes no points.
        if (data == null || data.getStarbondAbilityCd() > 0) return;

        data.setStarbondAbilityCd(ABILITY_CD_TICKS);
        award(rabbit, data, amount, "ability");
    }

    public static void recordHeal(Rabbit rabbit, RabbitTameData data, float amount) {
        if (data == null || amount <= 0) return;

        // Healing is stored in tenths. With an m_21233_() value of 20 the threshold is 50 units,
        // so a heal of 12 adds 120 units, grants two points and keeps 20 units for next time.
        int units = Math.round(amount * SCALE);
        int threshold = Math.max(1, Math.round(rabbit.m_21233_() * 0.25f * SCALE));
        int progress = data.getStarbondHealProgress() + units;
        // The loop grants one point per full threshold, so one large heal can give several points;
        // the leftover stays in the progress counter.
        while (progress >= threshold) {
            progress -= threshold;
            award(rabbit, data, ONE_POINT, "heal");
        }
        data.setStarbondHealProgress(progress);
    }

    public static void recordOwnerHurt(Rabbit rabbit, RabbitTameData data, float amount) {
        if (data == null || amount <= 0) return;

        int units = Math.round(amount * SCALE);
        // Same threshold as healing, but each full quarter taken costs the rabbit one point
        // through a negative award.
        int threshold = Math.max(1, Math.round(rabbit.m_21233_() * 0.25f * SCALE));
        int progress = data.getStarbondHurtProgress() + units;
        while (progress >= threshold) {
            progress -= threshold;
            award(rabbit, data, -ONE_POINT, "hurt");
        }
        data.setStarbondHurtProgress(progress);
    }

    public static void recordDamageDealt(Rabbit rabbit, RabbitTameData data, float amount) {
        if (data == null || amount <= 0) return;

        int progress = data.getStarbondDamageProgress() + Math.round(amount * SCALE);
        // Fixed threshold of 100 tenths, so every 10.0 damage dealt earns one point no matter how
        // large the rabbit is.
        int threshold = 100;
        while (progress >= threshold) {
            progress -= threshold;
            award(rabbit, data, ONE_POINT, "damage");
        }
        data.setStarbondDamageProgress(progress);
    }

    /**
     * Walks the cumulative requirements while the points reach each one. For 500 tenths it passes
     * 200 (level 2) and 500 (level 3), stops at 900 and returns 3; negatives count as zero.
     */
    public static int levelFor(int points) {
        int level = 1;
        int scaledPoints = Math.max(0, points);
        for (int i = 0; i < LEVEL_REQUIREMENTS.length && scaledPoints >= LEVEL_REQUIREMENTS[i] * SCALE; i++) {
            level = i + 2;
        }
        return Math.min(MAX_LEVEL, level);
    }

    /**
     * Subtracts the start of the current level. For 650 tenths the level is 3, which starts at
     * 500, so the result is 150; at level 1 it is the whole total.
     */
    public static int pointsIntoLevel(int points) {
        int scaledPoints = Math.max(0, points);
        int level = levelFor(scaledPoints);
        if (level <= 1) return scaledPoints;
        return scaledPoints - LEVEL_REQUIREMENTS[level - 2] * SCALE;
    }

    /**
     * Gives the cumulative total for the next level, not the gap: level 1 gives 200 and level 3
     * gives 900. MAX_LEVEL and above give 0, and levels below 1 are treated as level 1.
     */
    public static int pointsNeededForLevel(int level) {
        if (level >= MAX_LEVEL) return 0;
        int index = Math.max(0, Math.min(LEVEL_REQUIREMENTS.length - 1, level - 1));
        return LEVEL_REQUIREMENTS[index] * SCALE;
    }

    /**
     * Gives the cumulative total where a level starts, with the level clamped to 1..MAX_LEVEL:
     * level 3 gives 500 and level 1 gives 0.
     */
    public static int pointsForLevel(int level) {
        int targetLevel = Math.max(1, Math.min(MAX_LEVEL, level));
        if (targetLevel <= 1) return 0;
        return LEVEL_REQUIREMENTS[targetLevel - 2] * SCALE;
    }

    public static void sync(Rabbit rabbit, RabbitTameData data) {
        // Nothing is sent for null arguments or when the rabbit's level has its f_46443_ flag set.
        if (rabbit == null || data == null || rabbit.m_9236_().f_46443_) return;
        SyncStarbondPacket.sendToTracking(rabbit, data);
    }

    @SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof PetRabbitEntity rabbit)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        SyncStarbondPacket.sendToClient(rabbit, data, player);
    }

    private static void tickCooldowns(RabbitTameData data) {
        if (data.getStarbondAbilityCd() > 0) data.setStarbondAbilityCd(data.getStarbondAbilityCd() - 1);
        if (data.getStarbondBiomeCd() > 0) data.setStarbondBiomeCd(data.getStarbondBiomeCd() - 1);
        if (data.getStarbondLastAwardTick() > 0) data.setStarbondLastAwardTick(data.getStarbondLastAwardTick() - 1);
        if (data.getBackpackFeedCooldown() > 0) data.setBackpackFeedCooldown(data.getBackpackFeedCooldown() - 1);
    }

    /**
     * Eats at most one food item per pass, and only when the rabbit has a backpack, the feed
     * cooldown is zero, its m_21223_() is below its m_21233_() and the feeding upgrade passes the
     * BunnyArmorContainer check.
     */
    private static void tickBackpackFeeding(Rabbit rabbit, RabbitTameData data, ServerLevel level) {
        if (!data.hasBackpack()) return;
        if (data.getBackpackFeedCooldown() > 0) return;
        if (rabbit.m_21223_() >= rabbit.m_21233_()) return;
        if (!BunnyArmorContainer.isSophisticatedFeedingUpgrade(data.getFeedingUpgrade())) return;

        // Slots are checked in order 0 to 35, and the first stack with a positive heal value is
        // used.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = data.getBackpackItem(i);
            float heal = backpackFoodHealAmount(stack);
            if (heal <= 0) continue;

            float before = rabbit.m_21223_();
            rabbit.m_5634_(heal);
            float gained = rabbit.m_21223_() - before;
            // If the heal changed nothing, the pass ends without eating the item or starting the
            // cooldown.
            if (gained <= 0) return;

            stack.m_41774_(1);
            // An emptied stack is stored as the shared empty stack rather than the zero-count one.
            data.setBackpackItem(i, stack.m_41619_() ? ItemStack.f_41583_ : stack);
            data.setBackpackFeedCooldown(60);
            // Only the health actually gained is recorded, so healing cut off at the maximum earns
            // less starbond progress.
            recordHeal(rabbit, data, gained);
            data.noteCommand();
            level.m_5594_(null, rabbit.m_20183_(), SoundEvents.f_12297_, SoundSource.NEUTRAL,
                    0.8f, 1.4f);
            level.m_8767_(ParticleTypes.f_123750_, rabbit.m_20185_(), rabbit.m_20186_() + rabbit.m_20206_(),
                    rabbit.m_20189_(), 4, 0.2, 0.2, 0.2, 0.0);
            return;
        }
    }

    /**
     * Heal values per item: 4 for either alfalfa, 2 for the two listed items and 1 for the two
     * listed block items; anything else gives 0 and is skipped.
     */
    private static float backpackFoodHealAmount(ItemStack stack) {
        if (stack.m_41619_()) return 0.0f;
        if (stack.m_150930_(ModItems.ALFALFA.get()) || stack.m_150930_(ModItems.WILD_ALFALFA.get())) return 4.0f;
        if (stack.m_150930_(Items.f_42619_) || stack.m_150930_(Items.f_41939_)) return 2.0f;
        if (stack.m_150930_(Blocks.f_50034_.m_5456_()) || stack.m_150930_(Blocks.f_50359_.m_5456_())) return 1.0f;
        return 0.0f;
    }

    private static void tickCompanion(PetRabbitEntity rabbit, RabbitTameData data, ServerLevel sl) {
        Player owner = owner(sl, data);
        if (owner == null) return;
        // The counter pauses while the owner is away but is not reset, so time near the owner adds
        // up across separate visits.
        if (rabbit.m_20280_(owner) > COMPANION_RANGE * COMPANION_RANGE) return;

        data.setStarbondCompanionTicks(data.getStarbondCompanionTicks() + 1);
        // 1200 ticks spent within 16 blocks of the owner earn one point, then the counter starts
        // again.
        if (data.getStarbondCompanionTicks() >= COMPANION_TICKS) {
            data.setStarbondCompanionTicks(0);
            award(rabbit, data, ONE_POINT, "companion");
        }
    }

    private static void tickExploration(PetRabbitEntity rabbit, RabbitTameData data, ServerLevel sl) {
        String dimension = rabbit.m_9236_().m_46472_().m_135782_().toString();
        // The first dimension is stored without a reward; each later new dimension gives 10
        // points.
        if (data.getStarbondVisitedDimensions().isBlank()) {
            data.setStarbondVisitedDimensions(dimension);
        } else if (!hasSeen(data.getStarbondVisitedDimensions(), dimension)) {
            data.setStarbondVisitedDimensions(addSeen(data.getStarbondVisitedDimensions(), dimension));
            award(rabbit, data, TEN_POINTS, "dimension");
        }

        // Biome rewards need FOLLOW mode, the owner within 16 blocks and an expired biome
        // cooldown; dimension checks above run regardless.
        if (data.getMode() != RabbitTameData.PetMode.FOLLOW || data.getStarbondBiomeCd() > 0) return;

        Player owner = owner(sl, data);
        if (owner == null || rabbit.m_20280_(owner) > 16 * 16) return;

        // The cooldown is set before the lookup, so even when no biome key is found the next check
        // waits 100 ticks.
        data.setStarbondBiomeCd(BIOME_CHECK_TICKS);
        ResourceLocation key = biomeKey(sl, rabbit);
        if (key == null) return;

        String biome = key.toString();
        if (!hasSeen(data.getStarbondVisitedBiomes(), biome)) {
            data.setStarbondVisitedBiomes(addSeen(data.getStarbondVisitedBiomes(), biome));
            award(rabbit, data, THREE_POINTS, "biome");
        }
    }

    private static net.minecraft.resources.ResourceLocation biomeKey(ServerLevel sl, Rabbit rabbit) {
        Holder<Biome> holder = sl.m_204166_(rabbit.m_20183_());
        // Returns null when the biome holder has no key, which makes the caller skip the biome.
        return holder.m_203543_().map(ResourceKey::m_135782_).orElse(null);
    }

    private static boolean hasSeen(String seen, String key) {
        if (seen == null || seen.isBlank() || key == null || key.isBlank()) return false;
        // The pipe is escaped because String.split takes a regex; entries are compared exactly.
        for (String part : seen.split("\\|")) {
            if (key.equals(part)) return true;
        }
        return false;
    }

    private static String addSeen(String seen, String key) {
        // A blank or already present key leaves the list as it is, with null turned into "".
        if (key == null || key.isBlank() || hasSeen(seen, key)) return seen == null ? "" : seen;
        if (seen == null || seen.isBlank()) return key;
        return seen + "|" + key;
    }

    private static void awardNearbyParticipant(Entity source, LivingEntity killed) {
        // A rabbit that is the source is credited directly and nothing else is searched.
        if (source instanceof PetRabbitEntity rabbit) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null && data.isTamed()) award(rabbit, data, HALF_POINT, "kill");
            return;
        }

        if (!(source instanceof Player player) || !(killed.m_9236_() instanceof ServerLevel sl)) return;
        UUID ownerId = player.m_20148_();
        // For a player source, searches a box around the player grown by 24 blocks, keeping
        // rabbits whose m_6084_() is true.
        for (PetRabbitEntity nearbyRabbit : sl.m_6443_(
                PetRabbitEntity.class,
                player.m_20191_().m_82400_(KILL_RANGE),
                r -> r.m_6084_())) {
            RabbitTameData data = RabbitTameData.get(nearbyRabbit);
            // Only tamed rabbits owned by this player count, and each one must also be within 24
            // blocks of the killed entity.
            if (data == null || !data.isTamed() || !ownerId.equals(data.getOwnerUUID())) continue;
            if (nearbyRabbit.m_20280_(killed) <= KILL_RANGE * KILL_RANGE) {
                award(nearbyRabbit, data, HALF_POINT, "kill");
            }
        }
    }

    private static void onLevelUp(Rabbit rabbit, RabbitTameData data, ServerLevel sl, int level) {
        Player owner = owner(sl, data);
        if (owner != null) {
            // The owner gets the translated level-up message with the pet name and new level as
            // arguments, but only if the owner lookup finds them.
            owner.m_5661_(Component.m_237110_(
                    "petrabbit.starbond.levelup", data.ensurePetName(rabbit), level), false);
        }
        sl.m_5594_(null, rabbit.m_20183_(), SoundEvents.f_12275_,
                SoundSource.NEUTRAL, 0.65f, 1.45f);
        // These 24 particles add to the 18 that award already spawned for a level-up.
        spawnStarParticles(sl, rabbit, 24);
    }

    private static Player owner(ServerLevel sl, RabbitTameData data) {
        UUID ownerId = data.getOwnerUUID();
        // Without an owner UUID this returns null; otherwise it returns whatever m_46003_ gives
        // for that UUID, and callers treat null as no owner nearby.
        return ownerId == null ? null : sl.m_46003_(ownerId);
    }

    private static void spawnStarParticles(ServerLevel sl, Rabbit rabbit, int count) {
        for (int i = 0; i < count; i++) {
            // Colours cycle blue, gold, white by index, so each group of three particles has one
            // of each.
            DustParticleOptions option = switch (i % 3) {
                case 0 -> STAR_BLUE;
                case 1 -> STAR_GOLD;
                default -> STAR_WHITE;
            };
            // Horizontal offsets fall within 0.275 of the centre either way and height offsets
            // between 0.15 and 0.80.
            double ox = (rabbit.m_217043_().m_188500_() - 0.5) * 0.55;
            double oy = rabbit.m_217043_().m_188500_() * 0.65 + 0.15;
            double oz = (rabbit.m_217043_().m_188500_() - 0.5) * 0.55;
            double vx = (rabbit.m_217043_().m_188500_() - 0.5) * 0.045;
            double vy = rabbit.m_217043_().m_188500_() * 0.035 + 0.015;
            double vz = (rabbit.m_217043_().m_188500_() - 0.5) * 0.045;
            // One particle per call with speed 0, so the vx, vy and vz values are passed as its
            // motion values.
            sl.m_8767_(option, rabbit.m_20185_() + ox, rabbit.m_20186_() + oy, rabbit.m_20189_() + oz,
                    1, vx, vy, vz, 0.0);
        }
    }

    /**
     * Whole points print without a decimal, so 30 gives "3", while 25 gives "2.5"; Locale.ROOT
     * keeps the decimal point a dot.
     */
    private static String format(int scaled) {
        if (scaled % SCALE == 0) return Integer.toString(scaled / SCALE);
        return String.format(Locale.ROOT, "%.1f", scaled / (double) SCALE);
    }
}
