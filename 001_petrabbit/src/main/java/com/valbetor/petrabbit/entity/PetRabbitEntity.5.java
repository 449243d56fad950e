package com.valbetor.petrabbit.entity;
import com.valbetor.petrabbit.inventory.BunnyArmorInventory;
import com.valbetor.petrabbit.screen.BunnyArmorScreenHandler;
import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1297;
import net.minecraft.class_1463;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3468;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

public class PetRabbitEntity extends class_1463 {

	private static final class_2940<Integer> TRACKED_ACTION_TYPE =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> TRACKED_ACTION_TICKS =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> TRACKED_EAR_POSE =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
	private static final class_2940<Boolean> TRACKED_SLEEPING =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
	private static final class_2940<String> TRACKED_PET_NAME =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13326);
	private static final class_2940<Boolean> TRACKED_COMBAT =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
	private static final class_2940<Boolean> TRACKED_CAUTION_WARNING =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
	private static final class_2940<Boolean> TRACKED_MAGNIFIER =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
	private static final class_2940<Boolean> TRACKED_HAS_BACKPACK =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
	private static final class_2940<Boolean> TRACKED_PLAYER_HEAD =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
	private static final class_2940<Integer> TRACKED_BERSERK_TIER =
			class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
	/**
	 * Level thresholds in display points for levels 2 through 10. Stored points are ten times
	 * larger, so level 3 starts at 50 * 10 = 500 stored points.
	 */
	private static final int[] STARBOND_LEVEL_REQUIREMENTS = {20, 50, 90, 140, 210, 300, 420, 580, 800};

	private boolean tamed;
	private java.util.UUID ownerUuid;
	private PetMode mode = PetMode.FREE;
	private String petName;
	private boolean customPetName;
	private RabbitPersonality personality;
	private int starbondPoints;
	private int starbondHealProgress;
	private int starbondCompanionTicks;
	private int starbondAbilityCooldown;
	private int starbondBiomeCooldown;
	private String starbondVisitedDimensions = "";
	private String starbondVisitedBiomes = "";
	private int warningCooldown;
	private Boolean cropBoost;
	private Boolean fullHealthForage;
	private Float customDamage;
	private Float customHealth;
	private Double customSpeed;
	private Integer customAttackCooldown;
	private Integer customGrowCooldown;
	private Float customGrowMax;
	private Boolean autoArcheology;
	private Boolean autoBreakSoftBlocks;
	private Boolean treasureDrop;
	private Boolean predatorProtect;
	private final class_1799[] armor = {
			class_1799.field_8037, class_1799.field_8037,
			class_1799.field_8037, class_1799.field_8037
	};
	private class_1799 backpack = class_1799.field_8037;
	private class_1799 feedingUpgrade = class_1799.field_8037;
	private final class_1799[] backpackItems = new class_1799[36];
	private int starbondHurtProgress;
	private int starbondDamageProgress;
	private int starbondLastAwardTick;
	private int starbondAwardBuffer;
	private int backpackFeedCooldown;
	private int recallGeneration;

	private int actionType;
	private int actionTicks;
	private int earPose = 0;
	private boolean sleeping;
	private String hutchDimension = "";
	private class_2338 hutchPos;
	private java.util.UUID combatTargetUuid;
	private boolean indexAuthorityInitialized;
	private int combatAttackCooldown;
	private int combatLungeCooldown;
	private int combatTicks;
	private int aggressiveGrowTicks;
	private int aggressiveSpeedTicks;
	private int aggressiveAttackSpeedStacks;
	private int aggressiveMoveSpeedStacks;
	private float aggressiveBonusHealth;
	private int braveArmorBreakCooldown;
	private int braveBerserkTier;
	private int braveBerserkChargeTicks;
	private int braveBerserkActiveTicks;
	private int braveBerserkCooldown;
	private int weirdLightningCooldown;
	private int weirdSummonCooldown;
	private int weirdTotemCooldown;
	private boolean weirdTotemReady;
	private int weirdLightningCharges;
	private int weirdLightningBurstRemaining;
	private int weirdLightningBurstDelay;
	private boolean weirdGuardsActive;
	private final java.util.UUID[] weirdGuardUuids = new java.util.UUID[6];
	private int curiousMagnifierTicks;
	private int curiousCachedSuspiciousTicks;
	private class_2338 curiousCachedSuspiciousPos;

/**
 * Setters for values that change stats reapply them before updating the index. The setters that
 * only change behaviour just update the index.
 */
