package com.valbetor.petrabbit.entity;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1352;
import net.minecraft.class_1451;
import net.minecraft.class_1463;
import net.minecraft.class_1493;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2709;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3701;

public class PetRabbitEntity extends class_1463 {
	/**
	 * The three int keys below and the two boolean and one string keys further down all get their
	 * defaults in method_5693. Any new tracked key must be given a default there too.
	 */
	private static final class_2940<Integer> TRACKED_ACTION_TYPE = class_2945
			.method_12791(PetRabbitEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> TRACKED_ACTION_TICKS = class_2945
			.method_12791(PetRabbitEntity.class, class_2943.field_13327);
	private static final class_2940<Integer> TRACKED_EAR_POSE = class_2945
			.method_12791(PetRabbitEntity.class, class_2943.field_13327);

	/**
	 * Runs only for a tamed rabbit in STAY mode. It claims the same three control flags as the
	 * treasure goal and is added at priority 0.
	 */
	private final class PetRabbitStayGoal extends class_1352 {
		private PetRabbitStayGoal() {
			this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407,
					class_1352.class_4134.field_18406));
		}

		public boolean method_6264() {
			return PetRabbitEntity.this.tamed && PetRabbitEntity.this.mode == PetMode.STAY;
		}

		/**
		 * The continue check matches the start check, so the goal ends on the first tick the mode
		 * leaves STAY or the rabbit is no longer tamed.
		 */
		public boolean method_6266() {
			return this.method_6264();
		}

