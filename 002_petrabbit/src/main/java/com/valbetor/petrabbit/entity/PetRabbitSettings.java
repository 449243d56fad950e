/*
 * Server-wide saved settings holding a single switch, whether fur drops are enabled, created or
 * loaded under the petrabbit_settings key. It defaults to enabled.
 */
package com.valbetor.petrabbit.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class PetRabbitSettings extends SavedData {
    private static final String ID = "petrabbit_settings";
    private boolean furDropsEnabled = true;

    public static PetRabbitSettings get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PetRabbitSettings::load, PetRabbitSettings::new, "petrabbit_settings");
    }

    public static PetRabbitSettings load(CompoundTag tag) {
        PetRabbitSettings data = new PetRabbitSettings();
        // A tag without the key reads as enabled, so only an explicitly stored false turns drops
        // off.
        data.furDropsEnabled = !tag.m_128441_("FurDropsEnabled") || tag.m_128471_("FurDropsEnabled");
        return data;
    }

    public boolean isFurDropsEnabled() {
        return this.furDropsEnabled;
    }

    public void setFurDropsEnabled(boolean enabled) {
        this.furDropsEnabled = enabled;
        // Marks the data dirty so the new value is written out at the next save.
        this.m_77762_();
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("FurDropsEnabled", this.furDropsEnabled);
        return tag;
    }
}
