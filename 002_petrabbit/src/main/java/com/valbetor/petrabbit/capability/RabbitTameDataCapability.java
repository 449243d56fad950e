/*
 * Holds the Forge capability handle for RabbitTameData, taken from CapabilityManager through an
 * anonymous CapabilityToken that keeps the generic type.
 */
package com.valbetor.petrabbit.capability;

import com.valbetor.petrabbit.entity.RabbitTameData;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class RabbitTameDataCapability {
    public static Capability<RabbitTameData> INSTANCE = CapabilityManager.get(new CapabilityToken<>() {});
}
