// Stand-in for Carry On's CarryOnData (what a player carries), written from the Forge part's callers.
package tschipp.carryon.common.carry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CarryOnData {
	private CarryType type;
	private CompoundTag entity = new CompoundTag();

	public enum CarryType { ENTITY }

	CarryOnData(CompoundTag tag) {
		if (tag.m_128441_("Entity")) {
			type = CarryType.ENTITY;
			entity = tag.m_128469_("Entity");
		}
	}

	CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		if (type == CarryType.ENTITY) tag.m_128365_("Entity", entity);
		return tag;
	}

	public boolean isCarrying(CarryType type) { return this.type == type; }

	/** A new entity loaded from the carried one's save. */
	public Entity getEntity(Level level) { return EntityType.m_20645_(entity, level, e -> e); }

	public void setEntity(Entity carried) {
		entity = new CompoundTag();
		carried.m_20223_(entity);
		type = CarryType.ENTITY;
	}
}
