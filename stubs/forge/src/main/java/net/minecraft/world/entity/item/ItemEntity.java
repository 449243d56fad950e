// Stand-in for Minecraft's ItemEntity (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private ItemStack item = ItemStack.f_41583_;
	private int age, pickupDelay;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityType.f_20461_, level);
		m_6034_(x, y, z);
		m_146922_(f_19796_.m_188501_() * 360.0F);
		m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
		item = stack;
	}

	@Override
	protected void m_8097_() {
	}

	public ItemStack m_32055_() { return item; }

	public ItemStack getItem() { return m_32055_(); }

	public void m_32045_(ItemStack stack) { item = stack; }

	public void setItem(ItemStack stack) { m_32045_(stack); }

	public void m_32010_(int ticks) { pickupDelay = ticks; }

	/** Falls, slides and slows; an empty stack or one older than 6000 ticks is removed. */
	@Override
	public void m_8119_() {
		super.m_8119_();
		if (item.m_41619_()) {
			m_146870_();
			return;
		}
		if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
		if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
		m_6478_(MoverType.SELF, m_20184_());
		// Minecraft uses the friction of the block below times 0.98 on the ground; this stub uses
		// 0.6 × 0.98 = 0.588 on any block.
		double drag = m_20096_() ? 0.588 : 0.98;
		m_20334_(m_20184_().f_82479_ * drag, m_20184_().f_82480_ * 0.98, m_20184_().f_82481_ * drag);
		if (!m_9236_().f_46443_ && ++age >= 6000) m_146870_();
	}

	/** A player touching the item picks up what fits in their inventory once the delay is over. */
	public void m_6123_(Player player) {
		if (m_9236_().f_46443_ || pickupDelay != 0 || item.m_41619_()) return;
		// No Forge pickup event is posted and no stat is awarded, unlike Minecraft.
		player.m_150109_().m_36054_(item);
		if (item.m_41619_()) m_146870_();
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128376_("Age", (short) age);
		tag.m_128376_("PickupDelay", (short) pickupDelay);
		tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		age = tag.m_128451_("Age");
		pickupDelay = tag.m_128451_("PickupDelay");
		item = ItemStack.m_41712_(tag.m_128469_("Item"));
	}
}
