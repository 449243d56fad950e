/*
 * A Forge capability provider that holds one RabbitTameData and exposes it only for
 * RabbitTameDataCapability.INSTANCE. Saving and loading pass straight to the data's own NBT
 * methods, so the stored tag is exactly what RabbitTameData writes.
 */
package com.valbetor.petrabbit.capability;

import com.valbetor.petrabbit.entity.RabbitTameData;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Attached to every pet rabbit: owns its RabbitTameData and saves it under IDENTIFIER.
 */
public class RabbitTameDataProvider implements ICapabilitySerializable<CompoundTag> {
    public static final ResourceLocation IDENTIFIER = new ResourceLocation("petrabbit", "rabbit_tame_data");

    private final RabbitTameData data = new RabbitTameData();
    /**
     * Created once and handed out through cast() for every matching request, so all callers share
     * this provider's single data object.
     */
    private final LazyOptional<RabbitTameData> optional = LazyOptional.of(() -> this.data);

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Any other capability gets an empty optional, and side plays no part in the answer.
        return cap == RabbitTameDataCapability.INSTANCE ? this.optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return this.data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        this.data.deserializeNBT(tag);
    }
}
