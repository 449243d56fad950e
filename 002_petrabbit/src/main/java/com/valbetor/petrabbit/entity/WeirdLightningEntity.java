/*
 * A short-lived effect entity that marks a delayed lightning strike. On the server it follows its
 * target for the first 16 ticks, then calls WeirdHandler.resolveDelayedLightning once at tick 16,
 * and it is removed at tick 40. Its style and cloud style are synced values limited to 0 or 1. The
 * strike context and the resolved flag are saved to NBT, so a reloaded entity does not strike
 * twice.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.handler.WeirdHandler;
import com.valbetor.petrabbit.registry.ModEntities;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class WeirdLightningEntity extends Entity {
    /**
     * The strike happens at tick 16 and removal at tick 40, leaving 24 ticks after the strike.
     */
    public static final int STRIKE_TICK = 16;
    public static final int LIGHTNING_TICKS = 8;
    public static final int LIFETIME_TICKS = 40;

    private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.m_135353_(WeirdLightningEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> CLOUD_STYLE = SynchedEntityData.m_135353_(WeirdLightningEntity.class, EntityDataSerializers.f_135028_);

    private UUID ownerRabbitId;
    private UUID targetId;
    private boolean strikeResolved;

    public WeirdLightningEntity(EntityType<? extends WeirdLightningEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public WeirdLightningEntity(Level level, double x, double y, double z) {
        this(level, x, y, z, 0);
    }

    public WeirdLightningEntity(Level level, double x, double y, double z, int style) {
        this(level, x, y, z, style, 0);
    }

    /**
     * The shorter constructors default both styles to 0. All of them use the registered
     * WEIRD_LIGHTNING type.
     */
    public WeirdLightningEntity(Level level, double x, double y, double z, int style, int cloudStyle) {
        this(ModEntities.WEIRD_LIGHTNING.get(), level);
        m_6034_(x, y, z);
        setStyle(style);
        setCloudStyle(cloudStyle);
    }

    @Override
    protected void m_8097_() {
        // Both keys must be registered here before any setter writes them.
        this.f_19804_.m_135372_(STYLE, 0);
        this.f_19804_.m_135372_(CLOUD_STYLE, 0);
    }

    public int getStyle() {
        return this.f_19804_.m_135370_(STYLE);
    }

    public void setStyle(int style) {
        // Clamps to 0..1: a style of 5 becomes 1 and -3 becomes 0. The same rule applies to the
        // cloud style.
        this.f_19804_.m_135381_(STYLE, Math.max(0, Math.min(1, style)));
    }

    public int getCloudStyle() {
        return this.f_19804_.m_135370_(CLOUD_STYLE);
    }

    public void setCloudStyle(int cloudStyle) {
        this.f_19804_.m_135381_(CLOUD_STYLE, Math.max(0, Math.min(1, cloudStyle)));
    }

    public void setStrikeContext(UUID ownerRabbitId, UUID targetId) {
        this.ownerRabbitId = ownerRabbitId;
        this.targetId = targetId;
    }

    /**
     * Ticks relative to the strike: tick 10 with a partial tick of 0.5 gives -5.5, and tick 16
     * gives 0.
     */
    public float lightningAge(float partialTick) {
        return this.f_19797_ + partialTick - STRIKE_TICK;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setStyle(tag.m_128451_("Style"));
        setCloudStyle(tag.m_128451_("CloudStyle"));
        // The ids are only read when m_128403_ confirms a UUID under the key; otherwise they are
        // null.
        this.ownerRabbitId = tag.m_128403_("OwnerRabbit") ? tag.m_128342_("OwnerRabbit") : null;
        this.targetId = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        this.strikeResolved = tag.m_128471_("StrikeResolved");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Style", getStyle());
        tag.m_128405_("CloudStyle", getCloudStyle());
        if (this.ownerRabbitId != null) tag.m_128362_("OwnerRabbit", this.ownerRabbitId);
        if (this.targetId != null) tag.m_128362_("Target", this.targetId);
        tag.m_128379_("StrikeResolved", this.strikeResolved);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawning packet so this custom entity is created on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Tracking stops at the strike tick, so the strike lands where the target was at that
        // point. The cast relies on the level being a ServerLevel whenever f_46443_ is false.
        if (!m_9236_().f_46443_ && this.targetId != null && this.f_19797_ < STRIKE_TICK) {
            Entity target = ((ServerLevel) m_9236_()).m_8791_(this.targetId);
            if (target != null && target.m_6084_()) {
                m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            }
        }
        if (!m_9236_().f_46443_ && !this.strikeResolved && this.f_19797_ >= STRIKE_TICK) {
            // The flag is set before the call and is saved, so the resolve runs once even across a
            // save and reload.
            this.strikeResolved = true;
            WeirdHandler.resolveDelayedLightning(this, this.ownerRabbitId, this.targetId);
        }
        if (!m_9236_().f_46443_ && this.f_19797_ >= LIFETIME_TICKS) {
            m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
}
