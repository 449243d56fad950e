/*
 * Keeps one hutch's binding: the owner's id, the bound rabbit's id, a display name, and the id of
 * the rabbit currently inside. Every mutator ends in markUpdated, which marks the entity changed
 * and notifies the level. One save routine fills both the stored tag and the update tag.
 * getBoundName prefers the name held in BunnyIndex when on a server level and otherwise returns
 * the cached field.
 */
package com.valbetor.petrabbit.block.entity;

import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.registry.ModBlockEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BunnyHutchBlockEntity extends BlockEntity {
    private static final String BOUND_RABBIT_TAG = "BoundRabbit";
    private static final String OWNER_TAG = "Owner";
    private static final String BOUND_NAME_TAG = "BoundName";
    private static final String OCCUPANT_TAG = "Occupant";

    private UUID boundRabbit;
    private UUID owner;
    /**
     * Starts as "" rather than null; load, bind, clearBinding and refreshBoundName all keep it
     * non-null.
     */
    private String boundName = "";
    private UUID occupant;

    public BunnyHutchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BUNNY_HUTCH.get(), pos, state);
    }

    public boolean hasBinding() {
        return this.boundRabbit != null;
    }

    @Nullable
    public UUID getBoundRabbit() {
        return this.boundRabbit;
    }

    @Nullable
    public UUID getOwner() {
        return this.owner;
    }

    public String getBoundName() {
        // The index is consulted only when the level is a ServerLevel, so elsewhere this returns
        // the name last loaded or set.
        if (this.boundRabbit != null && this.f_58857_ instanceof ServerLevel serverLevel) {
            BunnyIndex.Entry entry = BunnyIndex.get(serverLevel.m_7654_()).byRabbit(this.boundRabbit);
            if (entry != null && entry.name != null && !entry.name.isBlank()) {
                // The index name is cached without markUpdated, so it is saved on the next write
                // but sends no update by itself; a missing or blank index name keeps the cached
                // one.
                this.boundName = entry.name;
            }
        }
        return this.boundName == null ? "" : this.boundName;
    }

    public void refreshBoundName(String name) {
        String clean = name == null ? "" : name;
        // An unchanged name returns early, so repeated refreshes cause no extra updates; null
        // counts as "".
        if (clean.equals(this.boundName)) {
            return;
        }
        this.boundName = clean;
        this.markUpdated();
    }

    public boolean isBoundTo(UUID rabbitId) {
        return this.boundRabbit != null && this.boundRabbit.equals(rabbitId);
    }

    public boolean isOwnedBy(UUID ownerId) {
        return this.owner != null && this.owner.equals(ownerId);
    }

    /**
     * False both when nobody is inside and when the occupant is the given rabbit itself.
     */
    public boolean isOccupiedByOther(UUID rabbitId) {
        return this.occupant != null && !this.occupant.equals(rabbitId);
    }

    public void bind(UUID ownerId, UUID rabbitId, String name) {
        this.owner = ownerId;
        this.boundRabbit = rabbitId;
        this.boundName = name == null ? "" : name;
        // A new binding always starts unoccupied, even if the same rabbit was inside before.
        this.occupant = null;
        this.markUpdated();
    }

    public void clearBinding() {
        this.owner = null;
        this.boundRabbit = null;
        this.boundName = "";
        this.occupant = null;
        this.markUpdated();
    }

    public void setOccupant(UUID rabbitId) {
        this.occupant = rabbitId;
        this.markUpdated();
    }

    public void clearOccupant(UUID rabbitId) {
        // Only the recorded occupant can clear itself; a call with another rabbit's id leaves the
        // slot alone and sends no update.
        if (this.occupant != null && this.occupant.equals(rabbitId)) {
            this.occupant = null;
            this.markUpdated();
        }
    }

    private void markUpdated() {
        this.m_6596_();
        // Without a level only the local change mark runs and the block update is skipped.
        if (this.f_58857_ != null) {
            BlockState state = this.m_58900_();
            this.f_58857_.m_7260_(this.f_58858_, state, state, 3);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Each absent key resets its field to null or "", so loading over a used instance leaves
        // no stale binding.
        this.boundRabbit = tag.m_128441_(BOUND_RABBIT_TAG) ? tag.m_128342_(BOUND_RABBIT_TAG) : null;
        this.owner = tag.m_128441_(OWNER_TAG) ? tag.m_128342_(OWNER_TAG) : null;
        this.boundName = tag.m_128441_(BOUND_NAME_TAG) ? tag.m_128461_(BOUND_NAME_TAG) : "";
        this.occupant = tag.m_128441_(OCCUPANT_TAG) ? tag.m_128342_(OCCUPANT_TAG) : null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (this.boundRabbit != null) {
            tag.m_128362_(BOUND_RABBIT_TAG, this.boundRabbit);
        }
        if (this.owner != null) {
            tag.m_128362_(OWNER_TAG, this.owner);
        }
        // A blank name is not written, so it loads back as "".
        if (this.boundName != null && !this.boundName.isBlank()) {
            tag.m_128359_(BOUND_NAME_TAG, this.boundName);
        }
        if (this.occupant != null) {
            tag.m_128362_(OCCUPANT_TAG, this.occupant);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Reusing the save routine makes this tag carry all four fields, not only the base data.
        CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