public void setCustomHealth(Float value) {
		customHealth = value;
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	public void setCustomSpeed(Double value) {
		customSpeed = value;
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	public void setCustomAttackCooldown(Integer value) {
		customAttackCooldown = value;
		updateBunnyIndex();
	}

	public void setCustomGrowCooldown(Integer value) {
		customGrowCooldown = value;
		updateBunnyIndex();
	}

	public void setCustomGrowMax(Float value) {
		customGrowMax = value;
		updateBunnyIndex();
	}

	public void setAutoArcheology(Boolean value) {
		autoArcheology = value;
		updateBunnyIndex();
	}

	public void setAutoBreakSoftBlocks(Boolean value) {
		autoBreakSoftBlocks = value;
		updateBunnyIndex();
	}

	public void setTreasureDrop(Boolean value) {
		treasureDrop = value;
		updateBunnyIndex();
	}

	public void setPredatorProtect(Boolean value) {
		predatorProtect = value;
		updateBunnyIndex();
	}

	public void refreshConfigStats() {
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Precedence is the per-rabbit override, then server settings, then the personality base
	 * value. The other getConfigured methods follow the same order.
	 */
	public float getConfiguredDamage() {
		PetRabbitSettings settings = serverSettings();
		return customDamage != null ? customDamage : settings != null ? settings.getDamage(ensurePersonality()) : ensurePersonality().baseDamage;
	}

	public float getConfiguredHealth() {
		PetRabbitSettings settings = serverSettings();
		return customHealth != null ? customHealth : settings != null ? settings.getHealth(ensurePersonality()) : ensurePersonality().baseHealth;
	}

	public double getConfiguredSpeed() {
		PetRabbitSettings settings = serverSettings();
		return customSpeed != null ? customSpeed : settings != null ? settings.getSpeed(ensurePersonality()) : ensurePersonality().baseSpeed;
	}

	public int getConfiguredAttackCooldown() {
		PetRabbitSettings settings = serverSettings();
		return customAttackCooldown != null ? customAttackCooldown : settings != null ? settings.getAttackCooldown(ensurePersonality()) : ensurePersonality().attackCooldown;
	}

	/**
	 * Out-of-range slots read as field_8037, and writes to them are ignored. The same applies to
	 * the 36 backpack slots.
	 */
	public class_1799 getArmor(int slot) {
		return slot >= 0 && slot < armor.length ? armor[slot] : class_1799.field_8037;
	}

	public void setArmor(int slot, class_1799 stack) {
		if (slot >= 0 && slot < armor.length) {
			armor[slot] = copyOrEmpty(stack);
		}
	}

	public class_1799 getBackpack() {
		return backpack;
	}

	public void setBackpack(class_1799 stack) {
		backpack = copyOrEmpty(stack);
	}

	public boolean hasBackpack() {
		return !backpack.method_7960();
	}

	public class_1799 getFeedingUpgrade() {
		return feedingUpgrade;
	}

	public void setFeedingUpgrade(class_1799 stack) {
		feedingUpgrade = copyOrEmpty(stack);
	}

	public class_1799 getBackpackItem(int slot) {
		return slot >= 0 && slot < backpackItems.length ? backpackItems[slot] : class_1799.field_8037;
	}

	public void setBackpackItem(int slot, class_1799 stack) {
		if (slot >= 0 && slot < backpackItems.length) {
			backpackItems[slot] = copyOrEmpty(stack);
		}
	}

	public void refreshEquipmentStats() {
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Only one backpack can be equipped; a second attempt does nothing.
	 */
	private void tryEquipBackpack(class_1657 player, class_1799 held) {
		if (hasBackpack()) {
			return;
		}
		class_1799 equipped = held.method_46651(1);
		setBackpack(equipped);
		// The held stack shrinks only when the player's field_7477 ability flag is false.
		if (!player.method_31549().field_7477) {
			held.method_7934(1);
		}
		noteCommand();
		refreshEquipmentStats();
		method_5783(class_3417.field_14581, 0.8F, 1.2F);
		player.method_7259(class_3468.field_15372.method_14956(equipped.method_7909()));
	}

	private void openEquipmentScreen(class_3222 player) {
		PetRabbitEntity rabbit = this;
		// The rabbit's entity id goes into the opening data and into the handler, so both sides of
		// the menu refer to the same rabbit.
		player.method_17355(new ExtendedScreenHandlerFactory() {
			@Override
			public void writeScreenOpeningData(class_3222 serverPlayer, class_2540 buf) {
				buf.method_10804(rabbit.method_5628());
			}

			@Override
			public class_2561 method_5476() {
				return class_2561.method_43471("petrabbit.menu.bunny_armor");
			}

			@Override
			public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 menuPlayer) {
				return new BunnyArmorScreenHandler(syncId, inventory, new BunnyArmorInventory(rabbit), rabbit.method_5628());
			}
		});
	}

	/**
	 * Null and empty stacks are both stored as field_8037, so stored slots are never null.
	 */
	private static class_1799 copyOrEmpty(class_1799 stack) {
		return stack == null || stack.method_7960() ? class_1799.field_8037 : stack.method_7972();
	}

	public void setStarbondDisplayPoints(double value) {
		// Display points have one decimal place: 1.5 becomes 15 stored points. The result never
		// goes below 0.
		starbondPoints = Math.max(0, (int) Math.round(value * 10.0));
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

public void addStarbondDisplayPoints(double value) {
		// Subtracting more than the current total floors at 0 instead of going negative.
		starbondPoints = Math.max(0, starbondPoints + (int) Math.round(value * 10.0));
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	public void setStarbondLevelDirect(int level) {
		starbondPoints = pointsForStarbondLevel(level);
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Moves by whole levels but keeps the progress already made into the current level. That
	 * progress is capped one point below the next threshold so it cannot carry into a further
	 * level.
	 */
	public void addStarbondLevelsDirect(int levels) {
		int target = class_3532.method_15340(getStarbondLevel() + levels, 1, 10);
		int currentIntoLevel = getStarbondPointsIntoLevel();
		int targetBase = pointsForStarbondLevel(target);
		// targetNeed is the width of the target level in stored points. For target 2 that is 500 -
		// 200 = 300, and level 10 has no next level, so its width is 0.
		int targetNeed = target >= 10 ? 0 : STARBOND_LEVEL_REQUIREMENTS[target - 1] * 10 - targetBase;
		// Example: target 2 with 450 points already into the current level gives 200 + min(450,
		// 299) = 499. At level 10 the progress is dropped, leaving exactly 8000.
		starbondPoints = targetBase + (targetNeed <= 0 ? 0 : Math.min(currentIntoLevel, targetNeed - 1));
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Null means no override, so each value falls back to server settings or personality defaults.
	 */
	public void clearRuntimeConfigOverrides() {
		fullHealthForage = null;
		cropBoost = null;
		customDamage = null;
		customHealth = null;
		customSpeed = null;
		customAttackCooldown = null;
		customGrowCooldown = null;
		customGrowMax = null;
		autoArcheology = null;
		autoBreakSoftBlocks = null;
		treasureDrop = null;
		predatorProtect = null;
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Clears overrides first, then zeroes every progress counter and cooldown and forgets guard
	 * UUIDs, before a stat refresh that passes true.
	 */
	public void resetRuntimeProgress() {
		clearRuntimeConfigOverrides();
		starbondPoints = 0;
		starbondHealProgress = 0;
		starbondHurtProgress = 0;
		starbondDamageProgress = 0;
		starbondCompanionTicks = 0;
		starbondAbilityCooldown = 0;
		starbondBiomeCooldown = 0;
		starbondLastAwardTick = 0;
		starbondAwardBuffer = 0;
		backpackFeedCooldown = 0;
		starbondVisitedDimensions = "";
		starbondVisitedBiomes = "";
		combatTargetUuid = null;
		combatAttackCooldown = 0;
		combatLungeCooldown = 0;
		combatTicks = 0;
		aggressiveGrowTicks = 0;
		aggressiveSpeedTicks = 0;
		aggressiveAttackSpeedStacks = 0;
		aggressiveMoveSpeedStacks = 0;
		aggressiveBonusHealth = 0;
		braveArmorBreakCooldown = 0;
		braveBerserkTier = 0;
		braveBerserkChargeTicks = 0;
		braveBerserkActiveTicks = 0;
		braveBerserkCooldown = 0;
		weirdLightningCooldown = 0;
		weirdSummonCooldown = 0;
		weirdTotemCooldown = 0;
		weirdTotemReady = false;
		weirdLightningCharges = 0;
		weirdLightningBurstRemaining = 0;
		weirdLightningBurstDelay = 0;
		weirdGuardsActive = false;
		curiousMagnifierTicks = 0;
		curiousCachedSuspiciousTicks = 0;
		curiousCachedSuspiciousPos = null;
		for (int i = 0; i < weirdGuardUuids.length; i++) {
			weirdGuardUuids[i] = null;
		}
		applyEffectiveStats(true);
		updateBunnyIndex();
	}

	/**
	 * Levels are clamped to 1..10. Level 1 starts at 0, level 2 at 200 and level 10 at 8000 stored
	 * points.
	 */
	public static int pointsForStarbondLevel(int level) {
		level = class_3532.method_15340(level, 1, 10);
		return level <= 1 ? 0 : STARBOND_LEVEL_REQUIREMENTS[level - 2] * 10;
	}

	public int getPetRabbitActionType() {
		// Clients read the synced tracked value, the server reads its own field. The tracked
		// getters below follow the same split.
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_ACTION_TYPE) : actionType;
	}

public int getPetRabbitActionTicks() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_ACTION_TICKS) : actionTicks;
	}

	public int getPetRabbitEarPose() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_EAR_POSE) : earPose;
	}

	public boolean isPetRabbitSleeping() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_SLEEPING) : sleeping;
	}

	public void setPetMode(PetMode mode) {
		// Null falls back to FREE. STAY also passes null to method_5980.
		this.mode = mode == null ? PetMode.FREE : mode;
		method_5942().method_6340();
		if (this.mode == PetMode.STAY) {
			method_5980(null);
		}
		updateBunnyIndex();
	}

	public String getHutchDimension() {
		return hutchDimension == null ? "" : hutchDimension;
	}

	public class_2338 getHutchPos() {
		return hutchPos;
	}

	public void setHutchBinding(String dimension, class_2338 pos) {
		hutchDimension = dimension == null ? "" : dimension;
		// A position is kept only alongside a non-blank dimension. A blank or null dimension
		// clears the position.
		hutchPos = pos == null || hutchDimension.isBlank() ? null : pos.method_10062();
		updateBunnyIndex();
	}

	public void clearHutchBinding() {
		// The hutch occupant is cleared only on the server, and before the binding fields are
		// reset.
		if (method_37908() instanceof class_3218 serverWorld) {
			clearHutchOccupant(serverWorld);
		}
		hutchDimension = "";
		hutchPos = null;
		wakeUpOrClear();
		updateBunnyIndex();
	}

	public String getPetName() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_PET_NAME) : petName;
	}

	public boolean hasCustomPetName() {
		return customPetName;
	}

	public String getDisplayPetName() {
		if (method_37908().method_8608()) {
			String trackedName = field_6011.method_12789(TRACKED_PET_NAME);
			// A blank tracked name falls back to the entity's method_5477 text.
			return trackedName.isBlank() ? method_5477().getString() : trackedName;
		}
		return ensurePetName();
	}

	public boolean isPetRabbitCombatActive() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_COMBAT) : method_5968() != null || combatTicks > 0;
	}

	public boolean isPetRabbitCautionWarningActive() {
		if (method_37908().method_8608()) {
			return field_6011.method_12789(TRACKED_CAUTION_WARNING);
		}
		// A cautious rabbit shows the warning only while awake and while warningCooldown is above
		// half of cautiousWarningCooldownTicks().
		return !sleeping && ensurePersonality() == RabbitPersonality.CAUTIOUS && warningCooldown > cautiousWarningCooldownTicks() / 2;
	}

	public boolean isPetRabbitMagnifierActive() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_MAGNIFIER) : curiousMagnifierTicks > 0;
	}

	public boolean hasPetRabbitBackpackRender() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_HAS_BACKPACK) : hasBackpack();
	}

	public boolean hasPetRabbitPlayerHeadRender() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_PLAYER_HEAD) : getArmor(0).method_31574(class_1802.field_8575);
	}

	public int getPetRabbitBerserkRenderTier() {
		return method_37908().method_8608() ? field_6011.method_12789(TRACKED_BERSERK_TIER) : isBraveBerserkProtected() ? braveBerserkTier : 0;
	}

	public void setPetName(String name) {
		// A null or blank name removes the custom name. Other names are trimmed before being
		// stored and shown.
		if (name == null || name.isBlank()) {
			petName = null;
			customPetName = false;
			method_5665(null);
			method_5880(false);
		} else {
			petName = name.trim();
			customPetName = true;
			method_5665(class_2561.method_43470(petName));
			method_5880(false);
			updateBunnyIndex();
		}
	}
	public void initializeFromPetRabbitSpawnEgg() {
		ensurePersonality();
		applyEffectiveStats(true);
	}

	public void initializeFromNaturalChunkSpawn() {
		tamed = false;
		ownerUuid = null;
		mode = PetMode.FREE;
		personality = RabbitPersonality.forRabbitType(method_5864());
		applyEffectiveStats(true);
	}

	/**
	 * Runs the load checks in a fixed order. Deletion is checked first, then recall generation and
	 * dimension, then live duplicates, and only a copy that passes all of them is written to the
	 * index.
	 */
	public void initializeAfterServerEntityLoad() {
		// Set before the client-world return, so the flag ends up true on both sides.
		indexAuthorityInitialized = true;
		if (!(method_37908() instanceof class_3218 serverWorld)) {
			return;
		}
		ensurePersonality();
		applyEffectiveStats(false);
		// Restores full health when the loaded health is at or below 3 or above the maximum.
		if (method_6032() <= 3.0F || method_6032() > method_6063()) {
			method_6033(method_6063());
		}
		// Only tamed rabbits with an owner take part in the index. Others stop here.
		if (!tamed || ownerUuid == null) {
			return;
		}
		BunnyIndex index = BunnyIndex.get(serverWorld.method_8503());
		if (index.isPermanentlyDeleted(method_5667())) {
			method_31472();
			return;
		}
		boolean dimensionTransfer = index.consumeDimensionTransfer(this);
		BunnyIndex.Entry loadAuthority = index.authorityForEntityLoad(method_5667());
		BunnyIndex.Entry entry = index.byRabbit(method_5667());
		PetRabbitEntity duplicate = findLiveDuplicate(serverWorld.method_8503());
		if (!dimensionTransfer && isIncomingDimensionTransfer(duplicate)) {
			dimensionTransfer = true;
		}
		// A lower recall generation than the index entry means this copy is stale, so it is
		// discarded.
		if (entry != null && recallGeneration < entry.recallGeneration) {
			method_31472();
			return;
		}
		// With the same generation as the load authority, a copy loading in a level other than the
		// recorded one is discarded, unless it is a dimension transfer.
		if (!dimensionTransfer && loadAuthority != null && recallGeneration == loadAuthority.recallGeneration && !method_37908().method_27983().method_29177().toString().equals(loadAuthority.level)) {
			method_31472();
			return;
		}
		boolean resolvedDuplicate = false;
		// Exactly one copy survives. The higher generation wins. On equal generations an incoming
		// dimension transfer wins; otherwise preferExistingDuplicate decides.
		if (duplicate != null) {
			if (recallGeneration < duplicate.recallGeneration) {
				method_31472();
				return;
			}
			if (recallGeneration > duplicate.recallGeneration) {
				duplicate.method_31472();
			} else if (dimensionTransfer) {
				duplicate.method_31472();
			} else if (preferExistingDuplicate(duplicate, loadAuthority != null ? loadAuthority : entry)) {
				method_31472();
				return;
			} else {
				duplicate.method_31472();
			}
			resolvedDuplicate = true;
		}
		ensurePetName();
		// Any one of these conditions lets this copy become the index authority. Without one, the
		// index is still updated but the recalled mark stays.
		boolean trustedEntity = dimensionTransfer
				|| resolvedDuplicate
				|| loadAuthority == null
				|| recallGeneration > loadAuthority.recallGeneration
				|| isNearIndexAuthority(loadAuthority);
		if (trustedEntity) {
			index.trustEntity(this);
		}
		index.update(this);
		if (trustedEntity) {
			index.clearRecalled(method_5667());
		}
		removeTamedVanillaGoals();
		syncTrackedActionState();
		syncTrackedCoreState();
	}

	/**
	 * Searches every server world for another live entity with this UUID and returns the first one
	 * found. A null server yields null.
	 */
	private PetRabbitEntity findLiveDuplicate(net.minecraft.server.MinecraftServer server) {
		if (server == null) {
			return null;
		}
		for (class_3218 world : server.method_3738()) {
			class_1297 entity = world.method_14190(method_5667());
			if (!(entity instanceof PetRabbitEntity other) || other == this || !other.method_5805()) {
				continue;
			}
			return other;
		}
		return null;
	}

	/**
	 * Another live copy in a different world with the same generation and removal reason
	 * field_27002 counts as the source of a transfer.
	 */
	private boolean isIncomingDimensionTransfer(PetRabbitEntity duplicate) {
		return duplicate != null
				&& duplicate.method_37908() != method_37908()
				&& duplicate.recallGeneration == recallGeneration
				&& duplicate.method_35049() == class_1297.class_5529.field_27002;
	}

	public enum PetMode {
		FREE,
		FOLLOW,
		STAY
	}

}
