/*
 * A rabbit subclass that copies per-rabbit tame data, looked up through RabbitTameData, into four
 * synced values for rendering: a backpack flag, a berserk render level and an aggressive intensity
 * (both clamped to 0–10), and a hit counter that wraps at 256. On the server, each tick recomputes
 * the berserk and aggressive values from that data, and every 20th tick recomputes the backpack
 * flag. Tamed rabbits keep armor in their tame data, ignore the wild flee goals, and pass
 * breeding, interactions and renames to BabyRabbitHandler, InteractionHandler and
 * RabbitIdentityService. assistOneBlockStepNavigation is a separate entry point that makes a
 * grounded, stalled rabbit hop onto a one-block ledge ahead of it.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.config.StarbondBalance;
import com.valbetor.petrabbit.handler.BabyRabbitHandler;
import com.valbetor.petrabbit.handler.InteractionHandler;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PetRabbitEntity extends Rabbit {
    /**
     * True only while applyStoredPetName runs, so the name override skips RabbitIdentityService
     * and a name loaded from tame data is not handled again as a new rename.
     */
    private boolean applyingStoredPetName;
    @Nullable
    private ServerPlayer pendingNameTagOwner;
    /**
     * Used as both the walk and the sprint speed of every flee goal added in m_8099_.
     */
    private static final double WILD_FLEE_SPEED = 3.52;
    /**
     * Each accessor's generic type (Boolean or Integer) matches the serializer passed with it, so
     * reads and writes keep that type.
     */
    private static final EntityDataAccessor<Boolean> HAS_BACKPACK =
            SynchedEntityData.m_135353_(PetRabbitEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> BRAVE_BERSERK_LEVEL =
            SynchedEntityData.m_135353_(PetRabbitEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> AGGRESSIVE_VISUAL_INTENSITY =
            SynchedEntityData.m_135353_(PetRabbitEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Incremented by triggerAggressiveHitPulse and masked to 0–255, so it wraps from 255 back to
     * 0.
     */
    private static final EntityDataAccessor<Integer> AGGRESSIVE_HIT_PULSE =
            SynchedEntityData.m_135353_(PetRabbitEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Calls left before another hop may fire. It is set to 18 after a hop and counted down only on
     * calls that are not blocked by tame-data state.
     */
    private int stepAssistCooldown;
    /**
     * Consecutive calls on which the rabbit moved no more than 0.02 blocks horizontally. A hop is
     * tried on the 6th.
     */
    private int stepAssistStillTicks;
    /**
     * NaN means no position has been sampled yet, so the first qualifying call only records the
     * position.
     */
    private double lastStepAssistX = Double.NaN;
    private double lastStepAssistZ = Double.NaN;

    public PetRabbitEntity(EntityType<? extends Rabbit> type, Level level) {
        super(type, level);
        // Every pet rabbit is created with the WHITE variant, whatever the parent constructor
        // chose.
        this.m_28464_(Rabbit.Variant.WHITE);
    }

    /**
     * Adds the four synced values after the parent's entries, with defaults of no backpack and all
     * levels at zero.
     */
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HAS_BACKPACK, false);
        this.f_19804_.m_135372_(BRAVE_BERSERK_LEVEL, 0);
        this.f_19804_.m_135372_(AGGRESSIVE_VISUAL_INTENSITY, 0);
        this.f_19804_.m_135372_(AGGRESSIVE_HIT_PULSE, 0);
    }

    public boolean hasBunnyBackpack() {
        return this.f_19804_.m_135370_(HAS_BACKPACK);
    }

    public void setBunnyBackpackVisible(boolean value) {
        this.f_19804_.m_135381_(HAS_BACKPACK, value);
    }

    public void syncBackpackState() {
        com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.get(this);
        this.syncBackpackState(data);
    }

    /**
     * Missing tame data counts as having no backpack.
     */
    private void syncBackpackState(@Nullable com.valbetor.petrabbit.entity.RabbitTameData data) {
        this.setBunnyBackpackVisible(data != null && data.hasBackpack());
    }

    public int getBraveBerserkRenderLevel() {
        return this.f_19804_.m_135370_(BRAVE_BERSERK_LEVEL);
    }

    public void setBraveBerserkRenderLevel(int level) {
        // Out-of-range input is clamped rather than rejected: 12 becomes 10 and -3 becomes 0.
        this.f_19804_.m_135381_(BRAVE_BERSERK_LEVEL, Math.max(0, Math.min(10, level)));
    }

    public void syncBraveBerserkState() {
        com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.get(this);
        this.syncBraveBerserkState(data);
    }

    /**
     * The level shows while charging, but only until the charge tick count passes
     * StarbondBalance.braveBerserkTransformTicks, and again once the berserk state is active. A
     * charge that has run past that limit without becoming active renders 0.
     */
    private void syncBraveBerserkState(@Nullable com.valbetor.petrabbit.entity.RabbitTameData data) {
        boolean transforming = data != null && data.isBraveBerserkCharging()
                && data.getBraveBerserkChargeTicks() <= StarbondBalance.braveBerserkTransformTicks();
        boolean transformed = data != null && data.isBraveBerserkActive();
        this.setBraveBerserkRenderLevel(!transforming && !transformed
                ? 0 : StarbondBalance.level(data));
    }

    public int getAggressiveVisualIntensity() {
        return this.f_19804_.m_135370_(AGGRESSIVE_VISUAL_INTENSITY);
    }

    public void setAggressiveVisualIntensity(int intensity) {
        this.f_19804_.m_135381_(AGGRESSIVE_VISUAL_INTENSITY, Math.max(0, Math.min(10, intensity)));
    }

    public int getAggressiveHitPulse() {
        return this.f_19804_.m_135370_(AGGRESSIVE_HIT_PULSE);
    }

    public void triggerAggressiveHitPulse() {
        this.f_19804_.m_135381_(AGGRESSIVE_HIT_PULSE, this.getAggressiveHitPulse() + 1 & 255);
    }

    public void syncAggressiveVisualState() {
        com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.get(this);
        this.syncAggressiveVisualState(data);
    }

    /**
     * Intensity is the larger of two progress ratios scaled to 0–10. For example, growMax 20 and
     * bonus health 5 give 0.25, and stacks max(3, 1) = 3 give 0.3, so round(3.0) = 3. Clamping
     * growMax to at least 1 keeps the divisor positive. The setter caps values that stack counts
     * push above 10.
     */
    private void syncAggressiveVisualState(@Nullable com.valbetor.petrabbit.entity.RabbitTameData data) {
        if (data != null && data.getPersonality() == com.valbetor.petrabbit.entity.RabbitTameData.RabbitPersonality.AGGRESSIVE) {
            float growMax = Math.max(1.0F, RabbitConfig.getEffectiveAggressiveGrowMax(data));
            float healthProgress = Math.min(1.0F, data.getAggressiveBonusHealth() / growMax);
            float stackProgress = (float)Math.max(data.getAggressiveAttackSpeedStacks(), data.getAggressiveMoveSpeedStacks()) / 10.0F;
            int intensity = Math.round(Math.max(healthProgress, stackProgress) * 10.0F);
            // During combat the rabbit shows at least level 1, even with no growth yet.
            if (data.getCombatTicks() > 0) {
                intensity = Math.max(1, intensity);
            }

            this.setAggressiveVisualIntensity(intensity);
        } else {
            this.setAggressiveVisualIntensity(0);
        }
    }

    /**
     * For tamed rabbits the armor list comes from tame-data slots in the order 3, 2, 1, 0, which
     * bunnyArmorSlot maps to feet, legs, chest, head.
     */
    public Iterable<ItemStack> m_6168_() {
        com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.getIfExists(this);
        if (data != null && data.isTamed()) {
            return List.of(data.getArmor(3), data.getArmor(2), data.getArmor(1), data.getArmor(0));
        } else {
            return super.m_6168_();
        }
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.getIfExists(this);
        int armorSlot = bunnyArmorSlot(slot);
        return data != null && data.isTamed() && armorSlot >= 0 ? data.getArmor(armorSlot) : super.m_6844_(slot);
    }

    /**
     * On a tamed rabbit, armor placed in any of the four armor slots is stored in tame data and
     * stats are recomputed at once through RabbitConfig.applyStats. Hand slots and untamed rabbits
     * use the parent's storage.
     */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.getIfExists(this);
        int armorSlot = bunnyArmorSlot(slot);
        if (data != null && data.isTamed() && armorSlot >= 0) {
            data.setArmor(armorSlot, stack);
            RabbitConfig.applyStats(this, data);
        } else {
            super.m_8061_(slot, stack);
        }
    }

    /**
     * Maps HEAD, CHEST, LEGS and FEET to tame-data indices 0–3. Any other slot gives -1, which
     * callers treat as "use the parent's equipment".
     */
    private static int bunnyArmorSlot(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> 0;
            case CHEST -> 1;
            case LEGS -> 2;
            case FEET -> 3;
            default -> -1;
        };
    }

    /**
     * Tame data is read only on the server. The client sees only the synced values that these
     * calls write.
     */
    public void m_8119_() {
        super.m_8119_();
        com.valbetor.petrabbit.entity.RabbitTameData data = null;
        if (!this.m_9236_().f_46443_) {
            data = com.valbetor.petrabbit.entity.RabbitTameData.getIfExists(this);
        }

        // The backpack flag is refreshed every 20 ticks. The berserk and aggressive visuals below
        // are refreshed every tick.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
            this.syncBackpackState(data);
        }

        if (!this.m_9236_().f_46443_) {
            this.syncBraveBerserkState(data);
            this.syncAggressiveVisualState(data);
        }
    }

    /**
     * Only the backpack flag is saved. The other synced values are always derived again from tame
     * data.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PetRabbitHasBackpack", this.hasBunnyBackpack());
    }

    /**
     * Render levels are reset to 0 on load and are filled in again by the next server tick.
     */
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setBunnyBackpackVisible(tag.m_128471_("PetRabbitHasBackpack"));
        this.setBraveBerserkRenderLevel(0);
        this.setAggressiveVisualIntensity(0);
    }

    /**
     * All four goals have priority 1: monsters within 8 blocks, and wolves, cats and ocelots
     * within 10. WildFleeGoal turns each of them off once the rabbit is tamed.
     */
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new WildFleeGoal<>(this, Monster.class, 8.0F, WILD_FLEE_SPEED, WILD_FLEE_SPEED));
        this.f_21345_.m_25352_(1, new WildFleeGoal<>(this, Wolf.class, 10.0F, WILD_FLEE_SPEED, WILD_FLEE_SPEED));
        this.f_21345_.m_25352_(1, new WildFleeGoal<>(this, Cat.class, 10.0F, WILD_FLEE_SPEED, WILD_FLEE_SPEED));
        this.f_21345_.m_25352_(1, new WildFleeGoal<>(this, Ocelot.class, 10.0F, WILD_FLEE_SPEED, WILD_FLEE_SPEED));
    }

    public boolean m_7848_(Animal partner) {
        return BabyRabbitHandler.canPetMate(this, partner);
    }

    /**
     * Only this single item counts as breeding food.
     */
    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(Items.f_42677_);
    }

    /**
     * BabyRabbitHandler chooses the offspring. If it returns null, a fresh entity of this rabbit's
     * own type is created and cast to PetRabbitEntity.
     */
    public Rabbit m_142606_(ServerLevel level, AgeableMob parent) {
        PetRabbitEntity baby = BabyRabbitHandler.createBaby(level, this, parent);
        if (baby == null) {
            baby = (PetRabbitEntity)this.m_6095_().m_20615_(level);
        }

        return baby;
    }

    public static EntityType<? extends Rabbit> babyType(PetRabbitEntity first, AgeableMob second) {
        return BabyRabbitHandler.randomBabyType(first, second);
    }

    /**
     * Handlers are tried in order: a removed rabbit returns early, then the held item's own entity
     * interaction, then InteractionHandler when tame data exists, and the parent's interaction
     * only when no earlier step produced a result that m_19077_ accepts.
     */
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (this.m_213877_()) {
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        } else {
            ItemStack held = player.m_21120_(hand);
            InteractionResult itemResult = held.m_41647_(player, this, hand);
            if (itemResult.m_19077_()) {
                return itemResult;
            } else {
                com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.get(this);
                if (data == null) {
                    return super.m_6071_(player, hand);
                } else {
                    InteractionResult result = com.valbetor.petrabbit.handler.InteractionHandler.interact(this, player, hand, data);
                    return result.m_19077_() ? result : super.m_6071_(player, hand);
                }
            }
        }
    }

    /**
     * The pending owner is read and cleared before the parent call, so an owner from a name tag
     * never carries over to a later rename. Names applied by applyStoredPetName skip the identity
     * service.
     */
    public void m_6593_(@Nullable Component name) {
        ServerPlayer interactionOwner = this.pendingNameTagOwner;
        this.pendingNameTagOwner = null;
        super.m_6593_(name);
        if (!this.applyingStoredPetName) {
            RabbitIdentityService.acceptEntityName(this, name, interactionOwner);
        }
    }

    public void prepareNameTagSync(ServerPlayer owner) {
        this.pendingNameTagOwner = owner;
    }

    /**
     * Applies a stored name through the parent directly, so the override above does not send it
     * back into RabbitIdentityService. The finally block resets the flag even if applying the name
     * throws.
     */
    public void applyStoredPetName(@Nullable Component name) {
        this.applyingStoredPetName = true;
        try {
            super.m_6593_(name);
            this.m_20340_(false);
        } finally {
            this.applyingStoredPetName = false;
        }

    }

    /**
     * Runs only on the server and does nothing for rabbits that blocksStepAssist rejects. A hop
     * fires only after the rabbit has stayed on the ground, with vertical speed at most 0.02,
     * facing a step, and nearly still for 6 consecutive calls. Any failed condition resets the
     * stillness count and takes a fresh position sample.
     */
    public void assistOneBlockStepNavigation() {
        if (!this.m_9236_().f_46443_) {
            com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.getIfExists(this);
            if (data == null || !blocksStepAssist(data)) {
                if (this.stepAssistCooldown > 0) {
                    --this.stepAssistCooldown;
                }

                // Cooldown, the m_26571_ navigation check and the m_20069_ check each cancel the
                // attempt and restart the count.
                if (this.stepAssistCooldown > 0 || this.m_21573_().m_26571_() || this.m_20069_()) {
                    this.resetStepAssistState();
                } else if (this.m_20096_() && !(Math.abs(this.m_20184_().f_82480_) > 0.02)) {
                    StepAhead step = this.findStepAhead();
                    if (step == null) {
                        this.resetStepAssistState();
                    } else if (Double.isNaN(this.lastStepAssistX)) {
                        this.lastStepAssistX = this.m_20185_();
                        this.lastStepAssistZ = this.m_20189_();
                    } else {
                        double dx = this.m_20185_() - this.lastStepAssistX;
                        double dz = this.m_20189_() - this.lastStepAssistZ;
                        this.lastStepAssistX = this.m_20185_();
                        this.lastStepAssistZ = this.m_20189_();
                        // The threshold 4.0E-4 is the square of 0.02 blocks. For example, drifting
                        // 0.01 blocks per call gives 1.0E-4, which counts as still, so the 6th
                        // such call tries a hop.
                        if (dx * dx + dz * dz > 4.0E-4) {
                            this.stepAssistStillTicks = 0;
                        } else if (++this.stepAssistStillTicks >= 6) {
                            this.tryStepAssist(step);
                        }
                    }
                } else {
                    this.resetStepAssistState();
                }
            } else {
                this.resetStepAssistState();
            }
        }
    }

    /**
     * Direction comes from horizontal motion. If speed is below 0.01, it comes from the navigation
     * target's block center, and if that is within 0.01 blocks, from the body yaw (yaw 0 gives x =
     * 0, z = 1). The direction is normalized, then probed 0.9 blocks ahead and, failing that, 1.45
     * blocks ahead. Null means no usable direction or no step.
     */
    private StepAhead findStepAhead() {
        Vec3 motion = this.m_20184_();
        double x = motion.f_82479_;
        double z = motion.f_82481_;
        if (x * x + z * z < 1.0E-4) {
            BlockPos target = this.m_21573_().m_26567_();
            if (target != null) {
                x = (double)target.m_123341_() + 0.5 - this.m_20185_();
                z = (double)target.m_123343_() + 0.5 - this.m_20189_();
            }

            if (x * x + z * z < 1.0E-4) {
                double yaw = Math.toRadians((double)this.m_146908_());
                x = -Math.sin(yaw);
                z = Math.cos(yaw);
            }
        }

        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-4) {
            return null;
        } else {
            x /= len;
            z /= len;
            StepAhead close = this.findStepAt(x, z, 0.9);
            if (close != null) {
                return close;
            } else {
                StepAhead far = this.findStepAt(x, z, 1.45);
                return far != null ? far : null;
            }
        }
    }

    /**
     * A step exists when the block at foot height at that distance has collision and the block
     * above it passes canStandAt.
     */
    private StepAhead findStepAt(double x, double z, double distance) {
        BlockPos ahead = BlockPos.m_274561_(this.m_20185_() + x * distance, this.m_20186_(), this.m_20189_() + z * distance);
        BlockState aheadState = this.m_9236_().m_8055_(ahead);
        if (aheadState.m_60812_(this.m_9236_(), ahead).m_83281_()) {
            return null;
        } else {
            BlockPos stand = ahead.m_7494_();
            return !this.canStandAt(stand) ? null : new StepAhead(stand);
        }
    }

    /**
     * The hop is only tried when the horizontal distance to the stand position is between 0.05 and
     * 2.25 blocks. It sets jumping, gives 0.3 horizontal speed toward the target and 0.52 upward,
     * then starts an 18-call cooldown.
     */
    private boolean tryStepAssist(StepAhead step) {
        Vec3 toStep = Vec3.m_82512_(step.stand()).m_82546_(this.m_20182_());
        double len = Math.sqrt(toStep.f_82479_ * toStep.f_82479_ + toStep.f_82481_ * toStep.f_82481_);
        if (!(len < 0.05) && !(len > 2.25)) {
            this.m_6862_(true);
            this.m_20334_(toStep.f_82479_ / len * 0.3, 0.52, toStep.f_82481_ / len * 0.3);
            this.stepAssistCooldown = 18;
            this.resetStepAssistState();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sleeping, or any of the listed action type codes, suppresses the step assist and resets its
     * state.
     */
    private static boolean blocksStepAssist(com.valbetor.petrabbit.entity.RabbitTameData data) {
        return data.isSleeping()
                || data.getActionType() == 1
                || data.getActionType() == 2
                || data.getActionType() == 3
                || data.getActionType() == 11
                || data.getActionType() == 10;
    }

    /**
     * A stand spot needs no fluid, empty collision at the spot and the block above it (two blocks
     * of clearance), and a block below whose top face passes m_60783_ for Direction.UP.
     */
    private boolean canStandAt(BlockPos pos) {
        if (!this.m_9236_().m_6425_(pos).m_76178_()) {
            return false;
        } else if (!this.m_9236_().m_8055_(pos).m_60812_(this.m_9236_(), pos).m_83281_()) {
            return false;
        } else {
            BlockPos above = pos.m_7494_();
            if (!this.m_9236_().m_8055_(above).m_60812_(this.m_9236_(), above).m_83281_()) {
                return false;
            } else {
                BlockPos below = pos.m_7495_();
                BlockState belowState = this.m_9236_().m_8055_(below);
                return belowState.m_60783_(this.m_9236_(), below, Direction.UP);
            }
        }
    }

    /**
     * Stillness is then measured from the current position instead of an older sample.
     */
    private void resetStepAssistState() {
        this.stepAssistStillTicks = 0;
        this.lastStepAssistX = this.m_20185_();
        this.lastStepAssistZ = this.m_20189_();
    }

    /**
     * Both the start check and the continue check return false for tamed rabbits, so taming also
     * stops a flee that is already running.
     */
    static class WildFleeGoal<T extends LivingEntity> extends AvoidEntityGoal<T> {
        private final PetRabbitEntity rabbit;

        WildFleeGoal(PetRabbitEntity rabbit, Class<T> fleeFrom, float distance, double walkSpeed, double sprintSpeed) {
            super(rabbit, fleeFrom, distance, walkSpeed, sprintSpeed);
            this.rabbit = rabbit;
        }

        public boolean m_8036_() {
            com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.get(this.rabbit);
            return data != null && data.isTamed() ? false : super.m_8036_();
        }

        public boolean m_8045_() {
            com.valbetor.petrabbit.entity.RabbitTameData data = com.valbetor.petrabbit.entity.RabbitTameData.get(this.rabbit);
            return data != null && data.isTamed() ? false : super.m_8045_();
        }
    }

    /**
     * Holds the position the rabbit would stand on, which is the block above the obstacle.
     */
    private static record StepAhead(BlockPos stand) {
    }
}
