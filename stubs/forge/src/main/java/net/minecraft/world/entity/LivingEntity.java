// Stand-in for Minecraft's LivingEntity (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;

public abstract class LivingEntity extends Entity {
	private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health, absorption, lastHurt, yHeadRot;
	private boolean dead;
	private LivingEntity lastHurtByMob, lastHurtMob;
	private int lastHurtByMobTime;
	private Player lastHurtByPlayer;
	private InteractionHand usingHand;
	private int useItemRemaining;
	protected boolean f_20899_;
	public int f_20916_, f_20919_;
	public float f_20883_;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
		if (supplier == null) throw new IllegalStateException("No attributes registered for " + type);
		supplier.values().forEach((attribute, base) -> {
			AttributeInstance instance = new AttributeInstance(attribute, this::onAttributeChanged);
			instance.m_22100_(base);
			attributes.put(attribute, instance);
		});
		health = m_21233_();
	}

	public static AttributeSupplier.Builder m_21183_() {
		return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
				.m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
	}

	@Override
	protected void m_8097_() {
	}

	// ---- ticking ----

	@Override
	public void m_8119_() {
		if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
		super.m_8119_();
		if (!m_9236_().f_46443_) {
			for (MobEffectInstance effect : new ArrayList<>(effects.values())) if (!effect.m_19552_(this)) m_21195_(effect.m_19544_());
		}
		if (f_20916_ > 0) f_20916_--;
		if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTime > 100)) lastHurtByMob = null;
		// Every item finishes when its use time runs out, even ones the game finishes only on
		// release, such as bows; no per-tick or finish use events are posted, unlike Forge.
		if (usingHand != null && --useItemRemaining <= 0) completeUsingItem();
		// Movement is skipped while dying here; the game still runs its movement step for a dying
		// entity.
		if (m_21224_()) m_6153_();
		else m_8107_();
	}

	protected void m_6153_() {
		if (++f_20919_ >= 20 && !m_9236_().f_46443_) m_142687_(RemovalReason.KILLED);
	}

	/** One movement step: the server AI, a jump when asked, gravity, the move and drag. */
	public void m_8107_() {
		if (!m_9236_().f_46443_) m_6140_();
		if (f_20899_) {
			if (m_20069_()) m_20256_(m_20184_().m_82520_(0, 0.04, 0));
			else if (m_20096_()) m_6135_();
		}
		if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, m_20069_() ? -0.02 : -0.08, 0));
		m_6478_(MoverType.SELF, m_20184_());
		// Drag here is fixed per medium; the game uses the friction of the block underfoot and
		// also applies steering input and the movement speed attribute.
		double drag = m_20069_() ? 0.8 : m_20096_() ? 0.546 : 0.91;
		m_20334_(m_20184_().f_82479_ * drag, m_20184_().f_82480_ * 0.98, m_20184_().f_82481_ * drag);
	}

	protected void m_6140_() {
	}

	public void m_6862_(boolean jumping) { f_20899_ = jumping; }

	protected void m_6135_() {
		MobEffectInstance boost = m_21124_(MobEffects.f_19603_);
		m_20334_(m_20184_().f_82479_, 0.42 + (boost == null ? 0 : 0.1 * (boost.m_19564_() + 1)), m_20184_().f_82481_);
		m_6853_(false);
	}

	@Override
	public float m_6080_() { return yHeadRot; }

	@Override
	public void m_5616_(float yHeadRot) { this.yHeadRot = yHeadRot; }

	// ---- attributes and health ----

	public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

	public double m_21133_(Attribute attribute) {
		AttributeInstance instance = attributes.get(attribute);
		return instance == null ? attribute.m_22082_() : instance.m_22135_();
	}

	private void onAttributeChanged(AttributeInstance instance) {
		if (instance.m_22099_() == Attributes.f_22276_ && health > m_21233_()) health = m_21233_();
	}

	public float m_21223_() { return health; }

	public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

	public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

	public void m_5634_(float amount) {
		// No LivingHealEvent is posted, so listeners cannot change or cancel healing as they can
		// in Forge.
		if (health > 0.0F) m_21153_(health + amount);
	}

	public float m_6103_() { return absorption; }

	public void m_7911_(float amount) { absorption = Math.max(0.0F, amount); }

	public boolean m_21224_() { return health <= 0.0F; }

	@Override
	public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

	public boolean m_6162_() { return false; }

	@Override
	EntityDimensions dimensions() { return super.dimensions().m_20388_(m_6162_() ? 0.5F : 1.0F); }

	public boolean m_5803_() { return false; }

	@Override
	public boolean m_6094_() { return m_6084_(); }

	// ---- effects ----

	public boolean m_7292_(MobEffectInstance effect) {
		// Immunity is not checked and no MobEffectEvent is posted here; in Forge an effect can be
		// refused, and listeners are told when one is added.
		MobEffect type = effect.m_19544_();
		MobEffectInstance old = effects.get(type);
		if (old == null) {
			effects.put(type, effect);
			type.m_6385_(this, effect.m_19564_());
			return true;
		}
		int oldAmplifier = old.m_19564_();
		if (!old.m_19558_(effect)) return false;
		type.m_6386_(this, oldAmplifier);
		type.m_6385_(this, old.m_19564_());
		return true;
	}

	public boolean m_21195_(MobEffect type) {
		MobEffectInstance removed = effects.remove(type);
		if (removed != null) type.m_6386_(this, removed.m_19564_());
		return removed != null;
	}

	public boolean m_21023_(MobEffect type) { return effects.containsKey(type); }

	public MobEffectInstance m_21124_(MobEffect type) { return effects.get(type); }

	public boolean m_21219_() {
		boolean any = !effects.isEmpty();
		for (MobEffect type : new ArrayList<>(effects.keySet())) m_21195_(type);
		return any;
	}

	// ---- equipment and items ----

	public Iterable<ItemStack> m_6168_() { return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD)); }

	public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

	public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

	private static EquipmentSlot slot(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

	public ItemStack m_21120_(InteractionHand hand) { return m_6844_(slot(hand)); }

	public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(slot(hand), stack); }

	public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

	public ItemStack getMainHandItem() { return m_21205_(); }

	public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

	/** Plays the item-break sound for a stack that broke in this hand. */
	public void m_21190_(InteractionHand hand) { m_5496_(SoundEvents.f_12018_, 0.8F, 0.8F + f_19796_.m_188501_() * 0.4F); }

	/** Starts using the held item; when its use time has passed it finishes and its result replaces it. */
	public void m_6672_(InteractionHand hand) {
		ItemStack stack = m_21120_(hand);
		if (stack.m_41619_() || usingHand != null) return;
		usingHand = hand;
		useItemRemaining = stack.m_41779_();
	}

	/** Lets go of the item being used, telling it how much use time was left. */
	public void m_21253_() {
		if (usingHand == null) return;
		InteractionHand hand = usingHand;
		usingHand = null;
		m_21120_(hand).m_41674_(m_9236_(), this, useItemRemaining);
	}

	private void completeUsingItem() {
		InteractionHand hand = usingHand;
		usingHand = null;
		if (!m_9236_().f_46443_) m_21008_(hand, m_21120_(hand).m_41671_(m_9236_(), this));
	}

	// ---- combat ----

	public LivingEntity m_21188_() { return lastHurtByMob; }

	public void m_6703_(LivingEntity mob) {
		lastHurtByMob = mob;
		lastHurtByMobTime = f_19797_;
	}

	public LivingEntity m_21214_() { return lastHurtMob; }

	public void m_21335_(Entity target) {
		if (target instanceof LivingEntity living) lastHurtMob = living;
	}

	public boolean m_7327_(Entity target) {
		m_21335_(target);
		return false;
	}

	public boolean m_6779_(LivingEntity target) {
		// Peaceful difficulty is not checked here; the game never lets a living entity target a
		// player on peaceful.
		return target.m_6084_() && !(target instanceof Player player && (player.m_150110_().f_35934_ || player.m_5833_()));
	}

	public boolean m_142582_(Entity other) {
		if (other.m_9236_() != m_9236_()) return false;
		Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_()), to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
		return to.m_82554_(from) <= 128.0 && m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
	}

	/** Teleports onto the ground below the point if the body fits there; a mob's path is dropped. */
	public boolean m_20984_(double x, double y, double z, boolean particles) {
		// The search goes down at most 16 blocks and the particles flag is ignored; the game
		// searches down to the bottom of the world and shows particles on request.
		double landY = Math.floor(y);
		AABB box = m_20191_();
		while (landY > y - 16 && !solidAt(box.m_82386_(x - m_20185_(), landY - 1 - m_20186_(), z - m_20189_()))) landY--;
		AABB at = box.m_82386_(x - m_20185_(), landY - m_20186_(), z - m_20189_());
		if (landY <= y - 16 || solidAt(at) || !m_9236_().m_6425_(BlockPos.m_274561_(x, landY, z)).m_76178_()) return false;
		m_6021_(x, landY, z);
		if (this instanceof Mob mob) mob.m_21573_().m_26573_();
		return true;
	}

	public void m_147240_(double strength, double x, double z) {
		strength *= 1.0 - m_21133_(Attributes.f_22278_);
		if (strength <= 0.0) return;
		f_19812_ = true;
		Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
		Vec3 v = m_20184_();
		m_20334_(v.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - push.f_82481_);
	}

	protected SoundEvent m_7975_(DamageSource source) { return null; }

	protected SoundEvent m_5592_() { return null; }

	/**
	 * Forge's damage path: LivingAttackEvent, invulnerability, LivingHurtEvent, armour and resistance,
	 * absorption, LivingDamageEvent, then the health loss, knockback and death.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
		if (m_9236_().f_46443_ || m_21224_() || m_20147_() && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_)) return false;
		if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268468_) && m_21023_(MobEffects.f_19607_)) return false;
		if (f_19802_ > 10) {
			if (amount <= lastHurt) return false;
			float extra = amount - lastHurt;
			lastHurt = amount;
			actuallyHurt(source, extra);
		} else {
			lastHurt = amount;
			f_19802_ = 20;
			f_20916_ = 10;
			actuallyHurt(source, amount);
			if (source.m_7639_() instanceof LivingEntity attacker && source.m_7640_() != null) {
				m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
			}
		}
		if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
		if (source.m_7639_() instanceof Player player) lastHurtByPlayer = player;
		// Totems, shield blocking and sleep are not handled here; the game checks a totem before
		// dying, lets a shield block the hit and wakes a sleeper.
		if (m_21224_()) {
			SoundEvent death = m_5592_();
			if (death != null) m_5496_(death, 1.0F, 1.0F);
			m_6667_(source);
		} else {
			SoundEvent hurt = m_7975_(source);
			if (hurt != null) m_5496_(hurt, 1.0F, 1.0F);
		}
		return true;
	}

	private void actuallyHurt(DamageSource source, float amount) {
		LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
		if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return;
		amount = hurt.getAmount();
		// Armour items take no wear and enchantment protection gives no reduction in this stub,
		// unlike the game.
		if (!source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268731_)) {
			float armor = (float) m_21133_(Attributes.f_22284_), toughness = (float) m_21133_(Attributes.f_22285_);
			float effective = Math.max(armor / 5.0F, armor - amount / (2.0F + toughness / 4.0F));
			amount *= 1.0F - Math.min(20.0F, effective) / 25.0F;
		}
		MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
		if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
		float absorbed = Math.min(absorption, amount);
		absorption -= absorbed;
		amount -= absorbed;
		LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
		if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0) return;
		m_21153_(health - damage.getAmount());
	}

	@Override
	public boolean m_142535_(float distance, float multiplier, DamageSource source) {
		MobEffectInstance boost = m_21124_(MobEffects.f_19603_);
		int damage = (int) Math.ceil((distance - 3.0F - (boost == null ? 0 : boost.m_19564_() + 1)) * multiplier);
		// No LivingFallEvent is posted, and the result is that of the hurt call; the game returns
		// true whenever the computed damage is positive.
		return damage > 0 && m_6469_(source, damage);
	}

	/** Dies: LivingDeathEvent (cancelable), then the drops, gathered and offered to LivingDropsEvent. */
	public void m_6667_(DamageSource source) {
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || dead) return;
		dead = true;
		if (m_9236_().f_46443_) return;
		Entity killer = source.m_7639_();
		int looting = killer instanceof LivingEntity living ? EnchantmentHelper.m_44930_(living) : 0;
		LootingLevelEvent lootingEvent = new LootingLevelEvent(this, source, looting);
		MinecraftForge.EVENT_BUS.post(lootingEvent);
		looting = lootingEvent.getLootingLevel();
		// Any player's hit, however long ago, makes byPlayer true here, as lastHurtByPlayer is
		// never cleared; the game counts only a player hit within the last 100 ticks.
		boolean byPlayer = lastHurtByPlayer != null;
		Collection<ItemEntity> drops = new ArrayList<>();
		Collection<ItemEntity> old = captureDrops(drops);
		if (m_6125_()) m_7625_(source, byPlayer);
		m_7472_(source, looting, byPlayer);
		captureDrops(old);
		if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, byPlayer))) drops.forEach(m_9236_()::m_7967_);
	}

	protected boolean m_6125_() { return !m_6162_(); }

	public boolean m_6149_() { return !m_6162_(); }

	protected void m_7625_(DamageSource source, boolean byPlayer) {
	}

	protected void m_7472_(DamageSource source, int looting, boolean byPlayer) {
	}

	// ---- saving ----

	@Override
	public void m_7380_(CompoundTag tag) {
		tag.m_128350_("Health", health);
		tag.m_128350_("AbsorptionAmount", absorption);
		tag.m_128376_("HurtTime", (short) f_20916_);
		tag.m_128376_("DeathTime", (short) f_20919_);
		ListTag attrs = new ListTag();
		attributes.values().forEach(instance -> attrs.add(instance.m_22136_()));
		tag.m_128365_("Attributes", attrs);
		ListTag list = new ListTag();
		for (MobEffectInstance effect : effects.values()) list.add(effect.m_19555_(new CompoundTag()));
		tag.m_128365_("ActiveEffects", list);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		ListTag attrs = tag.m_128437_("Attributes", 10);
		for (int i = 0; i < attrs.size(); i++) {
			CompoundTag a = attrs.m_128728_(i);
			attributes.values().stream().filter(inst -> inst.m_22099_().m_22087_().equals(a.m_128461_("Name"))).findFirst().ifPresent(inst -> inst.m_22113_(a));
		}
		// Existing effects are removed and loaded ones re-added through m_7292_, so effect
		// attribute hooks run on load; the game puts loaded effects straight into its effect map.
		m_21219_();
		ListTag list = tag.m_128437_("ActiveEffects", 10);
		for (int i = 0; i < list.size(); i++) {
			MobEffectInstance effect = MobEffectInstance.m_19560_(list.m_128728_(i));
			if (effect != null) m_7292_(effect);
		}
		if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
		absorption = tag.m_128457_("AbsorptionAmount");
		f_20916_ = tag.m_128451_("HurtTime");
		f_20919_ = tag.m_128451_("DeathTime");
	}
}
