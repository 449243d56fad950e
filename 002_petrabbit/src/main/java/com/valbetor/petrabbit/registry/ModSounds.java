/*
 * Registers the mod's sound events under the petrabbit namespace through a deferred register, one
 * entry per name.
 */
package com.valbetor.petrabbit.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 名前空間は "petrabbit"
 */
public final class ModSounds {
    private ModSounds() {}

    /**
     * Must stay above the register calls, which read this field during static initialisation.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "petrabbit");

    // ----- 登録 -----
 
    public static final RegistryObject<SoundEvent> BRAVE_LASER_CHARGE = register("brave_laser_charge");
    public static final RegistryObject<SoundEvent> BUNNY_BALL_KICK = register("bunny_ball_kick");
    
    private static RegistryObject<SoundEvent> register(String name) {
        // The id repeats the register's namespace and the entry name, so each event's own location
        // matches its registry key.
        ResourceLocation id = new ResourceLocation("petrabbit", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }
}
