/*
 * Simulates a kickable ball entity. Each update it adds buoyancy or gravity, caps horizontal speed
 * and pushes against or is kicked by nearby players, other balls, pet rabbits and living entities.
 * It then moves in substeps, recording which axes were blocked and by what kind of surface. After
 * the move, blocked axes bounce back with surface-dependent restitution, drag from water, ground,
 * foliage or web is applied, and roll angles advance with the distance travelled. Hazard surfaces
 * burst the ball; adhesive surfaces pin it to a block through synced data until a kick, a ball
 * collision or loss of the block frees it. Sneak-interacting picks it up as an item.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.network.BunnyBallKickSoundPacket;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class BunnyBallEntity extends Entity {
    /**
     * Synced ordinal of the BunnyBallVariant; read back through BunnyBallVariant.byId and
     * defaulted to OCEAN.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(
            BunnyBallEntity.class,
            EntityDataSerializers.f_135028_
    );
    /**
     * Added downward each update only when the ball is not in water; the water branch replaces it
     * with a clamped buoyancy term.
     */
    private static final double GRAVITY = 0.04;
    /**
     * Caps horizontal speed only; vertical speed is left alone. Example: velocity (2.0, y, 0) has
     * length 2.0, so the scale is 0.85 and x becomes 1.7.
     */
    private static final double MAX_HORIZONTAL_SPEED = 1.7;
    /**
     * Squared threshold: a horizontal speed under 0.005 is zeroed when the ball is grounded or in
     * water, so it comes to rest instead of creeping.
     */
    private static final double STOP_SPEED_SQUARED = 0.000025;
    /**
     * Growth of the ball's box when testing player contact; the broad searches use the larger of
     * this and BALL_CONTACT_MARGIN.
     */
    private static final double PLAYER_CONTACT_MARGIN = 0.1;
    /**
     * Extra distance past touching at which two balls still count as colliding.
     */
    private static final double BALL_CONTACT_MARGIN = 0.05;
    private static final float MICRO_STEP_HEIGHT = 0.125F;
    /**
     * Multiplied into horizontal drag while the box overlaps foliage, and only when not in water.
     */
    private static final double FOLIAGE_DRAG = 0.94;
    /**
     * Multiplied into horizontal drag while the box overlaps web, in or out of water.
     */
    private static final double WEB_DRAG = 0.55;
    /**
     * Tolerance used in box growth, block-range rounding and face tests, so that surfaces exactly
     * touching the box still count.
     */
    private static final double COLLISION_EPSILON = 0.0001;
    /**
     * Set to 6 by every kick and to 8 when thrown, then counted down each update. While it is
     * above zero, contact kicks need a closing speed of at least 0.12, and interaction kicks are
     * refused.
     */
    private int kickCooldown;
    /**
     * Set to 4 after a surface impact sound, so bounces do not retrigger the sound on every
     * update.
     */
    private int collisionSoundCooldown;
    // Axes blocked during the last move: 1 = X, 2 = Y, 4 = Z
    private int movementCollisionMask;
    /**
     * Velocity on each axis just before the first substep of the current move that was blocked on
     * that axis. Reset at the start of each move; used for the bounce and for sound loudness.
     */
    private double movementImpactX;
    private double movementImpactY;
    private double movementImpactZ;
    /**
     * Accumulated roll angles in degrees, kept in [0, 360) by wrapDegrees and saved with the
     * entity.
     */
    private float rollX;
    private float rollZ;
    /**
     * Roll values from the start of the current update, used to interpolate rendering between
     * updates.
     */
    private float previousRollX;
    private float previousRollZ;
    /**
     * Strongest special surface hit on each axis during the last move; NONE when the axis was not
     * blocked or the blocker had an ordinary profile.
     */
    private SurfaceContact movementSurfaceX = SurfaceContact.NONE;
    private SurfaceContact movementSurfaceY = SurfaceContact.NONE;
    private SurfaceContact movementSurfaceZ = SurfaceContact.NONE;
    /**
     * Synced block position the ball is stuck to; empty while free. Attachment requires this and a
     * face of at least zero.
     */
    private static final EntityDataAccessor<Optional<BlockPos>> HONEY_ATTACHMENT = SynchedEntityData.m_135353_(
            BunnyBallEntity.class,
            EntityDataSerializers.f_135039_
    );
    /**
     * Synced value of the attached face from m_122411_; -1 marks no attachment.
     */
    private static final EntityDataAccessor<Integer> HONEY_ATTACHMENT_FACE = SynchedEntityData.m_135353_(
            BunnyBallEntity.class,
            EntityDataSerializers.f_135028_
    );

    public BunnyBallEntity(EntityType<? extends BunnyBallEntity> entityType, Level level) {
        super(entityType, level);
        m_274367_(MICRO_STEP_HEIGHT);
    }

    /**
     * Registers synced defaults so that a new ball is OCEAN and not attached (face -1).
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(VARIANT, BunnyBallVariant.OCEAN.ordinal());
        this.f_19804_.m_135372_(HONEY_ATTACHMENT, Optional.empty());
        this.f_19804_.m_135372_(HONEY_ATTACHMENT_FACE, -1);
    }

    protected void m_7378_(CompoundTag tag) {
        this.rollX = tag.m_128457_("RollX");
        this.rollZ = tag.m_128457_("RollZ");
        // Previous roll is set equal to the loaded roll, so the first interpolation does not sweep
        // from zero.
        this.previousRollX = this.rollX;
        this.previousRollZ = this.rollZ;
        this.setVariant(BunnyBallVariant.byId(tag.m_128451_("Variant")));
        // The attachment is restored only when the key was saved, so a ball saved while free stays
        // free.
        if (tag.m_128441_("HoneyAttachment")) {
            this.f_19804_.m_135381_(HONEY_ATTACHMENT, Optional.of(BlockPos.m_122022_(tag.m_128454_("HoneyAttachment"))));
            this.f_19804_.m_135381_(HONEY_ATTACHMENT_FACE, tag.m_128451_("HoneyAttachmentFace"));
        }
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("RollX", this.rollX);
        tag.m_128350_("RollZ", this.rollZ);
        tag.m_128405_("Variant", this.getVariant().ordinal());
        // Attachment keys are written only while a position is held, matching the presence check
        // in the loader.
        this.honeyAttachment().ifPresent(pos -> {
            tag.m_128356_("HoneyAttachment", pos.m_121878_());
            tag.m_128405_("HoneyAttachmentFace", this.f_19804_.m_135370_(HONEY_ATTACHMENT_FACE));
        });
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public void m_8119_() {
        super.m_8119_();
        // Captured before any movement so that getRollX and getRollZ interpolate across exactly
        // this update.
        this.previousRollX = this.rollX;
        this.previousRollZ = this.rollZ;
        if (this.kickCooldown > 0) {
            --this.kickCooldown;
        }
        if (this.collisionSoundCooldown > 0) {
            --this.collisionSoundCooldown;
        }
        // While attached, a block that is no longer adhesive frees the ball, which then moves
        // normally this same update. Otherwise the ball is held still, but nearby entities are
        // still resolved so a player kick or ball hit can free it.
        if (this.isAttachedToHoney()) {
            if (!this.isValidHoneyAttachment()) {
                this.releaseHoneyAttachment();
            } else {
                this.m_20242_(true);
                this.m_20256_(Vec3.f_82478_);
                if (!this.m_9236_().f_46443_) {
                    // The box grows by max(0.1, 0.05) = 0.1, the player margin.
                    List<Entity> candidates = this.m_9236_().m_6249_(
                            this,
                            this.m_20191_().m_82400_(Math.max(PLAYER_CONTACT_MARGIN, BALL_CONTACT_MARGIN)),
                            entity -> entity.m_6084_() && !entity.m_5833_()
                    );
                    this.resolveEntityCollisions(candidates);
                }
                // Collision resolution may have released the attachment; in that case the ball
                // falls through to full physics now instead of waiting an update.
                if (this.isAttachedToHoney()) {
                    return;
                }
            }
        }
        // Clears the m_20242_ flag that attachToHoney sets, since the ball is free from here on.
        this.m_20242_(false);
        // A hazard is checked before moving, so a ball resting in one bursts even with zero
        // velocity.
        if (!this.m_9236_().f_46443_ && this.isInsideHazard(this.m_20191_())) {
            this.burst();
            return;
        }
        Vec3 velocity = this.m_20184_();
        if (!this.m_20068_()) {
            double waterDepth = this.m_204036_(FluidTags.f_13131_);
            if (waterDepth > 0.0) {
                // Buoyancy pushes toward 45% submersion. Example: height 0.5 gives a target of
                // 0.225. Depth 0.5 gives (0.275 × 0.12) = +0.033, so the ball rises; depth 0.1
                // gives −0.015, so it sinks. The result is clamped to [−0.025, 0.075].
                double targetDepth = (double)this.m_20206_() * 0.45;
                double buoyancy = Mth.m_14008_((waterDepth - targetDepth) * 0.12, -0.025, 0.075);
                velocity = velocity.m_82520_(0.0, buoyancy, 0.0);
            } else {
                velocity = velocity.m_82520_(0.0, -GRAVITY, 0.0);
            }
        }

        double horizontalLength = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        if (horizontalLength > MAX_HORIZONTAL_SPEED) {
            double scale = MAX_HORIZONTAL_SPEED / horizontalLength;
            velocity = new Vec3(velocity.f_82479_ * scale, velocity.f_82480_, velocity.f_82481_ * scale);
        }

        // Velocity is stored before entity resolution because the collision methods read and add
        // to the entity's own velocity.
        this.m_20256_(velocity);
        List<Entity> collisionCandidates = List.of();
        if (!this.m_9236_().f_46443_) {
            // The search box is the current box stretched along the whole move and grown by 0.2,
            // so entities reached in any substep are found. The same list is reused for every
            // substep.
            AABB sweptCollisionBox = this.m_20191_().m_82369_(velocity).m_82400_(Math.max(PLAYER_CONTACT_MARGIN, BALL_CONTACT_MARGIN) + 0.1);
            collisionCandidates = this.m_9236_().m_6249_(this, sweptCollisionBox, entity -> entity.m_6084_() && !entity.m_5833_());
            this.resolveEntityCollisions(collisionCandidates);
        }

        // This fills movementCollisionMask, the impact velocities and the per-axis surfaces that
        // the rest of the update reads.
        Vec3 moved = this.moveWithCollisionSubsteps(velocity, collisionCandidates);

        // Re-read because entity collisions and blocked substeps can change velocity during the
        // move.
        Vec3 resolvedVelocity = this.m_20184_();
        SurfaceContact contact = this.strongestContact();
        if (!this.m_9236_().f_46443_ && contact.profile().isHazard()) {
            this.burst();
            return;
        }
        // On the server side the ball attaches to the adhesive block; elsewhere its velocity is
        // only zeroed. Both return early, skipping bounce, drag and roll.
        if (contact.profile().isAdhesive()) {
            if (!this.m_9236_().f_46443_) {
                this.attachToHoney(contact);
            } else {
                this.m_20256_(Vec3.f_82478_);
            }
            return;
        }
        // Each blocked axis reverses its pre-impact velocity scaled by restitution. Example:
        // hitting an ordinary wall at x = 0.5 gives −0.21. Vertically, only falls faster than 0.1
        // bounce (an impact of −0.5 gives 0.36); slower landings and ceiling hits give 0.
        double nextX = resolvedVelocity.f_82479_;
        double nextY = resolvedVelocity.f_82480_;
        double nextZ = resolvedVelocity.f_82481_;
        if ((movementCollisionMask & 1) != 0) {
            nextX = -movementImpactX * horizontalRestitution(movementSurfaceX);
        }
        if ((movementCollisionMask & 4) != 0) {
            nextZ = -movementImpactZ * horizontalRestitution(movementSurfaceZ);
        }
        if ((movementCollisionMask & 2) != 0) {
            nextY = movementImpactY < -0.1 ? -movementImpactY * verticalRestitution(movementSurfaceY) : 0.0;
        }

        boolean inWater = this.m_204036_(FluidTags.f_13131_) > 0.0;
        BallSurfaceProfiles.Profile groundProfile = groundProfile();
        // Horizontal drag is 0.78 in water, the ground profile's drag when grounded, and 0.98 in
        // the air. Foliage and web multiply on top; for example, grounded in web gives groundDrag
        // × 0.55.
        double drag = inWater ? 0.78 : (this.m_20096_() ? groundProfile.groundDrag() : 0.98);
        if (!inWater && this.intersectsProfile(BallSurfaceProfiles.Type.FOLIAGE, this.m_20191_())) {
            drag *= FOLIAGE_DRAG;
        }
        if (this.intersectsProfile(BallSurfaceProfiles.Type.WEB, this.m_20191_())) {
            drag *= WEB_DRAG;
        }
        nextX *= drag;
        nextZ *= drag;
        nextY *= inWater ? 0.70 : 0.98;
        // Stops horizontal drift only when grounded or in water, so a ball in the air keeps even
        // tiny speeds.
        if ((this.m_20096_() || inWater) && nextX * nextX + nextZ * nextZ < STOP_SPEED_SQUARED) {
            nextX = 0.0;
            nextZ = 0.0;
        }
        // Clears small vertical jitter while grounded; the threshold is 0.003.
        if (Math.abs(nextY) < 0.003 && this.m_20096_()) {
            nextY = 0.0;
        }
        this.m_20334_(nextX, nextY, nextZ);
        // Loudness comes from the largest pre-impact component on any blocked axis; the impact
        // fields are zero on unblocked axes.
        this.playSurfaceImpact(contact, Math.max(Math.abs(movementImpactX), Math.max(Math.abs(movementImpactY), Math.abs(movementImpactZ))));

        // Rolling without slipping: angle = distance / radius in radians, and 57.29578 converts to
        // degrees. Example: radius 0.25 and distance 0.1 give 0.4 rad, about 22.9°. Motion along
        // +Z raises rollX, and motion along +X lowers rollZ.
        if (moved.m_165925_() > 1.0E-7) {
            double distance = Math.sqrt(moved.m_165925_());
            float distanceDegrees = (float)(distance / this.getBallRadius() * 57.29578);
            this.rollX = wrapDegrees(this.rollX + (float)(moved.f_82481_ / distance) * distanceDegrees);
            this.rollZ = wrapDegrees(this.rollZ - (float)(moved.f_82479_ / distance) * distanceDegrees);
        }
    }

    /**
     * Dispatch order matters: Player, then another ball, then PetRabbitEntity, then the general
     * LivingEntity case. Any other entity is ignored. Liveness is re-checked because the same list
     * is reused across substeps after entities may have changed.
     */
    private void resolveEntityCollisions(List<Entity> candidates) {
        for (Entity entity : candidates) {
            if (entity.m_6084_() && !entity.m_5833_()) {
                if (entity instanceof Player player) {
                    this.resolvePlayerCollision(player);
                } else if (entity instanceof BunnyBallEntity ball) {
                    this.resolveBallCollision(ball);
                } else if (entity instanceof PetRabbitEntity rabbit) {
                    this.resolveRabbitCollision(rabbit);
                } else if (entity instanceof LivingEntity living) {
                    this.resolveLivingCollision(living);
                }
            }
        }
    }

    /**
     * Reacts within a 0.1 margin, so a player brushing the ball can kick it without overlapping.
     * The normal is taken before separating; separation happens only on real overlap.
     */
    private void resolvePlayerCollision(Player player) {
        if (!this.m_20191_().m_82400_(PLAYER_CONTACT_MARGIN).m_82381_(player.m_20191_())) {
            return;
        }
        Vec3 direction = this.contactNormalFrom(player);
        if (this.m_20191_().m_82381_(player.m_20191_())) {
            this.separateBallFrom(player);
        }
        this.kickFromContact(player, direction);
    }

    /**
     * Closing speed is the part of (player velocity − ball velocity) along the contact normal,
     * floored at 0. Below 0.015 nothing happens. Example: closing speed 0.2 gives impulse 0.06 +
     * 0.33 = 0.39 (clamped to [0.09, 3.2]) and a sound force of 0.2 / 0.75 ≈ 0.27.
     */
    private void kickFromContact(Player player, Vec3 direction) {
        Vec3 playerVelocity = getPlayerVelocity(player, direction, true);
        Vec3 ballVelocity = this.m_20184_();
        double closingSpeed = Math.max(0.0, playerVelocity.m_82546_(ballVelocity).m_82526_(direction));
        if (closingSpeed < 0.015) {
            return;
        }
        if (this.kickCooldown > 0 && closingSpeed < 0.12) {
            return;
        }
        // Any kick frees an attached ball; this is how a player knocks it off honey.
        this.releaseHoneyAttachment();

        double impulse = Mth.m_14008_(0.06 + closingSpeed * 1.65, 0.09, 3.2);
        this.m_20256_(ballVelocity.m_82549_(direction.m_82490_(impulse)).m_82520_(0.0, 0.012, 0.0));
        this.f_19812_ = true;
        this.kickCooldown = 6;
        this.playKickSound(impulse, Mth.m_14008_(closingSpeed / 0.75, 0.0, 1.0));
    }

    private void kickFromPlayerAim(Player player, double physicalStrength, double strikeForce) {
        this.applyKick(this.playerImpactDirection(player), physicalStrength, strikeForce);
    }

    /**
     * A near-zero direction is ignored. Otherwise 55% of the current velocity is kept and the unit
     * direction times strength is added, plus 0.012 of lift. Example: from rest, strength 0.5
     * along (0.8, 0.6, 0) gives (0.4, 0.312, 0).
     */
    private void applyKick(Vec3 direction, double physicalStrength, double strikeForce) {
        if (direction.m_82556_() < 1.0E-7) {
            return;
        }
        this.releaseHoneyAttachment();
        direction = direction.m_82541_();
        double verticalStrength = direction.f_82480_ * physicalStrength + 0.012;
        this.m_20256_(
                this.m_20184_()
                        .m_82490_(0.55)
                        .m_82520_(
                                direction.f_82479_ * physicalStrength,
                                verticalStrength,
                                direction.f_82481_ * physicalStrength
                        )
        );
        this.f_19812_ = true;
        this.kickCooldown = 6;
        this.playKickSound(physicalStrength, strikeForce);
    }

    /**
     * Volume runs from 0.95 to 2.2 with the clamped strike force. Pitch starts at 0.9 for large
     * balls or 1.08 for small ones, drops up to 0.22 with force, and gets ±0.0125 of random
     * jitter. The sound goes out through BunnyBallKickSoundPacket.
     */
    private void playKickSound(double physicalStrength, double strikeForce) {
        float normalizedForce = (float)Mth.m_14008_(strikeForce, 0.0, 1.0);
        float volume = 0.95F + normalizedForce * 1.25F;
        float basePitch = this.isLargeBall() ? 0.9F : 1.08F;
        float forcePitch = normalizedForce * 0.22F;
        float variation = (this.f_19796_.m_188501_() - 0.5F) * 0.025F;
        BunnyBallKickSoundPacket.send(this, volume, basePitch - forcePitch + variation);
    }

    /**
     * Sneaking picks the ball up as an item of matching size and variant. If m_36054_ returns
     * false the stack goes to m_19983_; the entity is then removed. The returned result depends on
     * the level's f_46443_ flag.
     */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (player.m_6144_()) {
            if (!this.m_9236_().f_46443_) {
                ItemStack stack = ModItems.bunnyBallStack(this.isLargeBall(), this.getVariant());
                if (!player.m_150109_().m_36054_(stack)) {
                    this.m_19983_(stack);
                }
                this.m_146870_();
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.35F, 1.2F);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        // Kick strength is (attack attribute + enchantment bonus) × (0.2 + 0.8·charge²). Example:
        // damage 1 at full charge gives 1.0, so the weapon term is 0.12 + 0.065 = 0.185; at half
        // charge it gives 0.4 and 0.146. The player's closing speed × 1.1 (capped at 0.35) is
        // added, and the total is clamped to [0.14, 0.90].
        if (!this.m_9236_().f_46443_ && this.kickCooldown <= 0) {
            double attackDamage = player.m_21133_(Attributes.f_22281_);
            double enchantmentDamage = EnchantmentHelper.m_44833_(player.m_21120_(hand), MobType.f_21640_);
            double charge = player.m_36403_(0.5F);
            double chargedDamage = (attackDamage + enchantmentDamage) * (0.2 + charge * charge * 0.8);
            double weaponStrength = Mth.m_14008_(0.12 + chargedDamage * 0.065, 0.14, 0.75);
            Vec3 contactDirection = new Vec3(this.m_20185_() - player.m_20185_(), 0.0, this.m_20189_() - player.m_20189_());
            double relativeStrength = 0.0;
            // Only a horizontal offset above 1e-5 squared contributes closing speed; a player
            // directly above or below adds nothing.
            if (contactDirection.m_165925_() > 1.0E-5) {
                contactDirection = contactDirection.m_82541_();
                Vec3 playerVelocity = getPlayerVelocity(player, contactDirection, false);
                Vec3 ballVelocity = this.m_20184_();
                double closingSpeed = Math.max(0.0, playerVelocity.m_82546_(ballVelocity).m_82526_(contactDirection));
                relativeStrength = Mth.m_14008_(closingSpeed * 1.10, 0.0, 0.35);
            }
            double strength = Mth.m_14008_(weaponStrength + relativeStrength, 0.14, 0.90);
            this.kickFromPlayerAim(player, strength, charge);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /**
     * Damage from a player becomes a kick along the player's aim. Any other source is refused.
     * Strike force recovers the charge from amount / attack = 0.2 + 0.8·c², so c = √((ratio − 0.2)
     * / 0.8). Example: ratio 1 gives 1, and ratio 0.2 or less gives 0.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        if (attacker instanceof Player player) {
            if (!this.m_9236_().f_46443_) {
                double strength = Mth.m_14008_(0.12 + amount * 0.065, 0.14, 0.90);
                double attackDamage = player.m_21133_(Attributes.f_22281_);
                double strikeForce = attackDamage > 0.0
                        ? Math.sqrt(Mth.m_14008_((amount / attackDamage - 0.2) / 0.8, 0.0, 1.0))
                        : 0.0;
                this.kickFromPlayerAim(player, strength, strikeForce);
            }
            return true;
        }
        return false;
    }

    public boolean m_6087_() { return true; }

    public boolean m_6094_() { return false; }

    public boolean m_5829_() { return false; }

    public boolean m_7337_(Entity entity) { return false; }

    /**
     * Interpolates from the previous to the current roll by partialTick, with the difference first
     * passed through Mth.m_14177_.
     */
    public float getRollX(float partialTick) {
        return this.previousRollX + Mth.m_14177_(this.rollX - this.previousRollX) * partialTick;
    }

    public float getRollZ(float partialTick) {
        return this.previousRollZ + Mth.m_14177_(this.rollZ - this.previousRollZ) * partialTick;
    }

    /**
     * Size is decided by the entity type alone. It drives kick pitch, burst sound and particles,
     * and immunity to rabbit hits.
     */
    public boolean isLargeBall() {
        return this.m_6095_() == ModEntities.LARGE_BUNNY_BALL.get();
    }

    public BunnyBallVariant getVariant() {
        return BunnyBallVariant.byId(this.f_19804_.m_135370_(VARIANT));
    }

    /**
     * A null variant falls back to OCEAN.
     */
    public void setVariant(BunnyBallVariant variant) {
        this.f_19804_.m_135381_(VARIANT, (variant == null ? BunnyBallVariant.OCEAN : variant).ordinal());
    }

    /**
     * The 8-update cooldown means the thrower's own contact right after spawning cannot kick the
     * ball unless it closes at 0.12 or faster.
     */
    public void setThrownFromHand() {
        this.kickCooldown = 8;
        this.f_19812_ = true;
    }

    /**
     * Half of m_20205_; also sets the mass (radius³), the roll rate and the substep size.
     */
    public double getBallRadius() {
        return (double)this.m_20205_() * 0.5;
    }

    /**
     * Large balls and dead or null rabbits are ignored. The direction runs from rabbit to ball
     * with a fixed 0.2 lift, so it is never zero. Coincident centres use the rabbit's m_20154_
     * flattened, plus the same lift. The kick uses fixed strength 0.185 and sound force 0.18.
     */
    public boolean hitByRabbit(PetRabbitEntity rabbit) {
        if (this.isLargeBall() || rabbit == null || !rabbit.m_6084_()) {
            return false;
        }
        Vec3 direction = new Vec3(
                this.m_20185_() - rabbit.m_20185_(),
                0.2,
                this.m_20189_() - rabbit.m_20189_()
        );
        if (direction.m_165925_() < 1.0E-5) {
            direction = rabbit.m_20154_().m_82542_(1.0, 0.0, 1.0).m_82520_(0.0, 0.2, 0.0);
        }
        this.applyKick(direction, 0.185, 0.18);
        return true;
    }

    /**
     * A 6-block ray from the eye along the look vector hits the slightly grown box. The hit height
     * maps to 0 at the bottom and 1 at the top, or 0.5 on a miss. Lift is (0.5 − fraction) × 3
     * plus look.y × 0.65, clamped to [−0.7, 1.8]. Example: looking level, a bottom hit gives 1.5
     * (a lofted kick), and a top hit clamps to −0.7.
     */
    private Vec3 playerImpactDirection(Player player) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 eye = player.m_146892_();
        Optional<Vec3> hit = this.m_20191_().m_82400_(0.03).m_82371_(eye, eye.m_82549_(look.m_82490_(6.0)));
        double hitFraction = hit.map(point -> Mth.m_14008_((point.f_82480_ - this.m_20191_().f_82289_) / (double)this.m_20206_(), 0.0, 1.0)).orElse(0.5);

        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down has no horizontal part, so the offset from player to ball is
        // used, and +Z as a last resort.
        if (horizontal.m_165925_() < 1.0E-5) {
            horizontal = new Vec3(this.m_20185_() - player.m_20185_(), 0.0, this.m_20189_() - player.m_20189_());
        }
        if (horizontal.m_165925_() < 1.0E-5) {
            horizontal = new Vec3(0.0, 0.0, 1.0);
        }
        horizontal = horizontal.m_82541_();

        double impactLift = (0.5 - hitFraction) * 3.0;
        double viewLift = look.f_82480_ * 0.65;
        double vertical = Mth.m_14008_(impactLift + viewLift, -0.7, 1.8);
        return new Vec3(horizontal.f_82479_, vertical, horizontal.f_82481_).m_82541_();
    }

    /**
     * The vector from the nearest point of the other box to the ball's centre. A centre inside
     * that box gives zero, so the horizontal centre offset is used, then the relative velocity,
     * then +Z.
     */
    private Vec3 contactNormalFrom(Entity entity) {
        AABB box = entity.m_20191_();
        Vec3 center = this.m_20191_().m_82399_();
        double closestX = Mth.m_14008_(center.f_82479_, box.f_82288_, box.f_82291_);
        double closestY = Mth.m_14008_(center.f_82480_, box.f_82289_, box.f_82292_);
        double closestZ = Mth.m_14008_(center.f_82481_, box.f_82290_, box.f_82293_);
        Vec3 normal = center.m_82492_(closestX, closestY, closestZ);
        if (normal.m_82556_() < 1.0E-6) {
            normal = new Vec3(this.m_20185_() - entity.m_20185_(), 0.0, this.m_20189_() - entity.m_20189_());
        }
        if (normal.m_82556_() < 1.0E-6) {
            Vec3 relative = entity.m_20184_().m_82546_(this.m_20184_());
            normal = relative.m_82556_() > 1.0E-6 ? relative : new Vec3(0.0, 0.0, 1.0);
        }
        return normal.m_82541_();
    }

    /**
     * Only real overlap counts. The push runs horizontally from rabbit to ball, or along the
     * rabbit's yaw as (−sin, 0, cos) when they coincide. Example: radius 0.25 and rabbit width 0.4
     * give a required distance of 0.46; at distance 0.3 the overlap is 0.16, and each moves 0.093
     * in opposite directions.
     */
    private void resolveRabbitCollision(PetRabbitEntity rabbit) {
        if (!this.m_20191_().m_82381_(rabbit.m_20191_())) {
            return;
        }

        Vec3 direction = new Vec3(
                this.m_20185_() - rabbit.m_20185_(),
                0.0,
                this.m_20189_() - rabbit.m_20189_()
        );
        if (direction.m_165925_() < 1.0E-6) {
            double yaw = Math.toRadians(rabbit.m_146908_());
            direction = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        }
        direction = direction.m_82541_();

        double requiredDistance = this.getBallRadius() + (double)rabbit.m_20205_() * 0.5 + 0.01;
        double horizontalDistance = Math.sqrt(Math.max(0.0,
                (this.m_20185_() - rabbit.m_20185_()) * (this.m_20185_() - rabbit.m_20185_())
                        + (this.m_20189_() - rabbit.m_20189_()) * (this.m_20189_() - rabbit.m_20189_())
        ));
        double overlap = Math.max(0.0, requiredDistance - horizontalDistance);
        if (overlap <= 0.0) {
            return;
        }

        Vec3 halfSeparation = direction.m_82490_(overlap * 0.55 + 0.005);
        this.m_6478_(MoverType.SELF, halfSeparation);
        rabbit.m_6478_(MoverType.SELF, halfSeparation.m_82490_(-1.0));
        // If the box still overlaps, for instance because a move was blocked, the ball alone moves
        // the full overlap plus 0.01.
        if (this.m_20191_().m_82381_(rabbit.m_20191_())) {
            this.m_6478_(MoverType.SELF, direction.m_82490_(overlap + 0.01));
        }
    }

    /**
     * Two grounded balls collide horizontally only, so resting balls do not push each other up or
     * down. Otherwise the collision uses the full 3D centre line. Coincident centres pick ±X from
     * the parity of m_19879_, with a 0.05 lift.
     */
    private void resolveBallCollision(BunnyBallEntity other) {
        if (other == this || !other.m_6084_()) {
            return;
        }

        Vec3 center = this.m_20191_().m_82399_();
        Vec3 otherCenter = other.m_20191_().m_82399_();
        Vec3 direction = center.m_82546_(otherCenter);
        if (this.m_20096_() && other.m_20096_()) {
            direction = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        }
        if (direction.m_82556_() < 1.0E-7) {
            direction = new Vec3((double)(this.m_19879_() % 2 == 0 ? 1 : -1), 0.05, 0.0);
        }
        direction = direction.m_82541_();

        double requiredDistance = this.getBallRadius() + other.getBallRadius() + 0.006;
        double distance = this.m_20096_() && other.m_20096_()
                ? center.m_82542_(1.0, 0.0, 1.0).m_82554_(otherCenter.m_82542_(1.0, 0.0, 1.0))
                : center.m_82554_(otherCenter);
        // Balls count as touching up to 0.05 beyond the sum of radii plus 0.006, and contact frees
        // both from honey.
        if (distance > requiredDistance + BALL_CONTACT_MARGIN) {
            return;
        }

        this.releaseHoneyAttachment();
        other.releaseHoneyAttachment();

        double overlap = Math.max(0.0, requiredDistance - distance);
        // Overlap is split by inverse mass, with mass = radius³. Example: radii 0.25 and 0.5 give
        // inverse masses 64 and 8, so this ball moves 8/9 of the overlap; each also gets 0.003
        // extra.
        if (overlap > 0.0) {
            double inverseMass = 1.0 / this.getBallMass();
            double otherInverseMass = 1.0 / other.getBallMass();
            double inverseMassSum = inverseMass + otherInverseMass;
            this.m_6478_(MoverType.SELF, direction.m_82490_(overlap * inverseMass / inverseMassSum + 0.003));
            other.m_6478_(MoverType.SELF, direction.m_82490_(-overlap * otherInverseMass / inverseMassSum - 0.003));
        }

        Vec3 relativeVelocity = this.m_20184_().m_82546_(other.m_20184_());
        double closingVelocity = relativeVelocity.m_82526_(direction);
        // A negative value means the balls are approaching along the normal. The factor 1.82 is 1
        // + 0.82 restitution. Example: equal masses closing at −0.4 each get 0.364, so they
        // separate at 0.328, which is 0.82 × 0.4.
        if (closingVelocity < 0.0) {
            double restitution = 1.8199999999999998;
            double inverseMass = 1.0 / this.getBallMass();
            double otherInverseMass = 1.0 / other.getBallMass();
            double impulse = -restitution * closingVelocity / (inverseMass + otherInverseMass);
            this.m_20256_(this.m_20184_().m_82549_(direction.m_82490_(impulse * inverseMass)));
            other.m_20256_(other.m_20184_().m_82546_(direction.m_82490_(impulse * otherInverseMass)));
            this.f_19812_ = true;
            other.f_19812_ = true;
        }
    }

    /**
     * The ball takes 78% of the overlap plus 0.003 and the entity 22%. If the entity moves toward
     * the ball along the normal faster than 0.01, the ball gains 72% of that speed.
     */
    private void resolveLivingCollision(LivingEntity living) {
        if (!this.m_20191_().m_82381_(living.m_20191_())) {
            return;
        }

        Vec3 direction = new Vec3(
                this.m_20185_() - living.m_20185_(),
                0.0,
                this.m_20189_() - living.m_20189_()
        );
        if (direction.m_165925_() < 1.0E-7) {
            double yaw = Math.toRadians(living.m_146908_());
            direction = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        }
        direction = direction.m_82541_();

        double requiredDistance = this.getBallRadius() + (double)living.m_20205_() * 0.5 + 0.008;
        double horizontalDistance = Math.sqrt(
                (this.m_20185_() - living.m_20185_()) * (this.m_20185_() - living.m_20185_())
                        + (this.m_20189_() - living.m_20189_()) * (this.m_20189_() - living.m_20189_())
        );
        double overlap = Math.max(0.0, requiredDistance - horizontalDistance);
        if (overlap <= 0.0) {
            return;
        }

        this.m_6478_(MoverType.SELF, direction.m_82490_(overlap * 0.78 + 0.003));
        living.m_6478_(MoverType.SELF, direction.m_82490_(-overlap * 0.22));

        Vec3 relativeVelocity = living.m_20184_().m_82546_(this.m_20184_());
        double incomingSpeed = Math.max(0.0, relativeVelocity.m_82526_(direction));
        if (incomingSpeed > 0.01) {
            this.m_20256_(this.m_20184_().m_82549_(direction.m_82490_(incomingSpeed * 0.72)));
            this.f_19812_ = true;
        }
    }

    /**
     * Step count is ceil(largest axis / max step), clamped to 1–40, where max step = max(0.075,
     * 0.45·radius). Example: radius 0.25 at speed 1.7 gives ceil(1.7 / 0.1125) = 16 steps. Each
     * step re-reads velocity, because entity collisions between steps may change it, and divides
     * by the fixed step count.
     */
    private Vec3 moveWithCollisionSubsteps(Vec3 velocity, List<Entity> collisionCandidates) {
        double largestAxis = Math.max(Math.abs(velocity.f_82479_), Math.max(Math.abs(velocity.f_82480_), Math.abs(velocity.f_82481_)));
        double maximumStep = Math.max(0.075, this.getBallRadius() * 0.45);
        int steps = Mth.m_14045_((int)Math.ceil(largestAxis / maximumStep), 1, 40);
        Vec3 moved = Vec3.f_82478_;
        this.movementCollisionMask = 0;
        this.movementImpactX = 0.0;
        this.movementImpactY = 0.0;
        this.movementImpactZ = 0.0;
        this.movementSurfaceX = SurfaceContact.NONE;
        this.movementSurfaceY = SurfaceContact.NONE;
        this.movementSurfaceZ = SurfaceContact.NONE;
        for (int step = 0; step < steps; ++step) {
            Vec3 velocityBeforeMove = this.m_20184_();
            Vec3 stepVelocity = velocityBeforeMove.m_82490_(1.0 / (double)steps);
            Vec3 beforeMove = this.m_20182_();
            AABB beforeBox = this.m_20191_();
            if (this.requiresFoliageCollisionFilter(beforeBox.m_82369_(stepVelocity))) {
                this.moveIgnoringFoliage(stepVelocity, beforeBox);
            } else {
                this.m_6478_(MoverType.SELF, stepVelocity);
            }
            Vec3 actualMovement = this.m_20182_().m_82546_(beforeMove);
            moved = moved.m_82549_(actualMovement);
            // An axis counts as blocked when the actual motion differs from the request by more
            // than 1e-5. The impact velocity is kept from the first blocking only, while the
            // surface keeps the strongest seen.
            if (Math.abs(actualMovement.f_82479_ - stepVelocity.f_82479_) > 1.0E-5) {
                if ((this.movementCollisionMask & 1) == 0) {
                    this.movementImpactX = velocityBeforeMove.f_82479_;
                }
                this.movementCollisionMask |= 1;
                // The face searched is the one facing the motion: moving +X meets a block's WEST
                // face.
                this.movementSurfaceX = strongerContact(
                        this.movementSurfaceX,
                        findCollisionSurface(beforeBox, stepVelocity, stepVelocity.f_82479_ > 0.0 ? Direction.WEST : Direction.EAST)
                );
            }
            if (Math.abs(actualMovement.f_82480_ - stepVelocity.f_82480_) > 1.0E-5) {
                if ((this.movementCollisionMask & 2) == 0) {
                    this.movementImpactY = velocityBeforeMove.f_82480_;
                }
                this.movementCollisionMask |= 2;
                this.movementSurfaceY = strongerContact(
                        this.movementSurfaceY,
                        findCollisionSurface(beforeBox, stepVelocity, stepVelocity.f_82480_ > 0.0 ? Direction.DOWN : Direction.UP)
                );
            }
            if (Math.abs(actualMovement.f_82481_ - stepVelocity.f_82481_) > 1.0E-5) {
                if ((this.movementCollisionMask & 4) == 0) {
                    this.movementImpactZ = velocityBeforeMove.f_82481_;
                }
                this.movementCollisionMask |= 4;
                this.movementSurfaceZ = strongerContact(
                        this.movementSurfaceZ,
                        findCollisionSurface(beforeBox, stepVelocity, stepVelocity.f_82481_ > 0.0 ? Direction.NORTH : Direction.SOUTH)
                );
            }
            // Entities are rechecked after every substep, so a fast ball cannot pass through a
            // player between the start and end of the move.
            if (!this.m_9236_().f_46443_) {
                this.resolveEntityCollisions(collisionCandidates);
            }
        }
        return moved;
    }

    /**
     * True when a foliage block's shape bounds reach the swept box; only then is the costlier
     * filtered move needed.
     */
    private boolean requiresFoliageCollisionFilter(AABB sweptBox) {
        CollisionContext context = CollisionContext.m_82750_(this);
        for (BlockPos pos : positionsIn(sweptBox)) {
            BlockState state = this.m_9236_().m_8055_(pos);
            if (!BallSurfaceProfiles.isFoliage(state)) {
                continue;
            }
            VoxelShape shape = state.m_60742_(this.m_9236_(), pos, context);
            if (!shape.m_83281_()
                    && shape.m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_83215_().m_82381_(sweptBox)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the step against every collision shape in the swept box except foliage, so the ball
     * passes through foliage while still stopping at solid blocks.
     */
    private void moveIgnoringFoliage(Vec3 requested, AABB beforeBox) {
        List<VoxelShape> shapes = new ArrayList<>();
        CollisionContext context = CollisionContext.m_82750_(this);
        AABB sweptBox = beforeBox.m_82369_(requested).m_82400_(COLLISION_EPSILON);
        for (BlockPos pos : positionsIn(sweptBox)) {
            BlockState state = this.m_9236_().m_8055_(pos);
            if (BallSurfaceProfiles.isFoliage(state)) {
                continue;
            }
            VoxelShape shape = state.m_60742_(this.m_9236_(), pos, context);
            if (!shape.m_83281_()) {
                shapes.add(shape.m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
            }
        }
        // The engine's collision routine would add every block shape back, foliage included, so the
        // step is resolved against the filtered shapes alone: Y first, then X, then Z.
        double resolvedY = Shapes.m_193135_(Direction.Axis.Y, beforeBox, shapes, requested.f_82480_);
        AABB movedBox = beforeBox.m_82386_(0.0, resolvedY, 0.0);
        double resolvedX = Shapes.m_193135_(Direction.Axis.X, movedBox, shapes, requested.f_82479_);
        double resolvedZ = Shapes.m_193135_(Direction.Axis.Z, movedBox.m_82386_(resolvedX, 0.0, 0.0), shapes,
                requested.f_82481_);
        Vec3 resolved = new Vec3(resolvedX, resolvedY, resolvedZ);
        // The position is set directly because the filtered step has already been resolved against
        // the shapes.
        this.m_6034_(
                this.m_20185_() + resolved.f_82479_,
                this.m_20186_() + resolved.f_82480_,
                this.m_20189_() + resolved.f_82481_
        );
        boolean horizontalCollision = Math.abs(resolved.f_82479_ - requested.f_82479_) > 1.0E-5
                || Math.abs(resolved.f_82481_ - requested.f_82481_) > 1.0E-5;
        boolean verticalCollision = Math.abs(resolved.f_82480_ - requested.f_82480_) > 1.0E-5;
        // Only blocked components of the velocity are zeroed; the horizontalCollision term is
        // redundant with each per-axis test.
        if (horizontalCollision || verticalCollision) {
            Vec3 velocity = this.m_20184_();
            this.m_20334_(
                    horizontalCollision && Math.abs(resolved.f_82479_ - requested.f_82479_) > 1.0E-5
                            ? 0.0
                            : velocity.f_82479_,
                    verticalCollision ? 0.0 : velocity.f_82480_,
                    horizontalCollision && Math.abs(resolved.f_82481_ - requested.f_82481_) > 1.0E-5
                            ? 0.0
                            : velocity.f_82481_
            );
        }
        // Whether the blocked vertical move was downward is passed to m_6853_.
        if (verticalCollision) {
            this.m_6853_(requested.f_82480_ < 0.0);
        }
    }

    /**
     * Inclusive block range around the box, widened by the epsilon so a box lying exactly on a
     * block boundary also includes the neighbour. Example: minX 2.0 floors from 1.9999 to 1.
     */
    private Iterable<BlockPos> positionsIn(AABB box) {
        int minX = Mth.m_14107_(box.f_82288_ - COLLISION_EPSILON);
        int minY = Mth.m_14107_(box.f_82289_ - COLLISION_EPSILON);
        int minZ = Mth.m_14107_(box.f_82290_ - COLLISION_EPSILON);
        int maxX = Mth.m_14107_(box.f_82291_ + COLLISION_EPSILON);
        int maxY = Mth.m_14107_(box.f_82292_ + COLLISION_EPSILON);
        int maxZ = Mth.m_14107_(box.f_82293_ + COLLISION_EPSILON);
        return BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Only special profiles are considered; NORMAL, FOLIAGE, ROUGH and WEB are skipped, so
     * ordinary blocks yield NONE and the default restitution. Among the blocks whose bounds meet
     * the approached face, the highest-priority one wins.
     */
    private SurfaceContact findCollisionSurface(AABB beforeBox, Vec3 requested, Direction face) {
        AABB sweptBox = beforeBox.m_82369_(requested).m_82400_(COLLISION_EPSILON);
        CollisionContext context = CollisionContext.m_82750_(this);
        SurfaceContact selected = SurfaceContact.NONE;
        for (BlockPos pos : positionsIn(sweptBox)) {
            BlockState state = this.m_9236_().m_8055_(pos);
            BallSurfaceProfiles.Profile profile = BallSurfaceProfiles.profile(state);
            if (profile.type() == BallSurfaceProfiles.Type.NORMAL
                    || profile.type() == BallSurfaceProfiles.Type.FOLIAGE
                    || profile.type() == BallSurfaceProfiles.Type.ROUGH
                    || profile.type() == BallSurfaceProfiles.Type.WEB) {
                continue;
            }
            VoxelShape shape = state.m_60742_(this.m_9236_(), pos, context);
            if (shape.m_83281_()) {
                continue;
            }
            AABB shapeBox = shape.m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_83215_();
            if (approachesFace(beforeBox, sweptBox, shapeBox, face)) {
                selected = strongerContact(selected, new SurfaceContact(profile, pos.m_7949_(), face, true));
            }
        }
        return selected;
    }

    /**
     * For EAST (the ball moving −X), the block's max X must lie between the swept min X and the
     * ball's starting min X, within the epsilon. The other two axes must overlap the span from the
     * start's min to the swept max. Example: start min X 5.0 moving −0.2 accepts a block ending at
     * 4.9.
     */
    private static boolean approachesFace(AABB beforeBox, AABB sweptBox, AABB shapeBox, Direction face) {
        return switch (face) {
            case EAST -> shapeBox.f_82291_ <= beforeBox.f_82288_ + COLLISION_EPSILON
                    && shapeBox.f_82291_ >= sweptBox.f_82288_ - COLLISION_EPSILON
                    && overlaps(beforeBox.f_82289_, sweptBox.f_82292_, shapeBox.f_82289_, shapeBox.f_82292_)
                    && overlaps(beforeBox.f_82290_, sweptBox.f_82293_, shapeBox.f_82290_, shapeBox.f_82293_);
            case WEST -> shapeBox.f_82288_ >= beforeBox.f_82291_ - COLLISION_EPSILON
                    && shapeBox.f_82288_ <= sweptBox.f_82291_ + COLLISION_EPSILON
                    && overlaps(beforeBox.f_82289_, sweptBox.f_82292_, shapeBox.f_82289_, shapeBox.f_82292_)
                    && overlaps(beforeBox.f_82290_, sweptBox.f_82293_, shapeBox.f_82290_, shapeBox.f_82293_);
            case UP -> shapeBox.f_82292_ <= beforeBox.f_82289_ + COLLISION_EPSILON
                    && shapeBox.f_82292_ >= sweptBox.f_82289_ - COLLISION_EPSILON
                    && overlaps(beforeBox.f_82288_, sweptBox.f_82291_, shapeBox.f_82288_, shapeBox.f_82291_)
                    && overlaps(beforeBox.f_82290_, sweptBox.f_82293_, shapeBox.f_82290_, shapeBox.f_82293_);
            case DOWN -> shapeBox.f_82289_ >= beforeBox.f_82292_ - COLLISION_EPSILON
                    && shapeBox.f_82289_ <= sweptBox.f_82292_ + COLLISION_EPSILON
                    && overlaps(beforeBox.f_82288_, sweptBox.f_82291_, shapeBox.f_82288_, shapeBox.f_82291_)
                    && overlaps(beforeBox.f_82290_, sweptBox.f_82293_, shapeBox.f_82290_, shapeBox.f_82293_);
            case SOUTH -> shapeBox.f_82293_ <= beforeBox.f_82290_ + COLLISION_EPSILON
                    && shapeBox.f_82293_ >= sweptBox.f_82290_ - COLLISION_EPSILON
                    && overlaps(beforeBox.f_82289_, sweptBox.f_82292_, shapeBox.f_82289_, shapeBox.f_82292_)
                    && overlaps(beforeBox.f_82288_, sweptBox.f_82291_, shapeBox.f_82288_, shapeBox.f_82291_);
            case NORTH -> shapeBox.f_82290_ >= beforeBox.f_82293_ - COLLISION_EPSILON
                    && shapeBox.f_82290_ <= sweptBox.f_82293_ + COLLISION_EPSILON
                    && overlaps(beforeBox.f_82289_, sweptBox.f_82292_, shapeBox.f_82289_, shapeBox.f_82292_)
                    && overlaps(beforeBox.f_82288_, sweptBox.f_82291_, shapeBox.f_82288_, shapeBox.f_82291_);
            default -> false;
        };
    }

    /**
     * Requires overlap by more than the epsilon, so boxes that only share an edge do not count.
     */
    private static boolean overlaps(double firstMin, double firstMax, double secondMin, double secondMax) {
        return firstMax > secondMin + COLLISION_EPSILON && secondMax > firstMin + COLLISION_EPSILON;
    }

    private SurfaceContact strongestContact() {
        return strongerContact(strongerContact(this.movementSurfaceX, this.movementSurfaceY), this.movementSurfaceZ);
    }

    /**
     * An absent second contact keeps the first. A present one replaces an absent first or one of
     * lower priority; ties keep the first.
     */
    private static SurfaceContact strongerContact(SurfaceContact first, SurfaceContact second) {
        if (!second.present()) {
            return first;
        }
        if (!first.present() || second.profile().priority() > first.profile().priority()) {
            return second;
        }
        return first;
    }

    /**
     * Elastic surfaces return the full speed; others keep 42% horizontally and 72% vertically.
     */
    private static double horizontalRestitution(SurfaceContact contact) {
        return contact.profile().isElastic() ? 1.0 : 0.42;
    }

    private static double verticalRestitution(SurfaceContact contact) {
        return contact.profile().isElastic() ? 1.0 : 0.72;
    }

    /**
     * Starts from the block under the position, then scans every column under the box footprint in
     * the layer just below its bottom, keeping the strongest profile. The footprint is shrunk by
     * the epsilon so an edge on a block boundary does not pull in a neighbouring column.
     */
    private BallSurfaceProfiles.Profile groundProfile() {
        AABB box = this.m_20191_();
        int y = Mth.m_14107_(box.f_82289_ - COLLISION_EPSILON);
        BallSurfaceProfiles.Profile selected = BallSurfaceProfiles.profile(this.m_9236_().m_8055_(this.m_20183_().m_7495_()));
        for (int x = Mth.m_14107_(box.f_82288_ + COLLISION_EPSILON); x <= Mth.m_14107_(box.f_82291_ - COLLISION_EPSILON); ++x) {
            for (int z = Mth.m_14107_(box.f_82290_ + COLLISION_EPSILON); z <= Mth.m_14107_(box.f_82293_ - COLLISION_EPSILON); ++z) {
                selected = BallSurfaceProfiles.strongest(
                        selected,
                        BallSurfaceProfiles.profile(this.m_9236_().m_8055_(new BlockPos(x, y, z)))
                );
            }
        }
        return selected;
    }

    /**
     * Matches on block cells only, not collision shapes, so any cell the slightly grown box
     * touches counts.
     */
    private boolean intersectsProfile(BallSurfaceProfiles.Type type, AABB box) {
        for (BlockPos pos : positionsIn(box.m_82400_(COLLISION_EPSILON))) {
            if (BallSurfaceProfiles.profile(this.m_9236_().m_8055_(pos)).type() == type) {
                return true;
            }
        }
        return false;
    }

    private boolean isInsideHazard(AABB box) {
        return this.intersectsProfile(BallSurfaceProfiles.Type.HAZARD, box);
    }

    private Optional<BlockPos> honeyAttachment() {
        return this.f_19804_.m_135370_(HONEY_ATTACHMENT);
    }

    /**
     * Requires both a position and a face of at least zero.
     */
    private boolean isAttachedToHoney() {
        return this.honeyAttachment().isPresent() && this.f_19804_.m_135370_(HONEY_ATTACHMENT_FACE) >= 0;
    }

    /**
     * Checks that the block at the stored position is still adhesive; false with no attachment.
     */
    private boolean isValidHoneyAttachment() {
        return this.honeyAttachment()
                .map(pos -> BallSurfaceProfiles.profile(this.m_9236_().m_8055_(pos)).isAdhesive())
                .orElse(false);
    }

    /**
     * Stores the block and face, sets the same m_20242_ flag the attached update branch uses, and
     * zeroes velocity.
     */
    private void attachToHoney(SurfaceContact contact) {
        this.f_19804_.m_135381_(HONEY_ATTACHMENT, Optional.of(contact.pos()));
        this.f_19804_.m_135381_(HONEY_ATTACHMENT_FACE, contact.face().m_122411_());
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
        this.f_19812_ = true;
    }

    /**
     * A no-op when free, so kicks and ball collisions can call it unconditionally.
     */
    private void releaseHoneyAttachment() {
        if (!this.isAttachedToHoney()) {
            return;
        }
        this.f_19804_.m_135381_(HONEY_ATTACHMENT, Optional.empty());
        this.f_19804_.m_135381_(HONEY_ATTACHMENT_FACE, -1);
        this.m_20242_(false);
    }

    /**
     * Plays only on the server side, only with a contact, outside the cooldown and at an impact
     * speed of 0.08 or more, and only for ELASTIC or ICE surfaces. Example: speed 0.5 gives volume
     * 0.12 + 0.225 = 0.345. Pitch varies between 0.92 and 1.08.
     */
    private void playSurfaceImpact(SurfaceContact contact, double impactSpeed) {
        if (this.m_9236_().f_46443_ || !contact.present()
                || this.collisionSoundCooldown > 0
                || impactSpeed < 0.08) {
            return;
        }
        if (contact.profile().type() != BallSurfaceProfiles.Type.ELASTIC
                && contact.profile().type() != BallSurfaceProfiles.Type.ICE) {
            return;
        }
        SoundEvent sound = contact.profile().isElastic() ? SoundEvents.f_12391_ : SoundEvents.f_11985_;
        float volume = (float)Mth.m_14008_(0.12 + impactSpeed * 0.45, 0.12, 0.85);
        this.m_9236_().m_5594_(
                null,
                contact.pos(),
                sound,
                SoundSource.BLOCKS,
                volume,
                0.92F + this.f_19796_.m_188501_() * 0.16F
        );
        this.collisionSoundCooldown = 4;
    }

    /**
     * The sound plays on both sides, while particles spawn only in a ServerLevel: 14 for large
     * balls and 9 for small, spread over half the radius. The entity is then removed the same way
     * as on pickup.
     */
    private void burst() {
        this.m_9236_().m_5594_(
                null,
                this.m_20183_(),
                SoundEvents.f_11928_,
                SoundSource.BLOCKS,
                this.isLargeBall() ? 0.9F : 0.68F,
                this.isLargeBall() ? 0.82F : 1.02F
        );
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            int particles = this.isLargeBall() ? 14 : 9;
            serverLevel.m_8767_(
                    ParticleTypes.f_123759_,
                    this.m_20185_(),
                    this.m_20186_() + (double)this.m_20206_() * 0.5,
                    this.m_20189_(),
                    particles,
                    this.getBallRadius() * 0.5,
                    this.getBallRadius() * 0.5,
                    this.getBallRadius() * 0.5,
                    0.035
            );
        }
        this.m_146870_();
    }

    /**
     * Pushes out along the axis of least penetration, away from the other centre, by 1.001 × the
     * overlap so the boxes end slightly apart. Ties favour X/Z over Y and Z over X. Example:
     * overlaps X 0.3, Y 0.05, Z 0.2 give an upward or downward move of 0.05005.
     */
    private void separateBallFrom(Entity entity) {
        AABB ballBox = this.m_20191_();
        AABB entityBox = entity.m_20191_();
        if (!ballBox.m_82381_(entityBox)) {
            return;
        }

        double overlapX = Math.min(ballBox.f_82291_ - entityBox.f_82288_, entityBox.f_82291_ - ballBox.f_82288_);
        double overlapY = Math.min(ballBox.f_82292_ - entityBox.f_82289_, entityBox.f_82292_ - ballBox.f_82289_);
        double overlapZ = Math.min(ballBox.f_82293_ - entityBox.f_82290_, entityBox.f_82293_ - ballBox.f_82290_);

        Vec3 ballCenter = ballBox.m_82399_();
        Vec3 entityCenter = entityBox.m_82399_();
        Vec3 separation;
        if (overlapY < overlapX && overlapY < overlapZ) {
            separation = new Vec3(0.0, ballCenter.f_82480_ >= entityCenter.f_82480_ ? overlapY : -overlapY, 0.0);
        } else if (overlapX < overlapZ) {
            separation = new Vec3(ballCenter.f_82479_ >= entityCenter.f_82479_ ? overlapX : -overlapX, 0.0, 0.0);
        } else {
            separation = new Vec3(0.0, 0.0, ballCenter.f_82481_ >= entityCenter.f_82481_ ? overlapZ : -overlapZ);
        }
        this.m_6478_(MoverType.SELF, separation.m_82490_(1.001));
    }

    /**
     * Mass grows with the cube of radius, so a ball twice as wide weighs eight times as much in
     * ball collisions.
     */
    private double getBallMass() {
        double radius = this.getBallRadius();
        return radius * radius * radius;
    }

    /**
     * NONE carries present = false, so callers test present before trusting its profile, position
     * or face.
     */
    private record SurfaceContact(BallSurfaceProfiles.Profile profile, BlockPos pos, Direction face, boolean present) {
        private static final SurfaceContact NONE = new SurfaceContact(
                BallSurfaceProfiles.profile(Blocks.f_50016_.m_49966_()),
                BlockPos.f_121853_,
                Direction.UP,
                false
        );
    }

    /**
     * Uses whichever is larger: the player's horizontal delta movement, or the position change
     * since f_19854_/f_19856_. A jump of more than one block is discarded. Below a speed of 0.015
     * the result is a fixed push along the contact direction: 0.28 when m_20142_ is true, else
     * 0.10 if allowed, else zero. The player's vertical velocity is kept.
     */
    private static Vec3 getPlayerVelocity(Player player, Vec3 contactDirection, boolean allowWalkingFallback) {
        Vec3 deltaMovement = player.m_20184_().m_82542_(1.0, 0.0, 1.0);
        double movementX = player.m_20185_() - player.f_19854_;
        double movementZ = player.m_20189_() - player.f_19856_;
        Vec3 measuredMovement = new Vec3(movementX, 0.0, movementZ);
        if (measuredMovement.m_165925_() > 1.0) {
            measuredMovement = Vec3.f_82478_;
        }

        Vec3 movement = deltaMovement.m_165925_() >= measuredMovement.m_165925_() ? deltaMovement : measuredMovement;
        if (movement.m_165925_() < 2.25E-4) {
            if (player.m_20142_()) {
                return contactDirection.m_82490_(0.28);
            }
            if (allowWalkingFallback) {
                return contactDirection.m_82490_(0.10);
            }
            return Vec3.f_82478_;
        }
        return new Vec3(movement.f_82479_, player.m_20184_().f_82480_, movement.f_82481_);
    }

    /**
     * Java's remainder keeps the sign, so negatives are shifted up. Example: −30 becomes 330, and
     * 370 becomes 10.
     */
    private static float wrapDegrees(float value) {
        value %= 360.0F;
        return value < 0.0F ? value + 360.0F : value;
    }
}
