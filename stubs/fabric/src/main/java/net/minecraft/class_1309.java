// Stand-in for Minecraft's LivingEntity (intermediary net.minecraft.class_1309), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
	private final Map<class_1320, class_1324> attributes = new HashMap<>();
	private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
	private float health;
	private float absorption;
	private boolean dead;
	private class_1309 attacker, attacking;
	private int lastAttackedTime;
	private float lastDamageTaken;
	private class_1268 activeHand;
	private int itemUseTimeLeft;
	protected boolean field_6282;
	public int field_6235;
	public int field_6213;
	public float field_6283;

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		class_5132 defaults = class_5135.method_26873(type);
		if (defaults == null) throw new IllegalStateException("No default attributes for " + type);
		defaults.values().forEach((attribute, base) -> attributes.put(attribute, new class_1324(attribute, base, this::onAttributeChanged)));
		health = method_6063();
	}

	public static class_5132.class_5133 method_26827() {
		return class_5132.method_26861().method_26867(class_5134.field_23716).method_26867(class_5134.field_23719)
				.method_26867(class_5134.field_23724).method_26867(class_5134.field_23725);
	}

	@Override
	protected void method_5693() {
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (!method_37908().method_8608()) tickStatusEffects();
		if (field_6235 > 0) field_6235--;
		if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) method_6015(null);
		if (activeHand != null && --itemUseTimeLeft <= 0) finishUsingItem();
		if (method_29504()) {
			if (++field_6213 >= 20 && !method_37908().method_8608()) method_5650(class_5529.field_26998);
		} else {
			method_6007();
		}
	}

	public void method_6007() {
		if (!method_37908().method_8608()) method_6023();
		if (field_6282 && method_24828()) method_6043();
		tickVelocity();
	}

	protected void method_6023() {
	}

	public void method_6043() {
		// Minecraft also scales the jump by the block's jump factor and adds a forward push when
		// sprinting; this stub uses only the base 0.42 and jump boost.
		double boost = method_6059(class_1294.field_5913) ? 0.1 * (method_6112(class_1294.field_5913).method_5578() + 1) : 0;
		class_243 v = method_18798();
		method_18800(v.field_1352, 0.42 + boost, v.field_1350);
		method_24830(false);
	}

	public void method_6100(boolean jumping) { field_6282 = jumping; }

	@Override
	protected void method_5825() {
		method_5643(DAMAGE_SOURCES.outOfWorld(), 4.0F);
	}

	// ---- attributes and health ----

	public class_1324 method_5996(class_1320 attribute) { return attributes.get(attribute); }

	public double method_26825(class_1320 attribute) {
		class_1324 instance = attributes.get(attribute);
		// A missing attribute gives its fallback value in this stub, while Minecraft throws
		// IllegalArgumentException.
		return instance == null ? attribute.method_6169() : instance.method_6194();
	}

	private void onAttributeChanged(class_1324 instance) {
		if (instance.method_6198() == class_5134.field_23716 && health > method_6063()) health = method_6063();
	}

	public float method_6032() { return health; }

	public void method_6033(float health) { this.health = Math.max(0.0F, Math.min(health, method_6063())); }

	public float method_6063() { return (float) method_26825(class_5134.field_23716); }

	public void method_6025(float amount) {
		if (health > 0.0F) method_6033(health + amount);
	}

	public float method_6067() { return absorption; }

	public void method_6073(float amount) { absorption = Math.max(0.0F, amount); }

	public boolean method_29504() { return health <= 0.0F; }

	@Override
	public boolean method_5805() { return !method_31481() && health > 0.0F; }

	public class_5819 method_6051() { return field_5974; }

	public boolean method_6109() { return false; }

	public float method_17825() { return method_6109() ? 0.5F : 1.0F; }

	public boolean method_6113() { return false; }

	public int method_6096() { return (int) Math.floor(method_26825(class_5134.field_23724)); }

	// ---- status effects ----

	public boolean method_6092(class_1293 effect) {
		class_1291 type = effect.method_5579();
		class_1293 old = effects.get(type);
		if (old == null) {
			effects.put(type, effect);
			type.onApplied(this, effect.method_5578());
			return true;
		}
		int oldAmplifier = old.method_5578();
		if (!old.method_5590(effect)) return false;
		type.onRemoved(this, oldAmplifier);
		type.onApplied(this, old.method_5578());
		return true;
	}

	public boolean method_6016(class_1291 type) {
		class_1293 removed = effects.remove(type);
		if (removed != null) type.onRemoved(this, removed.method_5578());
		return removed != null;
	}

	public boolean method_6059(class_1291 type) { return effects.containsKey(type); }

	public class_1293 method_6112(class_1291 type) { return effects.get(type); }

	public boolean method_6012() {
		boolean any = !effects.isEmpty();
		for (class_1291 type : new ArrayList<>(effects.keySet())) method_6016(type);
		return any;
	}

	private void tickStatusEffects() {
		for (class_1293 effect : new ArrayList<>(effects.values())) {
			if (!effect.method_5585(this)) method_6016(effect.method_5579());
		}
	}

	// ---- equipment ----

	public abstract class_1799 method_6118(class_1304 slot);

	public abstract void method_5673(class_1304 slot, class_1799 stack);

	public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

	public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

	public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }

	public void method_6122(class_1268 hand, class_1799 stack) {
		method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
	}

	/** Starts using the item in this hand; when its use time has passed, the item finishes and its result replaces it. */
	public void method_6019(class_1268 hand) {
		class_1799 stack = method_5998(hand);
		if (stack.method_7960()) return;
		activeHand = hand;
		itemUseTimeLeft = stack.method_7909().method_7881(stack);
	}

	private void finishUsingItem() {
		class_1268 hand = activeHand;
		activeHand = null;
		if (!method_37908().method_8608()) method_6122(hand, method_5998(hand).method_7910(method_37908(), this));
	}

	/** Tells watching clients the stack in this slot broke; there is no client effect to play here. */
	public void method_20235(class_1304 slot) {
	}

	public void method_20236(class_1268 hand) {
		method_20235(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
	}

	// ---- combat ----

	public class_1309 method_6065() { return attacker; }

	public void method_6015(class_1309 attacker) {
		this.attacker = attacker;
		this.lastAttackedTime = field_6012;
	}

	public class_1309 method_6052() { return attacking; }

	public void method_6114(class_1297 target) {
		if (target instanceof class_1309 living) attacking = living;
	}

	public boolean method_6121(class_1297 target) {
		method_6114(target);
		return false;
	}

	public boolean method_18395(class_1309 target) {
		// Difficulty is not consulted here; Minecraft refuses player targets on peaceful.
		return target.method_5805() && !(target instanceof class_1657 player && player.method_31549().field_7480);
	}

	public boolean method_5679(class_1282 source) {
		// Only the invulnerable flag is checked here; Minecraft also makes fire-immune entities
		// ignore fire and lets damage from creative players through.
		return method_5655() && !source.method_49708(class_8111.field_42347);
	}

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		if (method_37908().method_8608() || method_29504() || method_5679(source)) return false;
		if (source.method_49708(class_8111.ON_FIRE) && method_6059(class_1294.field_5918)) return false;
		// Invulnerability: within 10 ticks of a hit only the part above that hit's damage is taken.
		boolean cooling = field_6008 > 10;
		if (cooling && amount <= lastDamageTaken) return false;
		float taken = amount;
		if (cooling) amount -= lastDamageTaken; else field_6008 = 20;
		lastDamageTaken = taken;
		// Armor is a flat cut here, with no toughness or damage scaling as in Minecraft: 10 armor
		// against 8 damage leaves 8 × (1 − 10/25) = 4.8, where Minecraft gives 8 × (1 − 6/25) =
		// 6.08.
		if (!source.bypassesArmor()) amount *= 1.0F - Math.min(20.0F, method_6096()) / 25.0F;
		class_1293 resistance = method_6112(class_1294.field_5907);
		if (resistance != null && !source.method_49708(class_8111.field_42347)) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.method_5578() + 1));
		float absorbed = Math.min(absorption, amount);
		absorption -= absorbed;
		amount -= absorbed;
		if (amount <= 0.0F && absorbed <= 0.0F) return false;
		if (source.method_5529() instanceof class_1309 living) method_6015(living);
		// No knockback is given to the victim here, unlike Minecraft.
		field_6235 = 10;
		method_6033(health - amount);
		if (method_29504()) method_6078(source);
		return true;
	}

	@Override
	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
		// Jump boost does not shorten the fall here, unlike Minecraft; a 5.5-block fall with
		// multiplier 1 deals ceil(2.5) = 3.
		int damage = (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
		return damage > 0 && method_5643(source, damage);
	}

	/** Teleports to the first standing spot at or below the point; false when there is none or it is blocked. */
	public boolean method_6082(double x, double y, double z, boolean particleEffects) {
		int minY = method_37908().method_31607();
		double landY = Math.floor(y);
		while (landY > minY && !solidAt(x, landY - 1, z)) landY--;
		if (landY <= minY || solidAt(x, landY, z) || solidAt(x, landY + Math.min(1.0, method_17682()), z)) return false;
		method_5814(x, landY, z);
		if (this instanceof class_1308 mob) mob.method_5942().method_6340();
		return true;
	}

	public void method_6078(class_1282 source) {
		if (dead) return;
		dead = true;
		if (!method_37908().method_8608()) {
			method_16080(source);
			ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
		}
	}

	protected void method_16080(class_1282 source) {
		// Only equipment is dropped here; Minecraft's death drops also include the loot table and
		// experience.
		if (method_27071()) method_6099(source, 0, true);
	}

	protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {
	}

	protected boolean method_27071() { return !method_6109(); }

	public boolean method_6054() { return !method_6109(); }

	// ---- saving ----

	@Override
	public void method_5652(class_2487 nbt) {
		nbt.method_10548("Health", health);
		nbt.method_10548("AbsorptionAmount", absorption);
		nbt.method_10569("HurtTime", field_6235);
		class_2499 attrs = new class_2499();
		attributes.forEach((attribute, instance) -> {
			class_2487 tag = new class_2487();
			tag.method_10582("Name", attribute.id());
			tag.method_10549("Base", instance.method_6201());
			attrs.add(tag);
		});
		nbt.method_10566("Attributes", attrs);
		class_2499 list = new class_2499();
		for (class_1293 effect : effects.values()) list.add(effect.method_5582(new class_2487()));
		nbt.method_10566("active_effects", list);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		class_2499 attrs = nbt.method_10554("Attributes", 10);
		for (int i = 0; i < attrs.size(); i++) {
			class_2487 tag = attrs.method_10602(i);
			class_1320 attribute = class_1320.byId(tag.method_10558("Name"));
			if (attribute != null && attributes.containsKey(attribute)) attributes.get(attribute).method_6192(tag.method_10574("Base"));
		}
		method_6012();
		class_2499 list = nbt.method_10554("active_effects", 10);
		for (int i = 0; i < list.size(); i++) {
			class_1293 effect = class_1293.method_5583(list.method_10602(i));
			if (effect != null) method_6092(effect);
		}
		if (nbt.method_10545("Health")) method_6033(nbt.method_10583("Health"));
		absorption = nbt.method_10583("AbsorptionAmount");
		field_6235 = nbt.method_10550("HurtTime");
	}
}
