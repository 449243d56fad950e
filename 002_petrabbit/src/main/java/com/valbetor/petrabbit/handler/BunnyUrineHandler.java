/*
 * Runs a per-rabbit waste timer from the Forge living-tick event. Two countdowns in the rabbit's
 * persistent data are decremented each tick. When one reaches zero, the rabbit either walks to the
 * nearest toilet block entity with room or drops a urine or poop block where it stands. A started
 * toilet visit is also held in persistent data (type, target, travel and use counters), and while
 * it exists onLivingTick hands each tick to tickToiletUse instead of counting down. Every path
 * that releases waste ends in resetAfterUrine or resetAfterPoop, which draw or reuse a cycle
 * length from nextWasteInterval.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.block.BunnyToiletBlock;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BunnyUrineHandler {
    /**
     * Keys in the rabbit's Forge persistent data, so all timer and toilet-visit state lives on the
     * entity rather than in static fields. The six toilet keys are written together by
     * tryStartToiletUse and removed together by clearToiletUse.
     */
    private static final String URINE_TICKS_TAG = "PetBunnyUrineTicks";
    private static final String POOP_TICKS_TAG = "PetBunnyPoopTicks";
    private static final String CYCLE_TICKS_TAG = "PetBunnyWasteCycleTicks";
    private static final String TOILET_TYPE_TAG = "PetBunnyToiletType";
    private static final String TOILET_X_TAG = "PetBunnyToiletX";
    private static final String TOILET_Y_TAG = "PetBunnyToiletY";
    private static final String TOILET_Z_TAG = "PetBunnyToiletZ";
    private static final String TOILET_USE_TICKS_TAG = "PetBunnyToiletUseTicks";
    private static final String TOILET_TRAVEL_TICKS_TAG = "PetBunnyToiletTravelTicks";

    private static final int MIN_URINE_TICKS = 12000;
    private static final int RANDOM_URINE_TICKS = 12000;
    /**
     * Waste type codes stored under TOILET_TYPE_TAG; any other value is handled as poop by
     * placeWasteOnGround and resetAfterWaste.
     */
    private static final int WASTE_URINE = 1;
    private static final int WASTE_POOP = 2;
    private static final int TOILET_SEARCH_RANGE = 15;
    private static final int TOILET_VERTICAL_SEARCH_RANGE = 10;
    private static final int TOILET_USE_TICKS = 60;
    private static final int TOILET_TRAVEL_TIMEOUT = 400;
    private static final double TOILET_TARGET_Y_OFFSET = 0.171875;

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!RabbitConfig.URINE_ENABLED || !(event.getEntity() instanceof Rabbit rabbit)) {
            return;
        }

        if (rabbit.m_9236_().f_46443_ || rabbit.m_6162_()) {
            return;
        }

        CompoundTag data = rabbit.getPersistentData();
        // A true result means the tick was spent on a toilet visit, so the countdowns stay frozen
        // for the whole trip.
        if (tickToiletUse(rabbit, data)) {
            return;
        }

        // A rabbit missing either counter, for example one never seen before, gets fresh staggered
        // cooldowns and waits a tick before counting.
        if (!data.m_128425_(URINE_TICKS_TAG, 3) || !data.m_128425_(POOP_TICKS_TAG, 3)) {
            resetWasteCooldowns(rabbit);
            return;
        }

        int urineTicks = data.m_128451_(URINE_TICKS_TAG) - 1;
        int poopTicks = data.m_128451_(POOP_TICKS_TAG) - 1;

        // Urine is checked first, so if both counters hit zero on the same tick, resetAfterUrine
        // also overwrites the poop counter and the due poop is pushed back by half a cycle.
        if (urineTicks <= 0) {
            if (tryStartToiletUse(rabbit, WASTE_URINE, poopTicks)) {
                return;
            }
            // Counters are reset even when placeUrine places nothing, so a blocked spot skips that
            // waste event rather than retrying every tick.
            placeUrine(rabbit);
            resetAfterUrine(rabbit, data);
        } else if (poopTicks <= 0) {
            if (tryStartToiletUse(rabbit, WASTE_POOP, urineTicks)) {
                return;
            }
            placePoop(rabbit);
            resetAfterPoop(rabbit, data, urineTicks);
        } else {
            data.m_128405_(URINE_TICKS_TAG, urineTicks);
            data.m_128405_(POOP_TICKS_TAG, poopTicks);
        }
    }

    /**
     * True while a toilet visit is recorded, including the walk there.
     */
    public static boolean isUsingToilet(Rabbit rabbit) {
        return rabbit.getPersistentData().m_128425_(TOILET_TYPE_TAG, 3);
    }

    /**
     * On success, the due counter is parked at 0 and the other counter is clamped to at least 1.
     * If the visit is later cancelled without releasing waste, the due counter drops to -1 on the
     * next countdown and the waste fires again at once.
     */
    private static boolean tryStartToiletUse(Rabbit rabbit, int type, int otherTicks) {
        if (!canUseToilet(rabbit)) {
            return false;
        }

        BlockPos toiletPos = findNearestToilet(rabbit, type);
        if (toiletPos == null) {
            return false;
        }

        CompoundTag data = rabbit.getPersistentData();
        data.m_128405_(TOILET_TYPE_TAG, type);
        data.m_128405_(TOILET_X_TAG, toiletPos.m_123341_());
        data.m_128405_(TOILET_Y_TAG, toiletPos.m_123342_());
        data.m_128405_(TOILET_Z_TAG, toiletPos.m_123343_());
        data.m_128405_(TOILET_USE_TICKS_TAG, 0);
        data.m_128405_(TOILET_TRAVEL_TICKS_TAG, 0);

        if (type == WASTE_URINE) {
            data.m_128405_(URINE_TICKS_TAG, 0);
            data.m_128405_(POOP_TICKS_TAG, Math.max(1, otherTicks));
        } else {
            data.m_128405_(POOP_TICKS_TAG, 0);
            data.m_128405_(URINE_TICKS_TAG, Math.max(1, otherTicks));
        }

        moveToToilet(rabbit, toiletPos);
        return true;
    }

    private static boolean canUseToilet(Rabbit rabbit) {
        RabbitTameData tameData = RabbitTameData.get(rabbit);
        if (tameData == null || !tameData.isTamed()) {
            return false;
        }

        if (tameData.getMode() != RabbitTameData.PetMode.FREE && tameData.getMode() != RabbitTameData.PetMode.FOLLOW) {
            return false;
        }

        if (tameData.isSleeping() || tameData.isHeadCarried()) {
            return false;
        }

        // All three rabbit checks must pass; the last two require a null result.
        return !rabbit.m_27593_() && rabbit.m_5448_() == null && rabbit.m_21188_() == null;
    }

    /**
     * Scans a box 31 wide on x and z and 21 tall around the rabbit and keeps the closest toilet
     * whose block entity can take this waste type. pos is taken from the loop position before it
     * is kept, because the library's box iteration reuses one mutable position.
     */
    private static BlockPos findNearestToilet(Rabbit rabbit, int type) {
        Level level = rabbit.m_9236_();
        BlockPos center = rabbit.m_20183_();
        BlockPos bestPos = null;
        double bestDist = Double.MAX_VALUE;
        int range = TOILET_SEARCH_RANGE;
        int verticalRange = TOILET_VERTICAL_SEARCH_RANGE;

        for (BlockPos p : BlockPos.m_121940_(
                center.m_7918_(-range, -verticalRange, -range),
                center.m_7918_(range, verticalRange, range))) {
            BlockPos pos = p.m_7949_();
            BlockState state = level.m_8055_(pos);
            if (!BunnyToiletBlock.isToilet(state)) {
                continue;
            }

            if (!(level.m_7702_(pos) instanceof BunnyToiletBlockEntity toilet)) {
                continue;
            }

            if ((type == WASTE_URINE && !toilet.canAddUrine()) || (type == WASTE_POOP && !toilet.canAddPoop())) {
                continue;
            }

            double dist = rabbit.m_20238_(Vec3.m_82512_(pos));
            // Cuts the box corners to a radius of 15 (squared 225). A toilet 12 east and 10 north
            // gives about 144 + 100 = 244 and is skipped.
            if (dist > range * range) {
                continue;
            }
            if (dist < bestDist) {
                bestDist = dist;
                bestPos = pos;
            }
        }

        return bestPos;
    }

    /**
     * Returns false after clearing the visit when the rabbit may no longer use toilets, the block
     * entity is gone, or the toilet is full. The caller then resumes normal countdown on the same
     * tick.
     */
    private static boolean tickToiletUse(Rabbit rabbit, CompoundTag data) {
        if (!data.m_128425_(TOILET_TYPE_TAG, 3)) {
            return false;
        }

        int type = data.m_128451_(TOILET_TYPE_TAG);
        BlockPos toiletPos = new BlockPos(
                data.m_128451_(TOILET_X_TAG),
                data.m_128451_(TOILET_Y_TAG),
                data.m_128451_(TOILET_Z_TAG));

        if (!canUseToilet(rabbit)) {
            clearToiletUse(data);
            return false;
        }

        if (!(rabbit.m_9236_().m_7702_(toiletPos) instanceof BunnyToiletBlockEntity toilet)) {
            clearToiletUse(data);
            return false;
        }

        if (type == WASTE_URINE && !toilet.canAddUrine()) {
            clearToiletUse(data);
            return false;
        }
        if (type == WASTE_POOP && !toilet.canAddPoop()) {
            clearToiletUse(data);
            return false;
        }

        if (!isOnToilet(rabbit, toiletPos)) {
            // The use counter is zeroed whenever the rabbit is off the toilet, so the 60 use ticks
            // must be spent there without a break.
            int travelTicks = data.m_128451_(TOILET_TRAVEL_TICKS_TAG) + 1;
            data.m_128405_(TOILET_TRAVEL_TICKS_TAG, travelTicks);
            data.m_128405_(TOILET_USE_TICKS_TAG, 0);

            // After 400 ticks off target, the rabbit gives up and releases the waste where it
            // stands.
            if (travelTicks > TOILET_TRAVEL_TIMEOUT) {
                clearToiletUse(data);
                placeWasteOnGround(rabbit, type);
                resetAfterWaste(rabbit, data, type);
                return true;
            }

            // Re-paths when navigation has finished or every tenth tick, so a target the rabbit
            // drifted from is picked up again.
            if (rabbit.m_21573_().m_26571_() || rabbit.f_19797_ % 10 == 0) {
                moveToToilet(rabbit, toiletPos);
            }
            rabbit.m_21563_().m_24946_(
                    toiletPos.m_123341_() + 0.5,
                    toiletPos.m_123342_() + TOILET_TARGET_Y_OFFSET,
                    toiletPos.m_123343_() + 0.5);
            return true;
        }

        // Once on the toilet, movement is stopped and horizontal velocity zeroed, keeping vertical
        // velocity, so the rabbit stays within isOnToilet's bounds for the use period.
        rabbit.m_21573_().m_26573_();
        rabbit.m_20334_(0.0, rabbit.m_20184_().f_82480_, 0.0);
        rabbit.m_21563_().m_24946_(
                toiletPos.m_123341_() + 0.5,
                toiletPos.m_123342_() + TOILET_TARGET_Y_OFFSET,
                toiletPos.m_123343_() + 0.5);

        int useTicks = data.m_128451_(TOILET_USE_TICKS_TAG) + 1;
        if (useTicks < TOILET_USE_TICKS) {
            data.m_128405_(TOILET_USE_TICKS_TAG, useTicks);
            return true;
        }

        boolean stored = type == WASTE_URINE ? toilet.addUrine() : toilet.addPoop();
        // Cleared before the reset; resetAfterWaste reads only the urine counter, which
        // clearToiletUse leaves alone.
        clearToiletUse(data);

        // A failed add, such as the toilet filling during the use period, falls back to ground
        // placement so the waste is still released.
        if (stored) {
            resetAfterWaste(rabbit, data, type);
        } else {
            placeWasteOnGround(rabbit, type);
            resetAfterWaste(rabbit, data, type);
        }
        return true;
    }

    private static void moveToToilet(Rabbit rabbit, BlockPos pos) {
        rabbit.m_21573_().m_26519_(
                pos.m_123341_() + 0.5,
                pos.m_123342_() + TOILET_TARGET_Y_OFFSET,
                pos.m_123343_() + 0.5,
                0.9);
    }

    /**
     * Horizontal distance to the block's x/z centre must be within 0.7 and vertical distance to
     * the target height within 0.85. For example, offsets of 0.5 and 0.4 give 0.25 + 0.16 = 0.41 ≤
     * 0.49, which counts as on the toilet.
     */
    private static boolean isOnToilet(Rabbit rabbit, BlockPos pos) {
        double dx = rabbit.m_20185_() - (pos.m_123341_() + 0.5);
        double dz = rabbit.m_20189_() - (pos.m_123343_() + 0.5);
        double dy = Math.abs(rabbit.m_20186_() - (pos.m_123342_() + TOILET_TARGET_Y_OFFSET));
        return dx * dx + dz * dz <= 0.7 * 0.7 && dy <= 0.85;
    }

    private static void placeWasteOnGround(Rabbit rabbit, int type) {
        if (type == WASTE_URINE) {
            placeUrine(rabbit);
        } else {
            placePoop(rabbit);
        }
    }

    private static void resetAfterWaste(Rabbit rabbit, CompoundTag data, int type) {
        if (type == WASTE_URINE) {
            resetAfterUrine(rabbit, data);
        } else {
            // For poop, the urine counter is kept as stored. During a toilet visit it holds the
            // clamped value written at start, so the urine countdown was paused for the trip.
            resetAfterPoop(rabbit, data, data.m_128451_(URINE_TICKS_TAG));
        }
    }

    /**
     * A new interval of 16000 gives urine 16000 and poop 8000, placing poop halfway through the
     * next cycle.
     */
    private static void resetAfterUrine(Rabbit rabbit, CompoundTag data) {
        int interval = nextWasteInterval(rabbit);
        data.m_128405_(CYCLE_TICKS_TAG, interval);
        data.m_128405_(URINE_TICKS_TAG, interval);
        data.m_128405_(POOP_TICKS_TAG, interval / 2);
    }

    private static void resetAfterPoop(Rabbit rabbit, CompoundTag data, int urineTicks) {
        // Reuses the cycle length drawn at the last urine reset, clamped to at least 1, so poop
        // keeps the same rhythm. It draws a new length only if none is stored.
        int interval = data.m_128425_(CYCLE_TICKS_TAG, 3)
                ? Math.max(1, data.m_128451_(CYCLE_TICKS_TAG))
                : nextWasteInterval(rabbit);
        data.m_128405_(POOP_TICKS_TAG, interval);
        data.m_128405_(URINE_TICKS_TAG, Math.max(1, urineTicks));
    }

    private static void clearToiletUse(CompoundTag data) {
        data.m_128473_(TOILET_TYPE_TAG);
        data.m_128473_(TOILET_X_TAG);
        data.m_128473_(TOILET_Y_TAG);
        data.m_128473_(TOILET_Z_TAG);
        data.m_128473_(TOILET_USE_TICKS_TAG);
        data.m_128473_(TOILET_TRAVEL_TICKS_TAG);
    }

    private static void placeUrine(Rabbit rabbit) {
        Level level = rabbit.m_9236_();
        BlockPos pos = rabbit.m_20183_();
        BlockState state = ModBlocks.BUNNY_URINE.get().m_49966_();

        // An existing urine or poop block is never replaced by another.
        if (isWasteBlock(level.m_8055_(pos))) {
            return;
        }

        // Places only when both checks at pos pass; otherwise nothing is placed and no other
        // position is tried.
        if (level.m_8055_(pos).m_247087_() && state.m_60710_(level, pos)) {
            level.m_7731_(pos, state, 3);
            return;
        }

    }

    private static void placePoop(Rabbit rabbit) {
        Level level = rabbit.m_9236_();
        BlockPos pos = rabbit.m_20183_();
        BlockState state = ModBlocks.BUNNY_POOP.get().m_49966_();

        if (isWasteBlock(level.m_8055_(pos))) {
            return;
        }

        if (level.m_8055_(pos).m_247087_() && state.m_60710_(level, pos)) {
            level.m_7731_(pos, state, 3);
            return;
        }

    }

    private static boolean isWasteBlock(BlockState state) {
        return state.m_60713_(ModBlocks.BUNNY_URINE.get()) || state.m_60713_(ModBlocks.BUNNY_POOP.get());
    }

    /**
     * Used for rabbits without counters. Poop is set one and a half intervals out, e.g. 16000
     * gives urine 16000 and poop 24000, so the two first fall due at different times.
     */
    private static void resetWasteCooldowns(Rabbit rabbit) {
        int interval = nextWasteInterval(rabbit);
        CompoundTag data = rabbit.getPersistentData();
        data.m_128405_(CYCLE_TICKS_TAG, interval);
        data.m_128405_(URINE_TICKS_TAG, interval);
        data.m_128405_(POOP_TICKS_TAG, interval + interval / 2);
    }

    /**
     * MIN_URINE_TICKS plus a random draw bounded by RANDOM_URINE_TICKS + 1. A draw of 5000 gives
     * 17000 ticks.
     */
    private static int nextWasteInterval(Rabbit rabbit) {
        return MIN_URINE_TICKS + rabbit.m_217043_().m_188503_(RANDOM_URINE_TICKS + 1);
    }
}
