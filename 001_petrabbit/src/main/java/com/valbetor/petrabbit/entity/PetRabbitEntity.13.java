package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.handler.CombatTargeting;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.Locale;
import java.util.UUID;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1320;
import net.minecraft.class_1321;
import net.minecraft.class_1324;
import net.minecraft.class_1451;
import net.minecraft.class_1463;
import net.minecraft.class_1493;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3701;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

public class PetRabbitEntity extends class_1463 {
	/**
	 * There are nine thresholds, for levels 2 through 10. levelFor scales each one by 10.
	 */
	private static final int[] STARBOND_LEVEL_REQUIREMENTS = {20, 50, 90, 140, 210, 300, 420, 580, 800};
	private static final class_1304[] ARMOR_EQUIPMENT_SLOTS = {
		class_1304.field_6169,
		class_1304.field_6174,
		class_1304.field_6172,
		class_1304.field_6166
	};
	private boolean tamed;
	private UUID ownerUuid;
	private RabbitPersonality personality;
	private Float customHealth;
	private Double customSpeed;
	private Boolean autoArcheology;
	private Boolean autoBreakSoftBlocks;
	private Boolean treasureDrop;
	private Boolean predatorProtect;
	private final class_1799[] armor = {
		class_1799.field_8037,
		class_1799.field_8037,
		class_1799.field_8037,
		class_1799.field_8037
	};
	private class_1799 backpack = class_1799.field_8037;
	private class_1799 feedingUpgrade = class_1799.field_8037;
	/**
	 * The 36 entries start as null rather than class_1799.field_8037.
	 */
	private final class_1799[] backpackItems = new class_1799[36];

