// Stand-in for Minecraft's Mob (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
	private final float[] dropChances = new float[EquipmentSlot.values().length];
	public final GoalSelector f_21345_ = new GoalSelector();
	public final GoalSelector f_21346_ = new GoalSelector();
	protected int f_21364_;
	protected PathNavigation f_21344_;
	protected LookControl f_21365_;
	private LivingEntity target;
	private boolean persistenceRequired, noAi;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		Arrays.fill(dropChances, 0.085F);
		f_21344_ = m_6037_(level);
		f_21365_ = new LookControl(this);
		if (level != null && !level.f_46443_) m_8099_();
	}

	public static AttributeSupplier.Builder m_21552_() { return m_21183_().m_22268_(Attributes.f_22277_, 16.0); }

	protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }

	protected void m_8099_() {
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		SoundEvent ambient = m_7515_();
		// The ambient sound has a flat 1-in-100 chance each tick here, at volume and pitch 1. The
		// game instead raises the odds with a counter that resets after each sound, and uses the
		// mob's own volume and pitch.
		if (ambient != null && m_6084_() && f_19796_.m_188503_(1000) < 10) m_5496_(ambient, 1.0F, 1.0F);
	}

	protected SoundEvent m_7515_() { return null; }

	/** The mob's AI step: despawn check, target goals, goals, navigation, its own step, then the look control. */
	@Override
	protected void m_6140_() {
		checkDespawn();
		if (m_213877_() || noAi) return;
		f_20899_ = false;
		f_21346_.m_25373_();
		f_21345_.m_25373_();
		f_21344_.m_7638_();
		m_8024_();
		// No move or jump control runs here, unlike the game, which ticks both alongside the look
		// control.
		f_21365_.m_8128_();
	}

	protected void m_8024_() {
	}

	private void checkDespawn() {
		if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) {
			m_146870_();
			return;
		}
		// Only monsters past 128 blocks despawn here. The game checks every non-persistent mob
		// against its category's distance, and can also remove an idle mob farther than 32 blocks
		// at random.
		if (persistenceRequired || m_6095_().m_20674_() != MobCategory.MONSTER || !(m_9236_() instanceof ServerLevel level)) return;
		double nearest = Double.MAX_VALUE;
		for (Player player : level.m_6907_()) nearest = Math.min(nearest, m_20280_(player));
		if (nearest != Double.MAX_VALUE && nearest > 128 * 128 && m_6785_(nearest)) m_146870_();
	}

	public boolean m_6785_(double distanceSqr) { return true; }

	protected boolean m_8028_() { return false; }

	public void m_21530_() { persistenceRequired = true; }

	public void m_21557_(boolean noAi) { this.noAi = noAi; }

	public PathNavigation m_21573_() { return f_21344_; }

	public LookControl m_21563_() { return f_21365_; }

	public int m_8132_() { return 40; }

	public LivingEntity m_5448_() { return target; }

	public void m_6710_(LivingEntity target) { this.target = target; }

	/** Spawn set-up: a random follow-range bonus, as the game gives each spawned mob; the group data passes through. */
	public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
		AttributeInstance range = m_21051_(Attributes.f_22277_);
		// Left-handedness is never rolled here; the game also makes about one spawned mob in
		// twenty left-handed.
		if (range != null) range.m_22118_(new AttributeModifier(UUID.randomUUID(), "Random spawn bonus", f_19796_.m_188583_() * 0.05, AttributeModifier.Operation.MULTIPLY_BASE));
		return data;
	}

	public boolean m_6914_(LevelReader level) { return level.m_6425_(m_20183_()).m_76178_() && !solidAt(m_20191_()); }

	// ---- interaction and combat ----

	@Override
	public InteractionResult m_6096_(Player player, InteractionHand hand) { return m_6084_() ? m_6071_(player, hand) : InteractionResult.PASS; }

	protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

	@Override
	public boolean m_7327_(Entity target) {
		// Only the attack-damage attribute counts here; the game also adds enchantment damage,
		// knockback and fire from the held item.
		boolean hit = target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
		if (hit) m_21335_(target);
		return hit;
	}

	public void m_21409_(EquipmentSlot slot, float chance) { dropChances[slot.ordinal()] = chance; }

	@Override
	protected void m_7472_(DamageSource source, int looting, boolean byPlayer) {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = m_6844_(slot);
			float chance = dropChances[slot.ordinal()];
			// No Curse of Vanishing check here, and dropped items keep their damage; the game
			// skips cursed items and randomises damage on ordinary drops.
			if (!stack.m_41619_() && (byPlayer || chance > 1.0F) && f_19796_.m_188501_() < chance + looting * 0.01F) {
				m_19983_(stack);
				m_8061_(slot, ItemStack.f_41583_);
			}
		}
	}

	// ---- saving ----

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		ListTag items = new ListTag();
		for (EquipmentSlot slot : EquipmentSlot.values()) items.add(m_6844_(slot).m_41739_(new CompoundTag()));
		// Equipment is one list in slot order here; the game writes armour and hand items as
		// separate lists, along with their drop chances.
		tag.m_128365_("Equipment", items);
		tag.m_128379_("PersistenceRequired", persistenceRequired);
		tag.m_128379_("NoAI", noAi);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		ListTag items = tag.m_128437_("Equipment", 10);
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			if (slot.ordinal() < items.size()) m_8061_(slot, ItemStack.m_41712_(items.m_128728_(slot.ordinal())));
		}
		persistenceRequired = tag.m_128471_("PersistenceRequired");
		noAi = tag.m_128471_("NoAI");
	}
}
