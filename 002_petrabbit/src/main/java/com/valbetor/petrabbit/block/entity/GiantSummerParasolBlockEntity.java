/*
 * Drives a giant parasol's open and close animation as a step from 0 to 16 that moves one step
 * every two ticks toward the target. Server and client ticks both advance it for prototype states
 * and pass each step change to GiantSummerParasolBlock.updatePrototypeCollisionState. The server
 * also runs a one-time canopy collision check after load, and it closes a prototype when an
 * overlapping parasol holds the reservation. Target and binding changes go out through
 * SyncGiantParasolStatePacket. On the client, applyClientState applies them and replays the ticks
 * elapsed since the server game time carried in the packet.
 */
package com.valbetor.petrabbit.block.entity;

import com.valbetor.petrabbit.block.GiantSummerParasolBlock;
import com.valbetor.petrabbit.network.SyncGiantParasolStatePacket;
import com.valbetor.petrabbit.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class GiantSummerParasolBlockEntity extends BlockEntity {
    /**
     * Two ticks per step, so a full run from 0 to 16 takes 32 ticks.
     */
    private static final int ANIMATION_TICKS_PER_STEP = 2;

    /**
     * False after construction and after every load, so the next server tick runs
     * ensureCanopyCollision once.
     */
    private boolean collisionChecked;
    private int animationStep;
    private int animationTick;
    private boolean targetOpen;
    /**
     * Increments stop at the int maximum and decrements stop at zero; the count is saved and sent
     * to clients.
     */
    private int remoteBindingCount;
    private UUID instanceId = UUID.randomUUID();

    public GiantSummerParasolBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GIANT_SUMMER_PARASOL.get(), pos, state);
    }

    /**
     * Non-prototype states stop after the one-time collision check and never animate here.
     * Prototypes also close when mustYieldOverlapReservation says so, then advance the animation.
     * Only when a step was taken do they update collision from the old and new step and call
     * m_6596_.
     */
    public static void serverTick(
            Level level,
            BlockPos pos,
            BlockState state,
            GiantSummerParasolBlockEntity entity
    ) {
        if (!GiantSummerParasolBlock.isPrototype(state)) {
            if (!entity.collisionChecked) {
                GiantSummerParasolBlock.ensureCanopyCollision(
                        level,
                        pos,
                        state.m_61143_(GiantSummerParasolBlock.FACING),
                        entity.animationStep
                );
                entity.collisionChecked = true;
            }
            return;
        }
        if (!entity.collisionChecked) {
            GiantSummerParasolBlock.ensureCanopyCollision(
                    level,
                    pos,
                    state.m_61143_(GiantSummerParasolBlock.FACING),
                    entity.animationStep
            );
            entity.collisionChecked = true;
        }
        // Close again when an overlapping parasol holds the reservation.
        if (entity.targetOpen && GiantSummerParasolBlock.mustYieldOverlapReservation(
                level,
                pos,
                state.m_61143_(GiantSummerParasolBlock.FACING)
        )) {
            entity.setTargetOpen(false);
        }
        // Kept so updatePrototypeCollisionState can move the collision from the old step to the
        // new one.
        int previousStep = entity.animationStep;
        if (!advanceAnimation(entity)) return;

        GiantSummerParasolBlock.updatePrototypeCollisionState(
                level,
                pos,
                state.m_61143_(GiantSummerParasolBlock.FACING),
                previousStep,
                entity.animationStep
        );
        entity.m_6596_();
    }

    /**
     * Client mirror of the prototype animation, without the overlap check or the collision
     * bootstrap.
     */
    public static void clientTick(
            Level level,
            BlockPos pos,
            BlockState state,
            GiantSummerParasolBlockEntity entity
    ) {
        // Only prototypes animate.
        if (!GiantSummerParasolBlock.isPrototype(state)) return;
        int previousStep = entity.animationStep;
        if (advanceAnimation(entity)) {
            GiantSummerParasolBlock.updatePrototypeCollisionState(
                    level, pos, state.m_61143_(GiantSummerParasolBlock.FACING),
                    previousStep, entity.animationStep);
        }
    }

    /**
     * Moves one step toward the target every ANIMATION_TICKS_PER_STEP calls and returns true only
     * on the call that moves; at the target it resets the tick counter. E.g. at step 5 heading to
     * 16 with tick 0, the first call raises tick to 1 and returns false, and the second resets
     * tick and moves to step 6.
     */
    private static boolean advanceAnimation(GiantSummerParasolBlockEntity entity) {
        int target = animationTarget(entity);
        if (entity.animationStep == target) {
            entity.animationTick = 0;
            return false;
        }
        if (++entity.animationTick < ANIMATION_TICKS_PER_STEP) return false;

        entity.animationTick = 0;
        entity.animationStep += Integer.compare(target, entity.animationStep);
        return true;
    }

    /**
     * Fully open is step 16 and closed is step 0.
     */
    private static int animationTarget(GiantSummerParasolBlockEntity entity) {
        return entity.targetOpen
                ? 16
                : 0;
    }

    public int animationStep() {
        return this.animationStep;
    }

    public int animationTick() {
        return this.animationTick;
    }

    /**
     * Interpolates toward the next step for rendering; e.g. step 5 heading to 16 with tick 1 and
     * partialTick 0.5 gives 5 + 1.5/2 = 5.75. The fraction is capped at 1, a negative partialTick
     * counts as 0, and the result stays within 0..16.
     */
    public double renderAnimationStep(float partialTick) {
        int target = animationTarget(this);
        if (this.animationStep == target) return this.animationStep;

        double fraction = Math.min(
                1.0,
                (this.animationTick + Math.max(0.0F, partialTick)) / (float) ANIMATION_TICKS_PER_STEP
        );
        return Mth.m_14008_(
                this.animationStep + Integer.compare(target, this.animationStep) * fraction,
                0.0,
                16.0
        );
    }

    public boolean isTargetOpen() {
        return targetOpen;
    }

    public boolean hasRemoteBinding() {
        return remoteBindingCount > 0;
    }

    public int remoteBindingCount() {
        return remoteBindingCount;
    }

    public UUID instanceId() {
        return instanceId;
    }

    public boolean toggleOpen() {
        return setTargetOpen(!targetOpen);
    }

    /**
     * Returns false when nothing changes, or when opening a prototype that canOpenPrototype
     * rejects. Closing is never blocked, and the check is skipped without a level. On success the
     * tick restarts, so the next step waits a full interval.
     */
    public boolean setTargetOpen(boolean open) {
        if (this.targetOpen == open) return false;
        if (open && this.f_58857_ != null
                && GiantSummerParasolBlock.isPrototype(m_58900_())
                && !GiantSummerParasolBlock.canOpenPrototype(
                        this.f_58857_,
                        this.f_58858_,
                        m_58900_().m_61143_(GiantSummerParasolBlock.FACING))) {
            return false;
        }
        this.targetOpen = open;
        this.animationTick = 0;
        syncState();
        return true;
    }

    /**
     * Both binding changes sync even when the count is already at its limit and does not change.
     */
    public void addRemoteBinding() {
        if (remoteBindingCount < Integer.MAX_VALUE) {
            remoteBindingCount++;
        }
        syncState();
    }

    public void removeRemoteBinding() {
        if (remoteBindingCount > 0) {
            remoteBindingCount--;
        }
        syncState();
    }

    /**
     * The packet is sent only from a server level; elsewhere only m_6596_ runs.
     */
    private void syncState() {
        m_6596_();
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            SyncGiantParasolStatePacket.send(serverLevel, this);
        }
    }

    /**
     * Adopts the server's step, tick, target and binding count; the first argument is clamped and
     * used as the step. It then replays advanceAnimation once per tick between serverGameTime and
     * the client's game time. The replay is capped at (16 + 1) * 2 = 34 ticks, enough for a full
     * run; e.g. a packet stamped 1000 and applied at 1005 replays 5 ticks, and one stamped later
     * than the client time replays none.
     */
    public void applyClientState(
            int ignoredAnimationStep,
            int animationTick,
            boolean targetOpen,
            int remoteBindingCount,
            long serverGameTime
    ) {
        int previousStep = this.animationStep;
        this.animationStep = Mth.m_14045_(ignoredAnimationStep, 0, 16);
        this.targetOpen = targetOpen;
        this.animationTick = Mth.m_14045_(animationTick, 0, ANIMATION_TICKS_PER_STEP - 1);
        this.remoteBindingCount = Math.max(0, remoteBindingCount);
        if (this.f_58857_ != null) {
            long elapsed = Math.max(
                    0L,
                    Math.min(this.f_58857_.m_46467_() - serverGameTime,
                            (16 + 1L) * ANIMATION_TICKS_PER_STEP)
            );
            for (long tick = 0L; tick < elapsed; tick++) {
                advanceAnimation(this);
            }
            BlockState state = m_58900_();
            // Collision is updated from the step held before the packet, so a jump of several
            // steps is covered by one update.
            if (GiantSummerParasolBlock.isPrototype(state) && previousStep != this.animationStep) {
                GiantSummerParasolBlock.updatePrototypeCollisionState(
                        this.f_58857_, this.f_58858_,
                        state.m_61143_(GiantSummerParasolBlock.FACING),
                        previousStep, this.animationStep);
            }
        }
    }

    /**
     * Values are clamped into their valid ranges. A missing InstanceId gets a new random one, and
     * collisionChecked is cleared so the server redoes the canopy check.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        targetOpen = tag.m_128471_("TargetOpen");
        animationStep = Mth.m_14045_(
                tag.m_128451_("AnimationStep"),
                0,
                16
        );
        animationTick = Mth.m_14045_(tag.m_128451_("AnimationTick"), 0, ANIMATION_TICKS_PER_STEP - 1);
        remoteBindingCount = Math.max(0, tag.m_128451_("RemoteBindingCount"));
        instanceId = tag.m_128403_("InstanceId") ? tag.m_128342_("InstanceId") : UUID.randomUUID();
        collisionChecked = false;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("AnimationStep", animationStep);
        tag.m_128405_("AnimationTick", animationTick);
        tag.m_128379_("TargetOpen", targetOpen);
        tag.m_128405_("RemoteBindingCount", remoteBindingCount);
        tag.m_128362_("InstanceId", instanceId);
    }

    /**
     * The full save data in the update tag lets clients start with the current animation and
     * binding state.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Enlarged bounds so the animated canopy is not culled with its base block.
        return new AABB(this.f_58858_).m_82377_(6.0, 7.0, 6.0);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
