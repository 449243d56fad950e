// Stand-in for Minecraft's DamageTypeTags (Mojang name), written from the mod's callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
	TagKey<DamageType> f_268738_ = tag("bypasses_invulnerability");
	TagKey<DamageType> f_268415_ = tag("is_explosion");
	TagKey<DamageType> f_268549_ = tag("is_fire");
	TagKey<DamageType> f_268745_ = tag("is_fall");
	TagKey<DamageType> f_268581_ = tag("is_drowning");
	TagKey<DamageType> f_268419_ = tag("is_freezing");

	private static TagKey<DamageType> tag(String name) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name)); }
}