	private float aggressiveBonusHealth;
	private int braveBerserkActiveTicks;
	/**
	 * All per-level tables are indexed by starbond level minus one and hold exactly 10 entries.
	 */
	private static final double[] STANDARD_HEALTH = {16.0, 19.2, 22.4, 25.6, 32.0, 40.0, 48.0, 64.0, 80.0, 96.0};
	private static final double[] LAZY_HEALTH = {20.0, 24.0, 28.0, 32.0, 40.0, 50.0, 60.0, 80.0, 100.0, 120.0};
	private static final double[] BRAVE_HEALTH = {24.0, 28.8, 33.6, 38.4, 48.0, 60.0, 72.0, 96.0, 120.0, 144.0};
	private static final double[] SUPPORT_ATTACK = {2.0, 2.0, 2.0, 2.0, 2.0, 3.0, 3.0, 3.0, 3.0, 4.0};
	private static final double[] AGGRESSIVE_ATTACK = {6.0, 6.2, 6.4, 6.7, 7.0, 7.3, 7.6, 7.9, 8.2, 9.0};
	private static final double[] BRAVE_ATTACK = {5.0, 5.0, 5.0, 5.0, 5.0, 6.0, 6.0, 6.0, 6.0, 7.0};
	private static final double[] WEIRD_ATTACK = {3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 3.0, 4.0};
	private static final double[] STANDARD_SPEED = {0.15, 0.15, 0.152, 0.154, 0.156, 0.158, 0.16, 0.162, 0.164, 0.166};
	private static final double[] LAZY_SPEED = {0.13, 0.132, 0.134, 0.136, 0.138, 0.14, 0.142, 0.144, 0.146, 0.146};
	private static final double[] AGGRESSIVE_SPEED = {0.16, 0.162, 0.164, 0.166, 0.168, 0.170, 0.172, 0.174, 0.176, 0.178};
	private static final int[] GENTLE_COOLDOWN = {15, 15, 15, 14, 14, 13, 13, 13, 13, 13};
	private static final int[] CAUTIOUS_COOLDOWN = {15, 15, 15, 14, 14, 13, 13, 13, 13, 12};
	private static final int[] CURIOUS_LUCKY_COOLDOWN = {15, 15, 15, 15, 14, 13, 13, 13, 13, 12};
	private static final int[] LAZY_COOLDOWN = {20, 20, 19, 18, 18, 17, 17, 16, 16, 14};
	private static final int[] AGGRESSIVE_COOLDOWN = {12, 12, 11, 11, 10, 10, 9, 9, 8, 7};
	private static final int[] BRAVE_COOLDOWN = {15, 15, 14, 14, 13, 13, 13, 13, 12, 12};
	private static final double[] GENTLE_RANGE = {6.0, 6.0, 7.0, 7.0, 8.0, 8.0, 9.0, 9.0, 10.0, 10.0};
	private static final double[] CAUTIOUS_RANGE = {10.0, 10.5, 11.0, 11.5, 12.0, 12.5, 13.0, 13.5, 14.0, 15.0};
	private static final double[] LUCKY_RANGE = {10.0, 10.5, 11.0, 11.5, 12.0, 12.5, 13.0, 13.5, 14.0, 14.0};
	private static final int[] CAUTIOUS_WARNING_CD_SECONDS = {30, 29, 29, 28, 28, 27, 27, 26, 26, 26};
	private static final int[] CAUTIOUS_GLOW_SECONDS = {10, 10, 11, 11, 12, 12, 13, 13, 14, 14};
	private static final int[] LAZY_CROP_RANGE = {7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
	private static final float[] LAZY_CROP_SUCCESS = {0.60F, 0.60F, 0.62F, 0.62F, 0.65F, 0.65F, 0.68F, 0.71F, 0.80F, 1.00F};

	public enum PetMode {
		FREE,
		FOLLOW,
		STAY
	}

	/**
	 * Recomputes every attribute base from personality, starbond level and stored gear. It must
	 * run again whenever any of these changes, because the base values are overwritten here and
	 * are not updated anywhere else in this class.
	 */
	private void applyEffectiveStats(boolean fillHealth) {
		RabbitPersonality current = ensurePersonality();
		class_1324 maxHealth = this.method_5996(class_5134.field_23716);

		if (maxHealth != null) {
			float configuredHealth = starbondScaledBaseMaxHealth(current, getStarbondLevel());
			maxHealth.method_6192(current == RabbitPersonality.AGGRESSIVE
				? (double) (configuredHealth + aggressiveBonusHealth)
				: configuredHealth);
			// This runs after the new maximum health is set. With fillHealth the pet is healed to
			// full. Without it, health is only lowered when the new maximum has dropped below it.
			if (fillHealth) this.method_6033(this.method_6063());
			else if (this.method_6032() > this.method_6063()) this.method_6033(this.method_6063());
		}

		class_1324 speed = this.method_5996(class_5134.field_23719);
		if (speed != null) {
			double configuredSpeed = starbondScaledBaseSpeed(current, getStarbondLevel());
			speed.method_6192(applyDynamicSpeedBonus(current, configuredSpeed));
		}

		class_1324 armorAttribute = this.method_5996(class_5134.field_23724);
		if (armorAttribute != null) {
			armorAttribute.method_6192(storedEquipmentAttributeValue(class_5134.field_23724));
		}

		class_1324 toughnessAttribute = this.method_5996(class_5134.field_23725);
		if (toughnessAttribute != null) {
			toughnessAttribute.method_6192(storedEquipmentAttributeValue(class_5134.field_23725));
		}
	}

	private double storedEquipmentAttributeValue(class_1320 target) {
		double[] value = {0.0D};
		for (int i = 0; i < this.armor.length; i++) {
			// armor[i] is read with ARMOR_EQUIPMENT_SLOTS[i], so both arrays must keep the same
			// length and order. The one-element array lets the lambda add to the running total.
			this.armor[i].method_7926(ARMOR_EQUIPMENT_SLOTS[i]).forEach((attribute, modifier) -> {
				if (attribute.equals(target)) value[0] += modifier.method_6186();
			});
		}
		return value[0];
	}

	/**
	 * Each slot is cleared even when dropStoredStack drops nothing, which happens off a class_3218
	 * world. backpackItems starts out holding nulls, and after this call every entry is
	 * class_1799.field_8037.
	 */
	private void dropStoredEquipment() {
		for (int i = 0; i < this.armor.length; i++) {
			dropStoredStack(this.armor[i]);
			this.armor[i] = class_1799.field_8037;
		}
		dropStoredStack(this.backpack);
		this.backpack = class_1799.field_8037;
		dropStoredStack(this.feedingUpgrade);
		this.feedingUpgrade = class_1799.field_8037;
		for (int i = 0; i < this.backpackItems.length; i++) {
			dropStoredStack(this.backpackItems[i]);
			this.backpackItems[i] = class_1799.field_8037;
		}
	}

	private void dropStoredStack(class_1799 stack) {
		if (stack != null && !stack.method_7960() && this.method_37908() instanceof class_3218) {
			// A copy is dropped, because the stored stack is replaced right after.
			this.method_5775(stack.method_7972());
		}
	}

	private RabbitPersonality ensurePersonality() {
		if (this.personality == null) {
			this.personality = RabbitPersonality.forRabbitType(this.method_5864());
		}
		return this.personality;
	}

	private boolean isProtectedFriendlyDamage(class_1282 source) {
		// The team check comes before the friendly-protect setting, so team hits stay blocked even
		// when that setting is off.
		if (isTeamProtectedPlayerHit(source)) return true;
		PetRabbitSettings settings = serverSettings();
		if (this.ownerUuid == null || (settings != null && !settings.isFriendlyProtect())) return false;
		// Both the attacker and the direct source are checked. A projectile also counts when its
		// owner belongs to the same owner.
		if (isOwnedBySameOwner(source.method_5529()) || isOwnedBySameOwner(source.method_5526())) return true;
		return source.method_5526() instanceof class_1676 projectile
			&& isOwnedBySameOwner(projectile.method_24921());
	}

	private boolean isTeamProtectedPlayerHit(class_1282 source) {
		if (!(source.method_5526() instanceof class_1657 attacker) || this.ownerUuid == null) return false;
		if (!(this.method_37908() instanceof class_3218 serverWorld)) return false;
		if (this.ownerUuid.equals(attacker.method_5667())) return false;
		// This only applies while the owner is online on this server. An offline owner gives
		// false.
		class_3222 owner = serverWorld.method_8503().method_3760().method_14602(this.ownerUuid);
		return owner != null
			&& attacker.method_5722(owner)
			&& attacker.method_5781() != null
			&& !attacker.method_5781().method_1205();
	}

	private boolean isOwnerDamage(class_1282 source) {
		if (isOwnedBySameOwner(source.method_5529()) || isOwnedBySameOwner(source.method_5526())) return true;
		return source.method_5526() instanceof class_1676 projectile
			&& isOwnedBySameOwner(projectile.method_24921());
	}

	private boolean isProtectedPredatorDamage(class_1282 source) {
		if (!isPredatorProtectionEnabled()) {
			return false;
		}
		class_1297 attacker = source.method_5529();
		if (!(attacker instanceof class_1493)
			&& !(attacker instanceof class_1451)
			&& !(attacker instanceof class_3701)) {
			return false;
		}
		// Side effect: a predator that was targeting this rabbit has its target cleared. Only the
		// three listed mob types are blocked.
		if (attacker instanceof class_1308 mob && mob.method_5968() == this) {
			mob.method_5980(null);
		}
		return true;
	}

	private boolean isAutoArcheologyEnabled() {
		PetRabbitSettings settings = serverSettings();
		return this.autoArcheology != null
			? this.autoArcheology
			: settings == null || settings.isCuriousAutoArcheology();
	}

	public boolean canAutoBreakSoftBlocks() {
		PetRabbitSettings settings = serverSettings();
		return this.autoBreakSoftBlocks != null
			? this.autoBreakSoftBlocks
			: settings == null || settings.isCuriousAutoBreakBlocks();
	}

	public boolean shouldDropCuriousTreasure() {
		PetRabbitSettings settings = serverSettings();
		return this.treasureDrop != null
			? this.treasureDrop
			: settings != null && settings.isCuriousTreasureDrop();
	}

	private boolean isPredatorProtectionEnabled() {
		PetRabbitSettings settings = serverSettings();
		return this.predatorProtect != null
			? this.predatorProtect
			: settings == null || settings.isPredatorProtect();
	}

	public boolean isPetRabbitPredatorProtected() {
		return this.tamed && isPredatorProtectionEnabled();
	}

	private boolean isOwnedBySameOwner(class_1297 entity) {
		if (entity == null || this.ownerUuid == null) return false;
		if (entity instanceof class_1657 player) {
			return this.ownerUuid.equals(player.method_5667());
		}
		if (entity instanceof PetRabbitEntity rabbit) {
			// Another pet rabbit counts only while it is tamed, so an untamed one with a leftover
			// owner UUID does not.
			return rabbit.isPetRabbitTamed()
				&& this.ownerUuid.equals(rabbit.getPetRabbitOwnerUuid());
		}
		if (entity instanceof class_1321 tameable) {
			return tameable.method_6139() != null
				&& this.ownerUuid.equals(tameable.method_6139());
		}
		if (entity instanceof WeirdGuardMob guard) {
			return this.ownerUuid.equals(guard.getOwnerId());
		}
		return false;
	}

	private boolean isPetRabbitFriendly(class_1297 entity) {
		return isOwnedBySameOwner(entity)
			|| CombatTargeting.isFriendlyMineColoniesNpc(entity);
	}

	private static boolean isTamingItem(class_1799 stack) {
		return stack.method_31574(class_1802.field_8179)
			|| stack.method_31574(class_1802.field_8491);
	}

	private static boolean isHealingItem(class_1799 stack) {
		return stack.method_31574(class_1802.field_8179)
			|| stack.method_31574(class_1802.field_8491)
			|| stack.method_31574(ModItems.ALFALFA)
			|| stack.method_31574(ModItems.WILD_ALFALFA);
	}

	private static boolean isCropBoostToggleItem(class_1799 stack) {
		return stack.method_31574(class_1802.field_8179)
			|| stack.method_31574(class_1802.field_8491);
	}

	private static boolean isAttackToggleItem(class_1799 stack) {
		return stack.method_31574(class_1802.field_8179)
			|| stack.method_31574(class_1802.field_8491)
			|| stack.method_31574(class_1802.field_8071);
	}

	private boolean isReservedRabbitUseItem(class_1799 stack) {
		if (stack.method_7960()) {
			return false;
		}
		if (isHealingItem(stack) || isAttackToggleItem(stack) || stack.method_31574(ModItems.BUNNY_BACKPACK)) {
			return true;
		}
		if (this.method_6481(stack) || stack.method_19267()) {
			return true;
		}
		class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		String path = id.method_12832();
		// This matches by substring of the registry path and ignores the namespace. For example,
		// "carrot_on_a_stick" counts as reserved, and so do modded ids that contain these words.
		return path.contains("carrot")
			|| path.contains("dandelion")
			|| path.contains("alfalfa")
			|| path.contains("clover")
			|| path.contains("grass")
			|| path.contains("hay")
			|| path.contains("forage")
			|| path.contains("herb")
			|| path.contains("lettuce")
			|| path.contains("cabbage");
	}

	/**
	 * Alfalfa heals 4, the two vanilla taming items heal 2, and anything else heals 0.
	 */
	private static float getHealAmount(class_1799 stack) {
		if (stack.method_31574(ModItems.ALFALFA)
			|| stack.method_31574(ModItems.WILD_ALFALFA)) {
			return 4.0F;
		}
		if (stack.method_31574(class_1802.field_8179)
			|| stack.method_31574(class_1802.field_8491)) {
			return 2.0F;
		}
		return 0.0F;
	}

	/**
	 * seen is a '|'-separated list. A key that contains '|' never matches, so adding it again
	 * appends a duplicate.
	 */
	private static boolean hasSeen(String seen, String key) {
		if (seen == null || seen.isBlank() || key == null || key.isBlank()) {
			return false;
		}
		for (String part : seen.split("\\|")) {
			if (key.equals(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For example, addSeen("a", "b") gives "a|b", and addSeen("a|b", "a") gives "a|b". The result
	 * is never null.
	 */
	private static String addSeen(String seen, String key) {
		if (key == null || key.isBlank() || hasSeen(seen, key)) {
			return seen == null ? "" : seen;
		}
		if (seen == null || seen.isBlank()) {
			return key;
		}
		return seen + "|" + key;
	}

	private static class_2561 modeTranslation(PetMode mode) {
		// The key is derived from the enum name, such as "petrabbit.mode.follow". Renaming a
		// constant changes its key.
		return class_2561.method_43471(
			"petrabbit.mode." + mode.name().toLowerCase(Locale.ROOT)
		);
	}

	private static PetMode parseMode(String value) {
		if (value == null || value.isBlank()) return PetMode.FREE;
		try {
			// valueOf is case-sensitive, so "follow" falls back to FREE.
			return PetMode.valueOf(value);
		} catch (IllegalArgumentException ignored) {
			return PetMode.FREE;
		}
	}

	private static RabbitPersonality parsePersonality(String value) {
		// A null result leaves ensurePersonality to derive the personality from the entity type.
		if (value == null || value.isBlank()) return null;
		try {
			return RabbitPersonality.valueOf(value);
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

	/**
	 * Each threshold is multiplied by 10, and the loop stops at the first one not reached. For
	 * example, 199 points gives level 1, 200 gives 2, 500 gives 3, and 8000 or more gives 10.
	 * Negative points count as 0.
	 */
	private static int levelFor(int points) {
		int level = 1;
		int scaledPoints = Math.max(0, points);
		for (int i = 0; i < STARBOND_LEVEL_REQUIREMENTS.length
			&& scaledPoints >= STARBOND_LEVEL_REQUIREMENTS[i] * 10; i++) {
			level = i + 2;
		}
		return Math.min(10, level);
	}

	private double gentleAuraRange() {
		return at(GENTLE_RANGE, this.getStarbondLevel());
	}

	private int gentleSaturationIntervalTicks() {
		int level = this.getStarbondLevel();
		// This gives 120 ticks at level 1, 114 at levels 2–3, 108 at levels 4–7 and 102 at levels
		// 8–10. The floor of 20 is not reached with these multipliers.
		double mult = level >= 8 ? 0.85 : level >= 4 ? 0.9 : level >= 2 ? 0.95 : 1.0;
		return Math.max(20, (int) Math.round(120.0 * mult));
	}

	private double cautiousDetectRange() {
		PetRabbitSettings settings = this.serverSettings();
		double configured = settings == null ? 10.0 : settings.getCautiousDetectRange();
		// The configured range is scaled by the table's growth. For example, a configured range of
		// 8 at level 10 gives 8 × 15 / 10 = 12.
		return configured * at(CAUTIOUS_RANGE, this.getStarbondLevel()) / CAUTIOUS_RANGE[0];
	}

	private int cautiousWarningCooldownTicks() {
		return at(CAUTIOUS_WARNING_CD_SECONDS, this.getStarbondLevel()) * 20;
	}

	private int cautiousGlowTicks() {
		return at(CAUTIOUS_GLOW_SECONDS, this.getStarbondLevel()) * 20;
	}

	private double luckyAuraRange() {
		return at(LUCKY_RANGE, this.getStarbondLevel());
	}

	private int luckyAmplifier() {
		// The amplifier stays 0 until starbond level 6.
		return this.getStarbondLevel() >= 6 ? 1 : 0;
	}

	private int lazyCropRange() {
		return at(LAZY_CROP_RANGE, this.getStarbondLevel());
	}

	private float lazyCropSuccessChance() {
		return at(LAZY_CROP_SUCCESS, this.getStarbondLevel());
	}

	private float starbondScaledBaseMaxHealth(RabbitPersonality personality, int level) {
		double[] table = personality == RabbitPersonality.LAZY
			? LAZY_HEALTH
			: personality == RabbitPersonality.BRAVE ? BRAVE_HEALTH : STANDARD_HEALTH;
		PetRabbitSettings settings = serverSettings();
		// A per-pet override is floored at 1 and takes precedence over settings. Without a server,
		// the personality's own base is used.
		float configured = this.customHealth != null
			? Math.max(1.0F, this.customHealth)
			: settings == null ? personality.baseHealth : settings.getHealth(personality);
		// For example, LAZY at level 10 uses 120 / 20 = 6.0, so a configured 10 becomes 60.
		return configured * (float) multiplier(table, level);
	}

	/**
	 * This must stay in line with the health calculation in applyEffectiveStats.
	 */
	private float effectiveMaxHealthWithDynamicBonus(RabbitPersonality personality, int level) {
		float base = starbondScaledBaseMaxHealth(personality, level);
		return personality == RabbitPersonality.AGGRESSIVE ? base + this.aggressiveBonusHealth : base;
	}

	private double starbondScaledBaseSpeed(RabbitPersonality personality, int level) {
		double[] table = personality == RabbitPersonality.LAZY
			? LAZY_SPEED
			: personality == RabbitPersonality.AGGRESSIVE
				? AGGRESSIVE_SPEED
				: STANDARD_SPEED;
		PetRabbitSettings settings = serverSettings();
		// A per-pet override is floored at 0.01.
		double configured = this.customSpeed != null
			? Math.max(0.01, this.customSpeed)
			: settings == null ? personality.baseSpeed : settings.getSpeed(personality);
		return configured * multiplier(table, level);
	}

	private PetRabbitSettings serverSettings() {
		return this.method_5682() == null ? null : PetRabbitSettings.get(this.method_5682());
	}

	private double applyDynamicSpeedBonus(RabbitPersonality personality, double base) {
		if (personality == RabbitPersonality.AGGRESSIVE) {
			return base * this.aggressiveMoveSpeedMultiplier();
		}
		// BRAVE gets the multiplier only while berserk ticks remain. The speed drops back only
		// when applyEffectiveStats runs again.
		if (personality == RabbitPersonality.BRAVE && this.braveBerserkActiveTicks > 0) {
			return base * this.braveBerserkMoveSpeedMultiplier();
		}
		return base;
	}

	/**
	 * This returns the level's entry divided by the first entry, so level 1 is always 1.0. For
	 * example, STANDARD_HEALTH at level 5 gives 32 / 16 = 2.0.
	 */
	private static double multiplier(double[] table, int level) {
		return table[Math.max(0, Math.min(9, level - 1))] / table[0];
	}

	private static double[] attackTable(RabbitPersonality personality) {
		return switch (personality) {
			case AGGRESSIVE -> AGGRESSIVE_ATTACK;
			case BRAVE -> BRAVE_ATTACK;
			case WEIRD -> WEIRD_ATTACK;
			default -> SUPPORT_ATTACK;
		};
	}

	private static double cooldownMultiplier(RabbitPersonality personality, int level) {
		int[] table = switch (personality) {
			case GENTLE -> GENTLE_COOLDOWN;
			case CAUTIOUS -> CAUTIOUS_COOLDOWN;
			case LAZY -> LAZY_COOLDOWN;
			case AGGRESSIVE -> AGGRESSIVE_COOLDOWN;
			case BRAVE -> BRAVE_COOLDOWN;
			case WEIRD -> WEIRD_COOLDOWN;
			case LUCKY, CURIOUS -> CURIOUS_LUCKY_COOLDOWN;
		};
		return (double) at(table, level) / table[0];
	}

	/**
	 * Levels are clamped to 1–10, so 0 or less reads the first entry and anything above 10 reads
	 * the last. Every table must hold 10 entries.
	 */
	private static double at(double[] table, int level) {
		return table[Math.max(0, Math.min(9, level - 1))];
	}

	private static int at(int[] table, int level) {
		return table[Math.max(0, Math.min(9, level - 1))];
	}

	private static float at(float[] table, int level) {
		return table[Math.max(0, Math.min(9, level - 1))];
	}

	private static UUID parseUuid(String value) {
		if (value == null || value.isBlank()) return null;
		try {
			return UUID.fromString(value);
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

}
