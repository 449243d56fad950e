package com.valbetor.petrabbit.entity;
import com.valbetor.petrabbit.block.BunnyHutchBlock;
import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.EnumSet;
import java.util.UUID;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1352;
import net.minecraft.class_1463;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class PetRabbitEntity extends class_1463 {
    public enum PetMode {
        FREE, FOLLOW, STAY
    }

    public enum RabbitPersonality {
        CAUTIOUS(2.0f, 16.0f, 0.15D, 15),
        GENTLE(2.0f, 16.0f, 0.15D, 15),
        CURIOUS(2.0f, 16.0f, 0.15D, 15),
        BRAVE(5.0f, 24.0f, 0.15D, 15),
        LUCKY(2.0f, 16.0f, 0.15D, 15),
        LAZY(2.0f, 20.0f, 0.13D, 20),
        AGGRESSIVE(6.0f, 16.0f, 0.16D, 12),
        WEIRD(3.0f, 16.0f, 0.15D, 20);

        private final float baseDamage;
        private final float baseHealth;
        private final double baseSpeed;
        private final int attackCooldown;

        RabbitPersonality(float baseDamage, float baseHealth, double baseSpeed, int attackCooldown) {
            this.baseDamage = baseDamage;
            this.baseHealth = baseHealth;
            this.baseSpeed = baseSpeed;
            this.attackCooldown = attackCooldown;
        }

        public float getBaseDamage() {
            return baseDamage;
        }

        public int getAttackCooldown() {
            return attackCooldown;
        }

        // Each rabbit variant has a fixed personality; unknown types default to GENTLE.
        private static RabbitPersonality forRabbitType(class_1299<?> type) {
            if (type == ModEntities.PET_RABBIT) {
                return CAUTIOUS;
            }
            if (type == ModEntities.BLACK_PET_RABBIT) {
                return GENTLE;
            }
            if (type == ModEntities.YELLOW_PET_RABBIT) {
                return CURIOUS;
            }
            if (type == ModEntities.SMALL_WHITE_PET_RABBIT) {
                return LUCKY;
            }
            if (type == ModEntities.YELLOW_GRAY_PET_RABBIT) {
                return LAZY;
            }
            if (type == ModEntities.GOLDEN_PET_RABBIT) {
                return AGGRESSIVE;
            }
            if (type == ModEntities.BLUE_PET_RABBIT) {
                return BRAVE;
            }
            if (type == ModEntities.WHITE_GRAY_PET_RABBIT) {
                return WEIRD;
            }
            return GENTLE;
        }
    }

    private static final class WildFleeGoal<T extends class_1309> extends class_1338<T> {
        private final PetRabbitEntity rabbit;

        private WildFleeGoal(PetRabbitEntity rabbit, Class<T> fleeFromType, float distance, double slowSpeed, double fastSpeed) {
            super(rabbit, fleeFromType, distance, slowSpeed, fastSpeed);
            this.rabbit = rabbit;
        }

        @Override
        public boolean method_6264() {
            // Only untamed rabbits flee; once tamed, this goal neither starts nor keeps running.
            return !rabbit.tamed && super.method_6264();
        }

        @Override
        public boolean method_6266() {
            return !rabbit.tamed && super.method_6266();
        }
    }

    private boolean tamed;
    private UUID ownerUuid;
    private PetMode mode = PetMode.FREE;
    private int actionType;
    private int actionTicks;
    private int actionCooldownTicks;
    private boolean sleeping;
    private boolean sleepingInHutch;
    private class_2338 hutchPos;
    private int forageSearchCooldown;
    private class_2338 forageTarget;
    private int forageEatTimer;
    private int forageFoodType;
    private int forageStuckTicks;
    private double lastForageX;
    private double lastForageZ;
    private int combatAttackCooldown;
    private int combatLungeCooldown;
    private int combatTicks;
    private int braveBerserkChargeTicks;

    private final class PetRabbitStayGoal extends class_1352 {
        private PetRabbitStayGoal() {
            // Claims movement, look and jump, so no other goal wanting those controls runs while
            // the pet is told to stay.
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            return tamed && mode == PetMode.STAY;
        }

        @Override
        public boolean method_6266() {
            return method_6264();
        }

        @Override
        public void method_6268() {
            // Only horizontal velocity is zeroed and vertical is kept, so a staying rabbit still
            // falls and lands.
            method_5942().method_6340();
            method_18800(0.0, method_18798().field_1351, 0.0);
            if (sleeping) {
                // While asleep, head and body yaw are pinned to the current facing so the rabbit
                // does not turn in place.
                method_5847(method_36454());
                field_6283 = method_36454();
            }
        }
    }

    private final class PetRabbitFreeGoal extends class_1352 {
        private PetRabbitFreeGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
        }

        @Override
        public boolean method_6264() {
            return !isUsingToilet() && tamed && mode == PetMode.FREE && !method_6479();
        }

        @Override
        public boolean method_6266() {
            return method_6264();
        }

        @Override
        public void method_6269() {
            resetFreeMovementState();
        }

        @Override
        public void method_6268() {
            tickFreeMode();
        }
    }

    private final class PetRabbitFollowGoal extends class_1352 {
        private class_3222 owner;
        private int pathTimer;
        private int jumpCooldown;

        private PetRabbitFollowGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
        }

        @Override
        public boolean method_6264() {
            if (isUsingToilet() || !tamed || mode != PetMode.FOLLOW || method_6479() || ownerUuid == null) {
                return false;
            }
            owner = getActionOwner();
            // Squared distances: it starts beyond 4 blocks (16) but keeps following until within
            // about 3.16 blocks (10). The gap stops it toggling on and off at one distance.
            return owner != null && method_5858(owner) > 16.0D;
        }

        @Override
        public boolean method_6266() {
            return owner != null
                    && owner.method_5805()
                    && !isUsingToilet()
                    && tamed
                    && mode == PetMode.FOLLOW
                    && !method_6479()
                    && method_5858(owner) > 10.0D;
        }

        @Override
        public void method_6269() {
            pathTimer = 0;
            jumpCooldown = 0;
        }

        @Override
        public void method_6270() {
            owner = null;
        }

        @Override
        public void method_6268() {
            if (owner == null) {
                return;
            }
            // Re-pathing runs every 10 ticks, not every tick.
            if (--pathTimer <= 0) {
                pathTimer = 10;
                double distanceSq = method_5858(owner);
                // Beyond 15 blocks (225 squared) it teleports instead of walking. Returning skips
                // this tick's jump logic.
                if (distanceSq > 225.0D) {
                    teleportNearOwner(owner);
                    return;
                }
                PetRabbitSettings settings = serverSettings();
                // Without settings the speed is a fixed 3.1. Beyond 10 blocks (100 squared) the
                // far speed is used.
                double speed = settings == null ? 3.1D
                        : distanceSq > 100.0D
                        ? settings.getFollowSpeedFar()
                        : settings.getFollowSpeedNear();
                method_5942().method_6335(owner, speed);
                method_5988().method_6226(owner, 10.0f, method_5986());
            }

            // Hops only when nearly at rest vertically and out of water. The delay is 6 to 8
            // ticks, and 60% of those checks jump, with horizontal speed scaled to 0.325 and a
            // lift of 0.42.
            if (Math.abs(method_18798().field_1351) < 0.01 && !method_5799() && !blocksVoluntaryJump() && --jumpCooldown <= 0) {
                jumpCooldown = 6 + method_6051().method_43048(3);
                if (method_6051().method_43057() < 0.6F) {
                    class_243 velocity = method_18798();
                    method_6100(true);
                    method_18800(velocity.field_1352 * 0.325D, 0.42D, velocity.field_1350 * 0.325D);
                }
            }
        }
    }

    private final class PetRabbitHutchSleepGoal extends class_1352 {
        private int repathTicks;

        private PetRabbitHutchSleepGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            if (!(tamed && mode == PetMode.FREE && !method_6479())) {
                return false;
            }
            // Starting requires being within return range of the bound hutch. Continuing does not,
            // so once it starts the rabbit heads home from any distance until the night condition
            // ends or the hutch is no longer valid.
            if (!(method_37908() instanceof class_3218 serverWorld)
                    || !shouldUseHutchAtNight(serverWorld)
                    || validBoundHutchState(serverWorld) == null) {
                return false;
            }
            return isWithinHutchReturnRange();
        }

        @Override
        public boolean method_6266() {
            if (!(tamed && mode == PetMode.FREE)) {
                return false;
            }
            if (!(method_37908() instanceof class_3218 serverWorld)) {
                return false;
            }
            return shouldUseHutchAtNight(serverWorld) && validBoundHutchState(serverWorld) != null;
        }

        @Override
        public void method_6269() {
            repathTicks = 0;
            if (sleepingInHutch) {
                method_5942().method_6340();
            }
        }

        @Override
        public void method_6270() {
            // A rabbit that never settled gives up its occupant claim on the hutch. A rabbit
            // already asleep inside keeps it.
            if (!sleepingInHutch && method_37908() instanceof class_3218 serverWorld) {
                clearHutchOccupant(serverWorld);
            }
        }

        @Override
        public void method_6268() {
            if (!(method_37908() instanceof class_3218 serverWorld) || hutchPos == null) {
                return;
            }
            class_2680 state = serverWorld.method_8320(hutchPos);
            // The hutch block may have been broken or replaced since binding; then the tick does
            // nothing.
            if (!state.method_27852(ModBlocks.BUNNY_HUTCH)) {
                return;
            }
            class_243 sleep = BunnyHutchBlock.sleepPos(state, hutchPos);

            if (sleepingInHutch) {
                poseSleepingInHutch(state, sleep, false);
                return;
            }

            // Arriving clears navigation and both targets before posing, so nothing pulls the
            // rabbit back out. It also takes ownership of the hutch block entity.
            if (isAtHutchEntryArea()) {
                method_5942().method_6340();
                method_5980(null);
                method_6015(null);
                poseSleepingInHutch(state, sleep, true);
                sleeping = true;
                sleepingInHutch = true;
                actionType = 9;
                actionTicks = 5;
                actionCooldownTicks = 0;
                if (serverWorld.method_8321(hutchPos) instanceof BunnyHutchBlockEntity hutch) {
                    hutch.setOccupant(method_5667());
                }
                return;
            }

            // Re-paths whenever navigation goes idle, otherwise every 20 ticks.
            if (method_5942().method_6357() || --repathTicks <= 0) {
                repathTicks = 20;
                class_243 approach = bestHutchApproach(state, hutchPos);
                method_5942().method_6337(approach.field_1352, approach.field_1351, approach.field_1350, 0.65D);
            }
        }
    }

    private final class PetRabbitEatGrassGoal extends class_1352 {
        private PetRabbitEatGrassGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            // The cooldown is decremented before any other check, so it keeps counting down while
            // the rabbit is ineligible. The search then runs at most once per 20 checks.
            if (--forageSearchCooldown > 0) {
                return false;
            }
            if (isUsingToilet() || !tamed || method_6479() || (mode != PetMode.FREE && mode != PetMode.FOLLOW) || sleeping || actionType != 0) {
                return false;
            }
            forageSearchCooldown = 20;
            // Healthy means above both max minus 2 and 70% of max. With max 16 that is above 14
            // and above 11.2, so 14.5 counts as healthy and forages only if full-health foraging
            // is allowed.
            boolean healthy = method_6032() > method_6063() - 2.0F && method_6032() > method_6063() * 0.7F;
            if (healthy && !canFullHealthForage()) {
                return false;
            }
            findForageTarget();
            return forageTarget != null;
        }

        @Override
        public boolean method_6266() {
            return forageTarget != null
                    && method_5649(forageTarget.method_10263() + 0.5D, forageTarget.method_10264(), forageTarget.method_10260() + 0.5D) <= 36.0D
                    && forageFoodType(method_37908().method_8320(forageTarget)) == forageFoodType;
        }

        @Override
        public void method_6269() {
            // Food types 3 and up take 30 ticks and play no eating action. Lower types take 42
            // ticks and drive action 11 for that long.
            forageEatTimer = forageFoodType >= 3 ? 30 : 42;
            forageStuckTicks = 0;
            lastForageX = method_23317();
            lastForageZ = method_23321();
            if (forageFoodType < 3) {
                actionType = 11;
                actionTicks = forageEatTimer;
            }
        }

        @Override
        public void method_6270() {
            // Action 11 is reset only if this goal still owns it, so an action set elsewhere is
            // not cut short.
            if (actionType == 11) {
                actionType = 0;
                actionTicks = 0;
            }
            clearForageTarget();
        }

        @Override
        public void method_6268() {
            tickForageGoal();
        }
    }

    private final class PetRabbitTreasureGoal extends class_1352 {
        private PetRabbitTreasureGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            // A curious rabbit freezes in place for as long as the eating action (11) runs.
            return tamed && ensurePersonality() == RabbitPersonality.CURIOUS && actionType == 11 && actionTicks > 0;
        }

        @Override
        public boolean method_6266() {
            return method_6264();
        }

        @Override
        public void method_6268() {
            method_5942().method_6340();
            method_18800(0.0, method_18798().field_1351, 0.0);
        }
    }

    private final class PetRabbitCombatGoal extends class_1352 {
        private PetRabbitCombatGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            return canRunCombatGoal();
        }

        @Override
        public boolean method_6266() {
            return canRunCombatGoal();
        }

        @Override
        public void method_6269() {
            combatAttackCooldown = 0;
            combatLungeCooldown = 0;
            // A positive combat counter is kept when the goal restarts; otherwise it starts at 1.
            if (combatTicks <= 0) {
                combatTicks = 1;
            }
        }

        @Override
        public void method_6270() {
            // During a brave berserk charge, stopping the goal only halts movement and keeps the
            // combat target, so the charge is not abandoned.
            if (braveBerserkChargeTicks > 0) {
                method_5942().method_6340();
                method_18800(0.0, method_18798().field_1351, 0.0);
                return;
            }
            clearCombatTarget();
        }

        @Override
        public void method_6268() {
            tickCombatPersonality();
        }
    }

    private final class PetRabbitLazyCropGoal extends class_1352 {
        /**
         * Sets no controls, so it never displaces other goals through control flags.
         */
        @Override
        public boolean method_6264() {
            return canRunLazyCropGoal();
        }

        @Override
        public boolean method_6266() {
            // It never continues, so each start is cut off at the next continuation check.
            return false;
        }

        @Override
        public void method_6268() {
            runLazyCropGoal();
        }
    }

    private final class PetRabbitBreedGoal extends class_1341 {
        private PetRabbitBreedGoal() {
            super(PetRabbitEntity.this, 0.8D);
        }

        @Override
        public boolean method_6264() {
            // Only tamed rabbits take part in breeding.
            return tamed && super.method_6264();
        }

        @Override
        public boolean method_6266() {
            return tamed && super.method_6266();
        }
    }

    private record StepAhead(class_2338 stand) {}

    private record ForagePick(class_2338 pos, int type, double distance) {}

    private enum WeirdGuardKind {
        ZOMBIE,
        SKELETON,
        WITHER_SKELETON,
        IRON_GOLEM
    }

    private enum DimensionTreasure {
        OVERWORLD,
        NETHER,
        END
    }
}