		public void method_6268() {
			PetRabbitEntity.this.method_5942().method_6340();
			// Only the horizontal parts are zeroed. The vertical component is kept, so a rabbit
			// told to stay mid-air still falls or lands.
			PetRabbitEntity.this.method_18800(0.0, PetRabbitEntity.this.method_18798().field_1351, 0.0);
			// While sleeping, method_5847 and field_6283 are both reset to method_36454 every tick
			// so neither can drift away from it.
			if (PetRabbitEntity.this.sleeping) {
				PetRabbitEntity.this.method_5847(PetRabbitEntity.this.method_36454());
				PetRabbitEntity.this.field_6283 = PetRabbitEntity.this.method_36454();
			}
		}
	}

	/**
	 * Uses speed 0.8. Wild rabbits never start or keep this goal, because tamed is checked before
	 * the inherited conditions.
	 */
	private final class PetRabbitBreedGoal extends class_1341 {
		private PetRabbitBreedGoal() {
			super(PetRabbitEntity.this, 0.8D);
		}

		@Override
		public boolean method_6264() {
			return PetRabbitEntity.this.tamed && super.method_6264();
		}

		@Override
		public boolean method_6266() {
			return PetRabbitEntity.this.tamed && super.method_6266();
		}
	}

	/**
	 * This goal sets no control flags, so it never blocks other goals. Because method_6266 is
	 * always false, each start runs one tick of runLazyCropGoal. How often that happens is left
	 * entirely to canRunLazyCropGoal.
	 */
	private final class PetRabbitLazyCropGoal extends class_1352 {
		@Override
		public boolean method_6264() {
			return PetRabbitEntity.this.canRunLazyCropGoal();
		}

		@Override
		public boolean method_6266() {
			return false;
		}

		@Override
		public void method_6268() {
			PetRabbitEntity.this.runLazyCropGoal();
		}
	}

	private final class PetRabbitTreasureGoal extends class_1352 {
		private PetRabbitTreasureGoal() {
			this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407,
					class_1352.class_4134.field_18406));
		}

		public boolean method_6264() {
			// Because of short-circuiting, ensurePersonality is only reached for tamed rabbits.
			// The goal holds only while action 11 still has ticks left.
			return PetRabbitEntity.this.tamed
					&& PetRabbitEntity.this.ensurePersonality() == RabbitPersonality.CURIOUS
					&& PetRabbitEntity.this.actionType == 11 && PetRabbitEntity.this.actionTicks > 0;
		}

		public boolean method_6266() {
			return this.method_6264();
		}

		/**
		 * Keeps the rabbit in place for the rest of the action: it cancels the current path and
		 * zeroes horizontal velocity while keeping vertical velocity.
		 */
		public void method_6268() {
			PetRabbitEntity.this.method_5942().method_6340();
			PetRabbitEntity.this.method_18800(0.0, PetRabbitEntity.this.method_18798().field_1351, 0.0);
		}
	}

	/**
	 * Claims two control flags rather than the three used by stay and treasure, so the third stays
	 * free while roaming.
	 */
	private final class PetRabbitFreeGoal extends class_1352 {
		private PetRabbitFreeGoal() {
			this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
		}

		public boolean method_6264() {
			// Stops as soon as the rabbit is using a toilet, leaves FREE mode or method_6479 turns
			// true.
			return !PetRabbitEntity.this.isUsingToilet() && PetRabbitEntity.this.tamed && PetRabbitEntity.this.mode == PetMode.FREE
					&& !PetRabbitEntity.this.method_6479();
		}

		public boolean method_6266() {
			return this.method_6264();
		}

		/**
		 * Clears leftover free-movement state on every start, so targets from an earlier session
		 * are not reused.
		 */
		public void method_6269() {
			PetRabbitEntity.this.resetFreeMovementState();
		}

		public void method_6268() {
			PetRabbitEntity.this.tickFreeMode();
		}
	}

	/** Wild rabbits keep predator fear; tamed rabbits do not flee. */
	private static final class WildFleeGoal<T extends class_1309> extends class_1338<T> {
		private final PetRabbitEntity rabbit;

		private WildFleeGoal(PetRabbitEntity rabbit, Class<T> targetClass, float distance, double slowSpeed, double fastSpeed) {
			super(rabbit, targetClass, distance, slowSpeed, fastSpeed);
			this.rabbit = rabbit;
		}

		@Override
		public boolean method_6264() {
			// Checked on both start and continue, so a rabbit tamed while fleeing stops at once.
			return !this.rabbit.tamed && super.method_6264();
		}

		@Override
		public boolean method_6266() {
			return !this.rabbit.tamed && super.method_6266();
		}
	}

	/**
	 * The ordinal is what gets tracked in method_5693, so reordering these constants changes the
	 * synced values.
	 */
	public enum PetMode {
		FREE, FOLLOW, STAY
	}

	private static final String CURIOUS_OVERWORLD_TREASURE_COOLDOWN_KEY = "OverworldTreasureCd";
	private static final String CURIOUS_NETHER_TREASURE_COOLDOWN_KEY = "NetherTreasureCd";
	private static final String CURIOUS_END_TREASURE_COOLDOWN_KEY = "EndTreasureCd";
	private static final String CURIOUS_ARCHEOLOGY_COOLDOWN_KEY = "ArcheologyCd";
	private static final String CURIOUS_PENDING_DELIVERY_KEY = "PendingDelivery";
	private static final String CURIOUS_PENDING_DELIVERY_ARCHEOLOGY_KEY = "PendingDeliveryArcheology";

	private static final String[] AUTO_PET_NAMES = { "Bunny", "Coco", "Mochi", "Luna", "Daisy", "Milo", "Nibbles",
			"Snowy", "Cookie", "Peanut", "Honey", "Maple", "Poppy", "Willow", "Clover", "Pepper", "Pumpkin", "Hazel",
			"Muffin", "Biscuit", "Toffee", "Sunny", "Berry", "Cotton" };

	private static final class_2940<Boolean> TRACKED_SLEEPING = class_2945.method_12791(PetRabbitEntity.class,
			class_2943.field_13323);
	private static final class_2940<Boolean> TRACKED_TAMED = class_2945.method_12791(PetRabbitEntity.class,
			class_2943.field_13323);
	private static final class_2940<String> TRACKED_OWNER = class_2945.method_12791(PetRabbitEntity.class,
			class_2943.field_13326);
	private boolean tamed;
	private UUID ownerUuid;
	private PetMode mode = PetMode.FREE;
	private String petName;
	private boolean customPetName;
	private RabbitPersonality personality;
	private boolean attackMode;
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
	/**
	 * All four slots start as field_8037 rather than null.
	 */
	private final class_1799[] armor = { class_1799.field_8037, class_1799.field_8037, class_1799.field_8037,
			class_1799.field_8037 };
	private class_1799 backpack = class_1799.field_8037;
	private class_1799 feedingUpgrade = class_1799.field_8037;
	/**
	 * Starts as 36 nulls. The constructor fills every slot with field_8037 before any other code
	 * can read it.
	 */
	private final class_1799[] backpackItems = new class_1799[36];
	private int starbondPoints;
	private int starbondHealProgress;
	private int starbondCompanionTicks;
	private int starbondAbilityCooldown;
	private int starbondBiomeCooldown;
	private String starbondVisitedDimensions = "";
	private String starbondVisitedBiomes = "";
	private int starbondHurtProgress;
	private int starbondDamageProgress;
	private int starbondLastAwardTick;
	private int starbondAwardBuffer;
	private int backpackFeedCooldown;
	private int warningCooldown;
	private int recallGeneration;
	private int actionType;
	private int actionTicks;
	private int actionCooldownTicks;
	private int followStillTicks;
	private int noCommandTicks;

	private int earPose = 0;
	private boolean sleeping;
	private boolean sleepingInHutch;
	private String hutchDimension = "";
	private class_2338 hutchPos;
	private double lastActionRabbitX;
	private double lastActionRabbitZ;
	private double lastActionOwnerX;
	private double lastActionOwnerZ;
	private boolean followSnapshotValid;
	private int petModeTickCooldown;
	private int bunnyIndexUpdateCooldown;
	private int lazyCropCooldown = 40;
	private boolean shedCooldownInitialized;
	private int shedTicks;
	private int shedTotalTicks;
	private boolean wasteCooldownsInitialized;
	private int wasteCycleTicks;
	private int urineTicks;
	private int poopTicks;
	private int toiletType;
	private class_2338 toiletPos;
	private int toiletUseTicks;
	private int toiletTravelTicks;
	private int followJumpCooldown;
	private int stepAssistCooldown;
	private int stepAssistStillTicks;
	/**
	 * NaN means no position has been recorded yet. Every comparison with NaN is false, so a first
	 * sample can never match an earlier one.
	 */
	private double lastStepAssistX = Double.NaN;
	private double lastStepAssistZ = Double.NaN;
	/**
	 * Both free-mode cooldowns start above zero.
	 */
	private int freeMoveCooldown = 15;
	private int freeJumpCooldown = 40;
	private int freeRecoveryTicks;
	private int freeStuckTicks;
	private int freeFailedTargetTicks;
	private class_2338 freeCurrentTarget;
	private class_2338 freeFailedTarget;
	private double lastFreeX;
	private double lastFreeZ;
	private int forageSearchCooldown;
	private class_2338 forageTarget;
	private int forageEatTimer;
	private int forageFoodType;
	private int forageStuckTicks;
	private double lastForageX;
	private double lastForageZ;
	private UUID combatTargetUuid;
	private int combatTargetMemoryTicks;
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
	private final UUID[] weirdGuardUuids = new UUID[6];
	private int curiousOverworldTreasureCooldown;
	private int curiousNetherTreasureCooldown;
	private int curiousEndTreasureCooldown;
	private int curiousArcheologyCooldown;
	private int curiousMagnifierTicks;
	private int curiousCachedSuspiciousTicks;
	private class_2338 curiousCachedSuspiciousPos;
	private class_1799 curiousPendingDelivery = class_1799.field_8037;
	private boolean curiousPendingDeliveryArcheology;
	/**
	 * Every table below holds ten entries, so adding a step means extending all of them. Lazy
	 * health is standard times 1.25 and brave health is standard times 1.5: 16 gives 20 and 24,
	 * and 96 gives 120 and 144.
	 */
	private static final double[] STANDARD_HEALTH = { 16.0D, 19.2D, 22.4D, 25.6D, 32.0D, 40.0D, 48.0D, 64.0D, 80.0D, 96.0D };
	private static final double[] LAZY_HEALTH = { 20.0D, 24.0D, 28.0D, 32.0D, 40.0D, 50.0D, 60.0D, 80.0D, 100.0D, 120.0D };
	private static final double[] BRAVE_HEALTH = { 24.0D, 28.8D, 33.6D, 38.4D, 48.0D, 60.0D, 72.0D, 96.0D, 120.0D, 144.0D };
	private static final double[] SUPPORT_ATTACK = { 2.0D, 2.0D, 2.0D, 2.0D, 2.0D, 3.0D, 3.0D, 3.0D, 3.0D, 4.0D };
	private static final double[] AGGRESSIVE_ATTACK = { 6.0D, 6.2D, 6.4D, 6.7D, 7.0D, 7.3D, 7.6D, 7.9D, 8.2D, 9.0D };
	private static final double[] BRAVE_ATTACK = { 5.0D, 5.0D, 5.0D, 5.0D, 5.0D, 6.0D, 6.0D, 6.0D, 6.0D, 7.0D };
	private static final double[] WEIRD_ATTACK = { 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 4.0D };
	private static final double[] STANDARD_SPEED = { 0.15D, 0.15D, 0.152D, 0.154D, 0.156D, 0.158D, 0.16D, 0.162D, 0.164D, 0.166D };
	private static final double[] LAZY_SPEED = { 0.13D, 0.132D, 0.134D, 0.136D, 0.138D, 0.14D, 0.142D, 0.144D, 0.146D, 0.146D };
	private static final double[] AGGRESSIVE_SPEED = { 0.16D, 0.162D, 0.164D, 0.166D, 0.168D, 0.17D, 0.172D, 0.174D, 0.176D, 0.178D };
	private static final int[] GENTLE_COOLDOWN = { 15, 15, 15, 14, 14, 13, 13, 13, 13, 13 };
	private static final int[] CAUTIOUS_COOLDOWN = { 15, 15, 15, 14, 14, 13, 13, 13, 13, 12 };
	private static final int[] CURIOUS_LUCKY_COOLDOWN = { 15, 15, 15, 15, 14, 13, 13, 13, 13, 12 };
	private static final int[] LAZY_COOLDOWN = { 20, 20, 19, 18, 18, 17, 17, 16, 16, 14 };
	private static final int[] AGGRESSIVE_COOLDOWN = { 12, 12, 11, 11, 10, 10, 9, 9, 8, 7 };
	private static final int[] BRAVE_COOLDOWN = { 15, 15, 14, 14, 13, 13, 13, 13, 12, 12 };
	private static final int[] WEIRD_COOLDOWN = { 20, 20, 20, 19, 18, 17, 16, 15, 14, 14 };
	private static final double[] GENTLE_RANGE =   { 6.0D, 6.0D, 7.0D, 7.0D, 8.0D, 8.0D, 9.0D, 9.0D, 10.0D, 10.0D };
	private static final double[] CAUTIOUS_RANGE = { 10.0D, 10.5D, 11.0D, 11.5D, 12.0D, 12.5D, 13.0D, 13.5D, 14.0D, 15.0D };
	private static final double[] LUCKY_RANGE =    { 10.0D, 10.5D, 11.0D, 11.5D, 12.0D, 12.5D, 13.0D, 13.5D, 14.0D, 14.0D };
	private static final int[] CAUTIOUS_WARNING_CD_SECONDS = { 30, 29, 29, 28, 28, 27, 27, 26, 26, 26 };
	private static final int[] CAUTIOUS_GLOW_SECONDS =       { 10, 10, 11, 11, 12, 12, 13, 13, 14, 14 };
	/**
	 * These are multipliers. The last entry, 0.7, cuts a treasure cooldown by 30%.
	 */
	private static final double[] CURIOUS_TREASURE_CD_MULT = { 1.0D, 0.95D, 0.92D, 0.89D, 0.86D, 0.83D, 0.8D, 0.77D, 0.74D, 0.7D };
	/**
	 * Falls by 4 per entry from 60 to 28, then drops to 10 at the final entry.
	 */
	private static final int[] CURIOUS_ARCHEOLOGY_SECONDS   = { 60, 56, 52, 48, 44, 40, 36, 32, 28, 10 };
	private static final double[] CURIOUS_HANDOFF_RANGE = { 1.0D, 1.0D, 1.0D, 1.0D, 1.5D, 1.5D, 1.5D, 1.5D, 2.0D, 2.0D };
	private static final int[] LAZY_CROP_RANGE = { 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
	private static final float[] LAZY_CROP_SUCCESS = { 0.6F, 0.6F, 0.62F, 0.62F, 0.65F, 0.65F, 0.68F, 0.71F, 0.8F, 1.0F };
	private static final float[] AGGRESSIVE_HEAL_CHANCE = { 0.05F, 0.08F, 0.1F, 0.12F, 0.14F, 0.16F, 0.18F, 0.2F, 0.25F, 0.3F };
	private static final int[] AGGRESSIVE_LUNGE_CD = { 24, 24, 23, 22, 21, 20, 19, 18, 17, 16 };
	private static final int[] BRAVE_RESIST_INTERVAL_TICKS = { 200, 190, 180, 170, 160, 150, 140, 130, 120, 120 };
	private static final int[] BRAVE_DAMAGE_INTERVAL_TICKS = { 100, 100, 100, 80, 80, 60, 60, 60, 60, 60 };
	private static final float[] BRAVE_DAMAGE_STEP = { 0.1F, 0.1F, 0.1F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F };
	private static final float[] BRAVE_DAMAGE_CAP = { 0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.8F, 0.9F, 1.0F, 1.0F };
	private static final int[] BRAVE_LUNGE_CD = { 35, 35, 34, 33, 32, 31, 30, 29, 28, 26 };
	private static final double[] COMBAT_ATTACK_RANGE_BONUS = { 0.0D, 0.0D, 0.0D, 0.0D, 0.5D, 0.5D, 0.5D, 0.5D, 1.0D, 1.5D };

	/**
	 * Fills the backpack so that no slot is ever null.
	 */
	public PetRabbitEntity(class_1299<? extends class_1463> entityType, class_1937 world) {
		super(entityType, world);
		for (int i = 0; i < this.backpackItems.length; ++i) {
			this.backpackItems[i] = class_1799.field_8037;
		}
	}

	@Override
	protected void method_5959() {
		super.method_5959();
		// Removes any goal of these types before re-adding them, so a second call cannot register
		// duplicates. Goals of other types added by super.method_5959 are kept.
		this.field_6201.method_35113(goal -> goal instanceof PetRabbitBreedGoal || goal instanceof PetRabbitStayGoal
				|| goal instanceof PetRabbitHutchSleepGoal || goal instanceof PetRabbitCombatGoal
				|| goal instanceof PetRabbitFollowGoal || goal instanceof PetRabbitEatGrassGoal
				|| goal instanceof PetRabbitLazyCropGoal || goal instanceof PetRabbitTreasureGoal
				|| goal instanceof PetRabbitFreeGoal || goal instanceof WildFleeGoal);
		// The four flee goals all use speed 3.52 for both slowSpeed and fastSpeed. They only act
		// while the rabbit is not tamed.
		this.field_6201.method_6277(1, new WildFleeGoal<>(this, class_1588.class, 8.0F, 3.52D, 3.52D));
		this.field_6201.method_6277(1, new WildFleeGoal<>(this, class_1493.class, 10.0F, 3.52D, 3.52D));
		this.field_6201.method_6277(1, new WildFleeGoal<>(this, class_1451.class, 10.0F, 3.52D, 3.52D));
		this.field_6201.method_6277(1, new WildFleeGoal<>(this, class_3701.class, 10.0F, 3.52D, 3.52D));
		// Priorities run from 0 (stay) to 8 (free), and sleep and flee share 1.
		this.field_6201.method_6277(0, new PetRabbitStayGoal());
		this.field_6201.method_6277(1, new PetRabbitHutchSleepGoal());
		this.field_6201.method_6277(2, new PetRabbitCombatGoal());
		this.field_6201.method_6277(3, new PetRabbitBreedGoal());
		this.field_6201.method_6277(4, new PetRabbitFollowGoal());
		this.field_6201.method_6277(5, new PetRabbitEatGrassGoal());
		this.field_6201.method_6277(6, new PetRabbitLazyCropGoal());
		this.field_6201.method_6277(7, new PetRabbitTreasureGoal());
		this.field_6201.method_6277(8, new PetRabbitFreeGoal());
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Waste, fur shedding and step assist run for wild rabbits as well. Everything in the next
		// block requires tamed.
		if (!this.method_37908().method_8608()) {
			this.tickWasteProduction();
			this.tickFurShedding();
			this.assistOneBlockStepNavigation();
		}
		if (!this.method_37908().method_8608() && this.tamed) {
			// This one-time setup may remove the entity. If method_31481 then reports removal, the
			// rest of this tick is skipped.
			if (!this.indexAuthorityInitialized) {
				this.initializeAfterServerEntityLoad();
				if (this.method_31481()) {
					return;
				}
			}
			// Called before the personality-based ticks below so that each of them sees a
			// personality.
			this.ensurePersonality();
			this.tickBraveBerserk();
			this.tickBraveResistanceDecay();
			this.tickAggressiveDecay();
			this.tickCooldowns();
			this.tickCombatCooldowns();
			this.tickBackpackFeeding();
			this.tickPetModeState();
			this.tickHutchWake();
			this.relocateRabbitMisplacedInHutch();
			this.tickPersonalityEffects();
			if (this.ensurePersonality() == RabbitPersonality.WEIRD) {
				this.tickCombatPersonality();
			}
			this.tickCuriousTreasure();
			this.tickStarbondCompanion();
			this.tickStarbondExploration();
			this.tickBunnyIndex();
			// Runs last so the tracked values reflect every change made this tick.
			this.syncTrackedActionState();
			this.syncTrackedCoreState();
		}
	}

	@Override
	public boolean method_48105(class_3218 targetWorld, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
		// Only when moving to a different world from a class_3218 world. BunnyIndex of the source
		// server hears about the transfer before super moves the entity.
		if (targetWorld != this.method_37908() && this.method_37908() instanceof class_3218 sourceWorld) {
			BunnyIndex.get(sourceWorld.method_8503()).beginDimensionTransfer(this);
		}
		return super.method_48105(targetWorld, x, y, z, flags, yaw, pitch);
	}

	@Override
	protected void method_5693() {
		super.method_5693();
		// Runs after super, and every key registered for this class needs a default here.
		this.field_6011.method_12784(TRACKED_ACTION_TYPE, 0);
		this.field_6011.method_12784(TRACKED_ACTION_TICKS, 0);
		this.field_6011.method_12784(TRACKED_EAR_POSE, 0);
		this.field_6011.method_12784(TRACKED_SLEEPING, false);
		this.field_6011.method_12784(TRACKED_TAMED, false);
		this.field_6011.method_12784(TRACKED_OWNER, "");
		this.field_6011.method_12784(TRACKED_PET_NAME, "");
		// The defaults are FREE and GENTLE ordinals, so reordering either enum changes what a
		// fresh entity syncs.
		this.field_6011.method_12784(TRACKED_MODE, PetMode.FREE.ordinal());
		this.field_6011.method_12784(TRACKED_PERSONALITY, RabbitPersonality.GENTLE.ordinal());
		this.field_6011.method_12784(TRACKED_STARBOND_POINTS, 0);
		this.field_6011.method_12784(TRACKED_COMBAT, false);
		this.field_6011.method_12784(TRACKED_CAUTION_WARNING, false);
		this.field_6011.method_12784(TRACKED_MAGNIFIER, false);
		this.field_6011.method_12784(TRACKED_HAS_BACKPACK, false);
		this.field_6011.method_12784(TRACKED_PLAYER_HEAD, false);
		this.field_6011.method_12784(TRACKED_BERSERK_TIER, 0);
	}

}
