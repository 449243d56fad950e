// Stand-in for Minecraft's Animal (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;

public abstract class Animal extends AgeableMob {
	private int inLove;
	private UUID loveCause;

	protected Animal(EntityType<? extends Animal> type, Level level) {
		super(type, level);
	}

	@Override
	public void m_8107_() {
		super.m_8107_();
		// Minecraft's Animal also resets love while the age is not zero and shows heart particles
		// every ten ticks; this stub only counts down.
		if (inLove > 0) inLove--;
	}

	public boolean m_6898_(ItemStack stack) { return stack.m_150930_(Items.f_42405_); }

	/** Feeding: a grown animal that may fall in love takes the food and goes into love mode. */
	@Override
	protected InteractionResult m_6071_(Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (!m_6898_(stack) || m_146764_() != 0 || !m_5957_()) return super.m_6071_(player, hand);
		if (!m_9236_().f_46443_) {
			if (!player.m_150110_().f_35937_) stack.m_41774_(1);
			m_27595_(player);
		}
		return InteractionResult.m_19078_(m_9236_().f_46443_);
	}

	public boolean m_5957_() { return inLove <= 0; }

	public void m_27595_(Player player) {
		inLove = 600;
		loveCause = player == null ? null : player.m_20148_();
	}

	public boolean m_27593_() { return inLove > 0; }

	public void m_27594_() { inLove = 0; }

	public boolean m_7848_(Animal other) { return other != this && other.getClass() == getClass() && m_27593_() && other.m_27593_(); }

	/** Makes the pair's child, offered to BabyEntitySpawnEvent first; both parents then rest for 6000 ticks. */
	public void m_27563_(ServerLevel level, Animal partner) {
		AgeableMob child = m_142606_(level, partner);
		BabyEntitySpawnEvent event = new BabyEntitySpawnEvent(this, partner, child);
		boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
		child = event.getChild();
		m_146762_(6000);
		partner.m_146762_(6000);
		m_27594_();
		partner.m_27594_();
		// Unlike Minecraft, no breeding stat or trigger goes to the love cause and no experience
		// is dropped when the child spawns.
		if (cancelled || child == null) return;
		child.m_6863_(true);
		child.m_7678_(m_20185_(), m_20186_(), m_20189_(), 0.0F, 0.0F);
		level.m_7967_(child);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("InLove", inLove);
		if (loveCause != null) tag.m_128362_("LoveCause", loveCause);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		inLove = tag.m_128451_("InLove");
		loveCause = tag.m_128403_("LoveCause") ? tag.m_128342_("LoveCause") : null;
	}
}
