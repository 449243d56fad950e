// Stand-in for Minecraft's DamageSource (Mojang name), written from the mod's callers.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final ResourceKey<DamageType> type;
	private final Entity directEntity, causingEntity;

	public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
		this.type = type;
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
	}

	public String m_19385_() { return type.m_135782_().m_135815_(); }

	public Entity m_7640_() { return directEntity; }

	public Entity m_7639_() { return causingEntity; }

	public Entity getEntity() { return m_7639_(); }

	public boolean m_276093_(ResourceKey<DamageType> key) { return type == key; }

	/** Whether this source's type is listed in the damage type tag (read from the tag data). */
	public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type.m_135782_()); }

	@Override
	public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
