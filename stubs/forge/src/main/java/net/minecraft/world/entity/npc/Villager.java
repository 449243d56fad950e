// Stand-in for Minecraft's Villager (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
	private final Brain<Villager> brain = new Brain<>();
	private VillagerData data = new VillagerData(VillagerProfession.f_35596_, 1);

	public Villager(EntityType<? extends Villager> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder m_35503_() { return m_21552_().m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 48.0); }

	public Brain<Villager> m_6274_() { return brain; }

	public VillagerData m_7141_() { return data; }

	public void m_34375_(VillagerData data) { this.data = data; }

	@Override
	public Villager m_142606_(ServerLevel level, AgeableMob partner) { return (Villager) m_6095_().m_20615_(level); }

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		CompoundTag d = new CompoundTag();
		// Only profession name and level are stored; Minecraft's VillagerData also holds the
		// villager type and is saved through its codec.
		d.m_128359_("profession", data.m_35571_().name());
		d.m_128405_("level", data.m_35576_());
		tag.m_128365_("VillagerData", d);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		CompoundTag d = tag.m_128469_("VillagerData");
		if (d.m_128441_("profession")) m_34375_(new VillagerData(new VillagerProfession(d.m_128461_("profession")), d.m_128451_("level")));
	}
}
