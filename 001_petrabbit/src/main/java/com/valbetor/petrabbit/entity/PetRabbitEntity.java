/*
 * Implements a pet rabbit that can be tamed, named, equipped and levelled, with one of eight
 * personalities that sets its stats and special abilities. Nearly all behaviour runs where the
 * world is a class_3218: method_5773 calls a fixed sequence of tick helpers for cooldowns, modes,
 * personality effects and Starbond progress. AI goals registered in method_5959 drive movement,
 * combat, foraging, hutch sleep and crop growth, and they read and write the same fields as those
 * helpers. Starbond points are stored in tenths, and the level derived from them indexes ten-entry
 * tables through at() and multiplier(). Persistent fields round-trip through writePetRabbitData
 * and readPetRabbitData, some are mirrored into tracked data for the client, and tamed rabbits
 * report to BunnyIndex, which settles duplicates and recalls when an entity loads.
 */
package com.valbetor.petrabbit.entity;

import com.mojang.serialization.Codec;
import com.valbetor.petrabbit.advancement.RabbitTameAdvancement;
import com.valbetor.petrabbit.block.BunnyHutchBlock;
import com.valbetor.petrabbit.block.BunnyToiletBlock;
import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.handler.CombatTargeting;
import com.valbetor.petrabbit.inventory.BunnyArmorInventory;
import com.valbetor.petrabbit.item.StarfluffTuftItem;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.screen.BunnyArmorScreenHandler;
import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1320;
import net.minecraft.class_1321;
import net.minecraft.class_1324;
import net.minecraft.class_1338;
import net.minecraft.class_1341;
import net.minecraft.class_1352;
import net.minecraft.class_1374;
import net.minecraft.class_1394;
import net.minecraft.class_1429;
import net.minecraft.class_1451;
import net.minecraft.class_1463;
import net.minecraft.class_1493;
import net.minecraft.class_1538;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1676;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2709;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3468;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3701;
import net.minecraft.class_3959;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.class_8111;
import net.minecraft.class_8174;
import net.minecraft.server.MinecraftServer;
import org.joml.Vector3f;

/**
 * Runtime state lives in plain fields that only change on the logical side where method_8608 is
 * false; the other side sees only the subset copied into the TRACKED_* entries. The inner goal
 * classes are non-static, so they share these fields with the tick helpers, and the order in which
 * goals and tick helpers run matters.
 */
public class PetRabbitEntity extends class_1463 {
    /**
     * Each TRACKED_* key is registered against this class, given its default in method_5693, and
     * written by syncTrackedActionState or syncTrackedCoreState. The public getters read these
     * entries back when method_8608 is true, and otherwise read the matching field.
     */
    private static final class_2940<Integer> TRACKED_ACTION_TYPE =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_ACTION_TICKS =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_EAR_POSE =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> TRACKED_SLEEPING =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> TRACKED_TAMED =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13323);
    private static final class_2940<String> TRACKED_OWNER =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13326);
    private static final class_2940<String> TRACKED_PET_NAME =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> TRACKED_MODE =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_PERSONALITY =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRACKED_STARBOND_POINTS =
            class_2945.method_12791(PetRabbitEntity.class, class_2943.field_13327);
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
     * Saved as PetRabbitDataVersion on every write. On load, a tamed rabbit whose stored version
     * is below 140 and that has none of the Starbond keys gets all its Starbond counters and
     * visited lists zeroed by resetMissingStarbondProgress.
     */
    private static final int DATA_VERSION = 140;
    /**
     * Starbond points are stored in tenths. STARBOND_SCALE turns the display values in
     * STARBOND_LEVEL_REQUIREMENTS into stored points, so STARBOND_ONE_POINT (10) is one displayed
     * point and 25 stored points read as 2.5.
     */
    private static final int STARBOND_SCALE = 10;
    private static final int STARBOND_HALF_POINT = 5;
    private static final int STARBOND_ONE_POINT = 10;
    private static final int STARBOND_TWO_TENTHS_POINT = 2;
    private static final int STARBOND_THREE_TENTHS_POINT = 3;
    private static final int STARBOND_LAZY_ABILITY_POINT = 5;
    private static final int STARBOND_THREE_POINTS = 30;
    private static final int STARBOND_TEN_POINTS = 100;
    /**
     * Ticks spent with the owner within 16 blocks (squared distance 256) that
     * tickStarbondCompanion counts before it grants STARBOND_ONE_POINT and resets the counter to
     * zero. At 20 ticks per second, 1200 ticks is one minute.
     */
    private static final int STARBOND_COMPANION_TICKS = 1200;
    /**
     * Gate used by awardAbilityStarbond: after an ability award, any further ability award within
     * the next 400 ticks is ignored. This caps how fast aura pulses, lightning strikes and guard
     * summons can raise the level.
     */
    private static final int STARBOND_ABILITY_COOLDOWN_TICKS = 400;
    private static final int STARBOND_BIOME_CHECK_TICKS = 100;
    private static final int PERSONALITY_EFFECT_RANGE = 10;
    private static final int CAUTIOUS_BASE_DETECT_RANGE = 10;
    private static final int CAUTIOUS_EFFECT_TICKS = 300;
    /**
     * canRunLazyCropGoal resets lazyCropCooldown to LAZY_CROP_INTERVAL_TICKS each time its other
     * checks pass. LAZY_CROP_MAX_PER_CHUNK caps how many lazy rabbits in one chunk may grow crops:
     * only ranks 1 and 2 from activeLazyRankInChunk are allowed.
     */
    private static final int LAZY_CROP_INTERVAL_TICKS = 160;
    private static final int LAZY_CROP_MAX_PER_CHUNK = 2;
    /**
     * Lower bound of the shedding interval. resetShedCooldown adds a random 0..9000 ticks and then
     * applies the season multiplier, so a base of 12000 becomes 6000 in summer and 24000 in
     * winter.
     */
    private static final int MIN_SHED_TICKS = 9000;
    private static final int RANDOM_SHED_TICKS = 9000;
    private static final int MIN_WASTE_TICKS = 12000;
    private static final int RANDOM_WASTE_TICKS = 12000;
    /**
     * The follow distance and hop values. PetRabbitFollowGoal compares against the squared literal
     * 225.0 (15 blocks) to decide on teleporting, and scales horizontal velocity by
     * FOLLOW_JUMP_HORIZONTAL_MULTIPLIER while setting vertical velocity to FOLLOW_JUMP_Y.
     */
    private static final double FOLLOW_TELEPORT_DIST = 15.0;
    private static final double FOLLOW_JUMP_HORIZONTAL_MULTIPLIER = 0.325;
    private static final double FOLLOW_JUMP_Y = 0.42;
    /**
     * Passed as both the slow and the fast speed of every WildFleeGoal, and those goals only run
     * while the rabbit is untamed.
     */
    private static final double WILD_FLEE_SPEED = 3.52;
    /**
     * Wander targets from chooseFreeWanderCandidate lie 1.5 to 4.0 blocks away: this minimum plus
     * a uniform random fraction of the 2.5 span.
     */
    private static final double FREE_RANDOM_MIN_DIST = 1.5;
    private static final double FREE_RANDOM_RANDOM_DIST = 2.5;
    /**
     * Ten blocks is the owner distance that isOwnerTooFarForCombat checks, written there as the
     * squared literal 100.0. Beyond it, a rabbit in FOLLOW mode drops its combat target.
     */
    private static final double COMBAT_OWNER_LEASH_DIST = 10.0;
    /**
     * How many ticks a remembered attacker stays valid. rememberCombatTarget sets the counter,
     * tickCombatCooldowns counts it down and forgets the UUID at zero, and readPetRabbitData
     * clamps saved values into 0..200.
     */
    private static final int COMBAT_TARGET_MEMORY_TICKS = 200;
    private static final double AGGRESSIVE_SEARCH_RANGE = 12.0;
    private static final double WEIRD_DANGER_RANGE = 12.0;
    private static final double WEIRD_LIGHTNING_RANGE = 20.0;
    /**
     * Delay between the extra strikes that releaseWeirdLightning queues after its first strike,
     * one strike per stored charge.
     */
    private static final int WEIRD_LIGHTNING_BURST_INTERVAL_TICKS = 60;
    /**
     * WEIRD_* tables are indexed by Starbond level minus one through at(). At level 6 a Weird
     * rabbit summons 3 guards, waits 160 s between summons and 45 s between lightning casts, can
     * bank 1 charge, and regains its totem after 600 s.
     */
    private static final int[] WEIRD_GUARD_COUNT = {1, 1, 2, 2, 2, 3, 3, 4, 5, 6};
    private static final int[] WEIRD_SUMMON_CD_SECONDS = {240, 220, 220, 200, 180, 160, 140, 120, 120, 120};
    private static final int[] WEIRD_LIGHTNING_CD_SECONDS = {80, 70, 60, 60, 50, 45, 40, 35, 30, 30};
    private static final int[] WEIRD_LIGHTNING_STORAGE = {0, 0, 0, 1, 1, 1, 1, 1, 2, 2};
    private static final int[] WEIRD_TOTEM_CD_SECONDS = {900, 840, 780, 720, 660, 600, 540, 480, 480, 360};
    /**
     * Base treasure-dig cooldowns per dimension (2, 3 and 4 minutes) before
     * scaledCuriousTreasureCooldown multiplies them by CURIOUS_TREASURE_CD_MULT. At level 10 the
     * overworld value of 2400 ticks becomes 1680.
     */
    private static final int CURIOUS_OVERWORLD_TREASURE_TICKS = 2 * 60 * 20;
    private static final int CURIOUS_NETHER_TREASURE_TICKS = 3 * 60 * 20;
    private static final int CURIOUS_END_TREASURE_TICKS = 4 * 60 * 20;
    /**
     * CURIOUS_ARCHEOLOGY_RANGE bounds the search that tryCuriousArcheology acts on.
     * CURIOUS_DETECT_RANGE is the wider scan made every CURIOUS_SCAN_INTERVAL_TICKS, which only
     * lights the magnifier indicator for CURIOUS_MAGNIFIER_TICKS and turns the head.
     */
    private static final int CURIOUS_ARCHEOLOGY_RANGE = 4;
    private static final int CURIOUS_SCAN_INTERVAL_TICKS = 30 * 20;
    private static final int CURIOUS_DETECT_RANGE = 8;
    private static final int CURIOUS_MAGNIFIER_TICKS = 10 * 20;
    private static final int CURIOUS_SUSPICIOUS_CACHE_TICKS = 6 * 20;
    /**
     * A dig pose lasts 75 ticks. tickCuriousDelivery keeps the rabbit still until 6 or fewer of
     * those ticks remain, then ends the pose and starts walking the item to the owner.
     */
    private static final int CURIOUS_DIG_TICKS = 75;
    private static final int CURIOUS_MAX_OBSTACLE_BREAKS = 6;
    private static final int CURIOUS_DELIVERY_DIG_HOLD_TICKS = 6;
    private static final double CURIOUS_DELIVERY_RANGE = 12.0;
    /**
     * Out of combat, an aggressive rabbit loses 1 bonus health every 40 ticks and one speed stack
     * from each row every 20 ticks. In combat it gains one stack of each every 100 ticks.
     */
    private static final int AGGRESSIVE_DECAY_INTERVAL_TICKS = 40;
    private static final int AGGRESSIVE_SPEED_INTERVAL_TICKS = 100;
    private static final int AGGRESSIVE_SPEED_DECAY_INTERVAL_TICKS = 20;
    /**
     * At Starbond level 10 a brave rabbit in combat marks hostiles within 8 blocks every 30 s.
     * Each marked mob gets a 200-tick effect, and a 10-second armor break if it implements
     * BraveArmorBreakTarget.
     */
    private static final int BRAVE_ARMOR_BREAK_COOLDOWN_TICKS = 30 * 20;
    private static final int BRAVE_ARMOR_BREAK_DURATION_TICKS = 10 * 20;
    private static final double BRAVE_ARMOR_BREAK_RANGE = 8.0;
    /**
     * Foraging is re-checked every 20 ticks. Candidates must be within 5 blocks, a held target is
     * dropped beyond 6 blocks (squared 36), and eating starts within 1.5 blocks (squared 2.25).
     */
    private static final int FORAGE_SEARCH_INTERVAL_TICKS = 20;
    private static final double FORAGE_SEARCH_RANGE = 5.0;
    private static final double FORAGE_KEEP_RANGE = 6.0;
    private static final double FORAGE_EAT_RANGE_SQ = 2.25;
    /**
     * Squared horizontal speed and absolute vertical speed that canStartCuriousDigPose allows.
     * 0.0025 is 0.05 blocks per tick, so the rabbit must be nearly at rest before it takes the dig
     * pose.
     */
    private static final double CURIOUS_POSE_MAX_HORIZONTAL_SPEED_SQ = 0.0025;
    private static final double CURIOUS_POSE_MAX_VERTICAL_SPEED = 0.01;

    /**
     * Public action codes. They share the integers 1 to 11 with the private ACTION_* codes further
     * down, so one stored actionType value can match a name from either set. For example, 4 is
     * both ACTION_LAY_DOWN and ACTION_SLEEP, and each reader compares against the names it
     * expects.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_SCRATCH_LEFT = 1;
    public static final int ACTION_SCRATCH_RIGHT = 2;
    public static final int ACTION_LOOK_AROUND = 3;
    public static final int ACTION_LAY_DOWN = 4;
    public static final int ACTION_EAR_LEFT_UP = 5;
    public static final int ACTION_EAR_RIGHT_UP = 6;
    public static final int ACTION_EAR_BOTH_UP = 7;
    public static final int ACTION_EAR_BOTH_DOWN = 8;
    public static final int ACTION_SLEEP_TRANSITION = 9;
    public static final int ACTION_WAKE_UP = 10;
    public static final int ACTION_DIG = 11;

    /**
     * Ear pose values travel through TRACKED_EAR_POSE, and readPetRabbitData clamps saved poses
     * into this 0..4 range.
     */
    public static final int EAR_DEFAULT = 0;
    public static final int EAR_LEFT_UP = 1;
    public static final int EAR_RIGHT_UP = 2;
    public static final int EAR_BOTH_UP = 3;
    public static final int EAR_BOTH_DOWN = 4;

    /**
     * Ten seconds with both rabbit and owner standing still before a FOLLOW rabbit plays an idle
     * action. RANDOM_ACTION_COOLDOWN_TICKS then blocks the next idle action for 30 s.
     */
    private static final int FOLLOW_STILL_TRIGGER_TICKS = 10 * 20;
    private static final int RANDOM_ACTION_COOLDOWN_TICKS = 600;
    /**
     * After this many ticks without a command in STAY mode, the rabbit lies down (2 minutes) and
     * then sleeps (3 minutes). Cautious rabbits wait twice as long, 4 and 6 minutes.
     */
    private static final int STAY_LAY_TICKS = 2 * 60 * 20;
    private static final int STAY_SLEEP_TICKS = 3 * 60 * 20;
    private static final int CAUTIOUS_STAY_LAY_TICKS = 4 * 60 * 20;
    private static final int CAUTIOUS_STAY_SLEEP_TICKS = 6 * 60 * 20;
    /**
     * Duration of the transition into sleep and of the wake-up animation, used by tickStayActions,
     * the hutch goal and wakeUpOrClear.
     */
    private static final int SLEEP_TRANSITION_TICKS = 5;
    private static final int WAKE_UP_TICKS = 10;
    /**
     * Squared ranges for the hutch: a free rabbit starts heading home within 30 blocks, counts as
     * arrived within 2 blocks horizontally, and is inside the hutch within 0.85 blocks of the
     * block centre.
     */
    private static final double HUTCH_RETURN_RANGE = 30.0;
    private static final double HUTCH_RETURN_RANGE_SQ = HUTCH_RETURN_RANGE * HUTCH_RETURN_RANGE;
    private static final double HUTCH_ENTRY_RANGE_SQ = 2.0 * 2.0;
    private static final double HUTCH_INTERIOR_RANGE_SQ = 0.85 * 0.85;

    /**
     * Dust colours that spawnStarbondParticles cycles through in blue, gold, white order.
     */
    private static final class_2390 STARBOND_WHITE = new class_2390(new Vector3f(0.85f, 0.95f, 1.0f), 0.75f);
    private static final class_2390 STARBOND_BLUE = new class_2390(new Vector3f(0.35f, 0.7f, 1.0f), 0.7f);
    private static final class_2390 STARBOND_GOLD = new class_2390(new Vector3f(1.0f, 0.82f, 0.32f), 0.7f);

    /**
     * Waste kinds, also stored in toiletType. Zero there means no toilet trip is in progress.
     */
    private static final int WASTE_URINE = 1;
    private static final int WASTE_POOP = 2;
    /**
     * Radius of the toilet search. findNearestToilet scans a box of this half-width and ±3 blocks
     * high, and keeps only toilets within a sphere of squared radius 225.
     */
    private static final int TOILET_SEARCH_RANGE = 15;
    private static final int TOILET_USE_TICKS = 60;
    private static final int TOILET_TRAVEL_TIMEOUT = 20 * 20;
    /**
     * Seat height above the toilet block's base, 5.5/32 ≈ 0.17 blocks. It is used as the
     * navigation target, the look target and the vertical reference in isOnToilet.
     */
    private static final double TOILET_TARGET_Y_OFFSET = 5.5 / 32.0;

    /**
     * Aggressive growth by level. Every interval ticks of combat, bonus health rises by the step
     * ratio times current max health, up to the cap ratio times the level-scaled base max health.
     * The two *_SPEED_CAP rows limit the attack-speed and move-speed bonuses.
     */
    private static final int[] AGGRESSIVE_GROW_INTERVAL_TICKS = {20, 20, 10, 10, 10, 10, 10, 10, 10, 10};
    private static final float[] AGGRESSIVE_GROW_STEP_RATIO = {0.10f, 0.10f, 0.10f, 0.10f, 0.15f, 0.20f, 0.20f, 0.25f, 0.30f, 0.30f};
    private static final float[] AGGRESSIVE_GROW_CAP_RATIO = {1.50f, 2.00f, 2.50f, 3.00f, 3.50f, 4.00f, 4.50f, 5.00f, 5.10f, 6.00f};
    private static final float[] AGGRESSIVE_ATTACK_SPEED_CAP = {0.40f, 0.45f, 0.50f, 0.55f, 0.60f, 0.65f, 0.70f, 0.75f, 0.80f, 1.00f};
    private static final float[] AGGRESSIVE_MOVE_SPEED_CAP = {0.20f, 0.22f, 0.25f, 0.28f, 0.30f, 0.32f, 0.34f, 0.36f, 0.38f, 0.40f};
    /**
     * Brave berserk: a 100-tick charge, then 160 active ticks (240 at level 10), then a cooldown
     * of 12000 ticks (9600 at level 10). Levels 1 to 4 hold zeros because maybeStartBraveBerserk
     * requires level 5.
     */
    private static final int BRAVE_BERSERK_CHARGE_TICKS = 5 * 20;
    private static final int[] BRAVE_BERSERK_DURATION_TICKS = {0, 0, 0, 0, 8 * 20, 8 * 20, 8 * 20, 8 * 20, 8 * 20, 12 * 20};
    private static final int[] BRAVE_BERSERK_COOLDOWN_TICKS = {0, 0, 0, 0, 10 * 60 * 20, 10 * 60 * 20, 10 * 60 * 20, 10 * 60 * 20, 10 * 60 * 20, 8 * 60 * 20};
    private static final float[] BRAVE_BERSERK_EXPLOSION_RADIUS = {0.0f, 0.0f, 0.0f, 0.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 5.0f};
    private static final float[] BRAVE_BERSERK_EXPLOSION_DAMAGE = {0.0f, 0.0f, 0.0f, 0.0f, 18.0f, 18.0f, 18.0f, 18.0f, 18.0f, 30.0f};
    /**
     * Multipliers applied by adjustedCombatDamage to incoming damage that matches tag
     * class_8103.field_42249. For example, an aggressive rabbit at level 5 takes half damage from
     * such sources.
     */
    private static final float[] AGGRESSIVE_EXPLOSION_MULT = {0.65f, 0.65f, 0.60f, 0.55f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f};
    private static final float[] BRAVE_EXPLOSION_MULT = {0.65f, 0.65f, 0.60f, 0.60f, 0.55f, 0.55f, 0.50f, 0.50f, 0.50f, 0.50f};
    private static final float[] WEIRD_EXPLOSION_MULT = {0.65f, 0.65f, 0.60f, 0.60f, 0.55f, 0.55f, 0.50f, 0.50f, 0.50f, 0.50f};
    /**
     * Fraction of each brave hit that damageCombatTarget deals through the armor-ignoring source.
     * At level 5, 30% goes that way and 70% is dealt as a normal mob hit.
     */
    private static final float[] BRAVE_ARMOR_PIERCE = {0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.35f, 0.40f, 0.45f, 0.50f, 0.50f};
    /**
     * Display points needed to reach levels 2 to 10; stored thresholds are ten times these.
     * levelFor walks the array, so 500 stored points reach level 3 (200 and 500 are met, 900 is
     * not).
     */
    private static final int[] STARBOND_LEVEL_REQUIREMENTS = {20, 50, 90, 140, 210, 300, 420, 580, 800};

    /**
     * Slot assigned to each armor[] index when storedEquipmentAttributeValue asks a stack for its
     * attribute modifiers. The order must stay aligned with armor[].
     */
    private static final class_1304[] ARMOR_EQUIPMENT_SLOTS = {
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166
    };
    /**
     * Number of backpack item slots. readSlottedItems ignores saved entries whose Slot byte falls
     * outside this range.
     */
    public static final int BACKPACK_SIZE = 36;
    private static final int ARMOR_SLOT_COUNT = 4;
    /**
     * Save keys. writePetRabbitData and readPetRabbitData use matching string literals rather than
     * these constants, so renaming a constant does not change what is written, but editing a
     * literal does.
     */
    private static final String DATA_VERSION_KEY = "PetRabbitDataVersion";
    private static final String RECALL_GENERATION_KEY = "RecallGeneration";
    private static final String TAMED_KEY = "PetRabbitTamed";
    private static final String OWNER_KEY = "PetRabbitOwner";
    private static final String MODE_KEY = "PetRabbitMode";
    private static final String NAME_KEY = "PetRabbitName";
    private static final String CUSTOM_PET_NAME_KEY = "CustomPetName";
    private static final String PERSONALITY_KEY = "Personality";
    private static final String ATTACK_MODE_KEY = "AttackMode";
    private static final String STARBOND_POINTS_KEY = "StarbondPoints";
    private static final String STARBOND_HEAL_PROGRESS_KEY = "StarbondHealProgress";
    private static final String STARBOND_COMPANION_TICKS_KEY = "StarbondCompanionTicks";
    private static final String STARBOND_ABILITY_COOLDOWN_KEY = "StarbondAbilityCd";
    private static final String STARBOND_BIOME_COOLDOWN_KEY = "StarbondBiomeCd";
    private static final String STARBOND_VISITED_DIMENSIONS_KEY = "StarbondVisitedDimensions";
    private static final String STARBOND_VISITED_BIOMES_KEY = "StarbondVisitedBiomes";
    private static final String WARNING_COOLDOWN_KEY = "WarningCooldown";
    private static final String CROP_BOOST_KEY = "CropBoost";
    private static final String FULL_HEALTH_FORAGE_KEY = "FullHealthForage";
    private static final String CUSTOM_DAMAGE_KEY = "CustomDamage";
    private static final String CUSTOM_HEALTH_KEY = "CustomHealth";
    private static final String CUSTOM_SPEED_KEY = "CustomSpeed";
    private static final String CUSTOM_ATTACK_COOLDOWN_KEY = "CustomAttackCooldown";
    private static final String CUSTOM_GROW_COOLDOWN_KEY = "CustomGrowCooldown";
    private static final String CUSTOM_GROW_MAX_KEY = "CustomGrowMax";
    private static final String AUTO_ARCHEOLOGY_KEY = "AutoArcheology";
    private static final String AUTO_BREAK_SOFT_BLOCKS_KEY = "AutoBreakSoftBlocks";
    private static final String TREASURE_DROP_KEY = "TreasureDrop";
    private static final String PREDATOR_PROTECT_KEY = "PredatorProtect";
    private static final String MAGNIFIER_TICKS_KEY = "MagnifierTicks";
    private static final String CACHED_SUSPICIOUS_TICKS_KEY = "CachedSuspiciousTicks";
    private static final String CACHED_SUSPICIOUS_X_KEY = "CachedSuspiciousX";
    private static final String CACHED_SUSPICIOUS_Y_KEY = "CachedSuspiciousY";
    private static final String CACHED_SUSPICIOUS_Z_KEY = "CachedSuspiciousZ";
    private static final String ARMOR_KEY = "Armor";
    private static final String BACKPACK_KEY = "Backpack";
    private static final String FEEDING_UPGRADE_KEY = "FeedingUpgrade";
    private static final String BACKPACK_ITEMS_KEY = "BackpackItems";
    private static final String SLOT_KEY = "Slot";
    private static final String STARBOND_HURT_PROGRESS_KEY = "StarbondHurtProgress";
    private static final String STARBOND_DAMAGE_PROGRESS_KEY = "StarbondDamageProgress";
    private static final String STARBOND_LAST_AWARD_TICK_KEY = "StarbondLastAwardTick";
    private static final String STARBOND_AWARD_BUFFER_KEY = "StarbondAwardBuffer";
    private static final String BACKPACK_FEED_COOLDOWN_KEY = "BackpackFeedCooldown";
    private static final String ACTION_TYPE_KEY = "ActionType";
    private static final String ACTION_TICKS_KEY = "ActionTicks";
    private static final String ACTION_COOLDOWN_TICKS_KEY = "ActionCooldownTicks";
    private static final String FOLLOW_STILL_TICKS_KEY = "FollowStillTicks";
    private static final String NO_COMMAND_TICKS_KEY = "NoCommandTicks";
    private static final String EAR_POSE_KEY = "EarPose";
    private static final String SLEEPING_KEY = "Sleeping";
    private static final String SLEEPING_IN_HUTCH_KEY = "SleepingInHutch";
    private static final String HUTCH_DIMENSION_KEY = "HutchDimension";
    private static final String HUTCH_X_KEY = "HutchX";
    private static final String HUTCH_Y_KEY = "HutchY";
    private static final String HUTCH_Z_KEY = "HutchZ";
    private static final String SHED_TICKS_KEY = "PetBunnyFurShedTicks";
    private static final String SHED_TOTAL_TICKS_KEY = "PetBunnyFurShedTotalTicks";
    private static final String WASTE_CYCLE_TICKS_KEY = "PetBunnyWasteCycleTicks";
    private static final String URINE_TICKS_KEY = "PetBunnyUrineTicks";
    private static final String POOP_TICKS_KEY = "PetBunnyPoopTicks";
    private static final String TOILET_TYPE_KEY = "PetBunnyToiletType";
    private static final String TOILET_X_KEY = "PetBunnyToiletX";
    private static final String TOILET_Y_KEY = "PetBunnyToiletY";
    private static final String TOILET_Z_KEY = "PetBunnyToiletZ";
    private static final String TOILET_USE_TICKS_KEY = "PetBunnyToiletUseTicks";
    private static final String TOILET_TRAVEL_TICKS_KEY = "PetBunnyToiletTravelTicks";
    private static final String COMBAT_TARGET_KEY = "PetRabbitCombatTarget";
    private static final String COMBAT_TARGET_MEMORY_TICKS_KEY = "PetRabbitCombatTargetMemoryTicks";
    private static final String COMBAT_ATTACK_COOLDOWN_KEY = "PetRabbitCombatAttackCd";
    private static final String COMBAT_LUNGE_COOLDOWN_KEY = "PetRabbitCombatLungeCd";
    private static final String COMBAT_TICKS_KEY = "PetRabbitCombatTicks";
    private static final String AGGRESSIVE_GROW_TICKS_KEY = "AggressiveGrowTicks";
    private static final String AGGRESSIVE_SPEED_TICKS_KEY = "AggressiveSpeedTicks";
    private static final String AGGRESSIVE_ATTACK_SPEED_STACKS_KEY = "AggressiveAttackSpeedStacks";
    private static final String AGGRESSIVE_MOVE_SPEED_STACKS_KEY = "AggressiveMoveSpeedStacks";
    private static final String AGGRESSIVE_BONUS_HEALTH_KEY = "AggressiveBonusHealth";
    private static final String BRAVE_ARMOR_BREAK_COOLDOWN_KEY = "BraveArmorBreakCd";
    private static final String BRAVE_BERSERK_TIER_KEY = "BraveBerserkTier";
    private static final String BRAVE_BERSERK_CHARGE_TICKS_KEY = "BraveBerserkChargeTicks";
    private static final String BRAVE_BERSERK_ACTIVE_TICKS_KEY = "BraveBerserkActiveTicks";
    private static final String BRAVE_BERSERK_COOLDOWN_KEY = "BraveBerserkCooldown";
    private static final String WEIRD_LIGHTNING_COOLDOWN_KEY = "WeirdLightningCd";
    private static final String WEIRD_SUMMON_COOLDOWN_KEY = "WeirdSummonCd";
    private static final String WEIRD_TOTEM_COOLDOWN_KEY = "WeirdTotemCd";
    private static final String WEIRD_TOTEM_READY_KEY = "WeirdTotemReady";
    private static final String WEIRD_LIGHTNING_CHARGES_KEY = "WeirdLightningCharges";
    private static final String WEIRD_LIGHTNING_BURST_REMAINING_KEY = "WeirdLightningBurstRemaining";
    private static final String WEIRD_LIGHTNING_BURST_DELAY_KEY = "WeirdLightningBurstDelay";
    private static final String WEIRD_GUARDS_ACTIVE_KEY = "WeirdGuardsActive";
    /**
     * One key per entry of weirdGuardUuids; both have six entries, and the save and load loops
     * index them together.
     */
    private static final String[] WEIRD_GUARD_KEYS = {
            "WeirdGuardA", "WeirdGuardB", "WeirdGuardC", "WeirdGuardD", "WeirdGuardE", "WeirdGuardF"
    };

	private static final String CURIOUS_OVERWORLD_TREASURE_COOLDOWN_KEY = "OverworldTreasureCd";
	private static final String CURIOUS_NETHER_TREASURE_COOLDOWN_KEY = "NetherTreasureCd";
	private static final String CURIOUS_END_TREASURE_COOLDOWN_KEY = "EndTreasureCd";
	private static final String CURIOUS_ARCHEOLOGY_COOLDOWN_KEY = "ArcheologyCd";
	private static final String CURIOUS_PENDING_DELIVERY_KEY = "PendingDelivery";
	private static final String CURIOUS_PENDING_DELIVERY_ARCHEOLOGY_KEY = "PendingDeliveryArcheology";

	/**
	 * Pool for generatedAutoName. The UUID hash picks the base name, so a rabbit that has no
	 * custom name gets the same generated name every time.
	 */
	private static final String[] AUTO_PET_NAMES = { "Bunny", "Coco", "Mochi", "Luna", "Daisy", "Milo", "Nibbles",
			"Snowy", "Cookie", "Peanut", "Honey", "Maple", "Poppy", "Willow", "Clover", "Pepper", "Pumpkin", "Hazel",
			"Muffin", "Biscuit", "Toffee", "Sunny", "Berry", "Cotton" };
	/**
	 * Authoritative tamed flag and owner. The client never reads these fields directly, only
	 * TRACKED_TAMED and TRACKED_OWNER.
	 */
	private boolean tamed;
	private UUID ownerUuid;
	private PetMode mode = PetMode.FREE;
	private String petName;
	private boolean customPetName;
	private RabbitPersonality personality;
	private boolean attackMode;
	/**
	 * Per-rabbit overrides stay null until a setter assigns them. Null means fall back to
	 * PetRabbitSettings, and putNullable leaves null values out of the save, so after a reload the
	 * rabbit keeps following the settings.
	 */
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
	 * Four stored armor stacks, aligned with ARMOR_EQUIPMENT_SLOTS. Slot 0 is the one checked for
	 * item class_1802.field_8575 to set the player-head render flag.
	 */
	private final class_1799[] armor = { class_1799.field_8037, class_1799.field_8037, class_1799.field_8037,
			class_1799.field_8037 };
	private class_1799 backpack = class_1799.field_8037;
	private class_1799 feedingUpgrade = class_1799.field_8037;
	/**
	 * Thirty-six backpack slots. The constructor fills every slot with the empty stack, so readers
	 * never meet null.
	 */
	private final class_1799[] backpackItems = new class_1799[BACKPACK_SIZE];
	/**
	 * Starbond state in stored tenths, plus the per-source progress counters that recordHeal,
	 * recordOwnerHurt and recordDamageDealt turn into whole points.
	 */
	private int starbondPoints;
	private int starbondHealProgress;
	private int starbondCompanionTicks;
	private int starbondAbilityCooldown;
	private int starbondBiomeCooldown;
	/**
	 * Pipe-separated lists of dimension and biome keys already rewarded, maintained through
	 * hasSeen and addSeen.
	 */
	private String starbondVisitedDimensions = "";
	private String starbondVisitedBiomes = "";
	private int starbondHurtProgress;
	private int starbondDamageProgress;
	private int starbondLastAwardTick;
	private int starbondAwardBuffer;
	private int backpackFeedCooldown;
	/**
	 * Cautious warning cooldown in ticks. While it is above half its full length, the caution
	 * warning flag shows.
	 */
	private int warningCooldown;
	/**
	 * Generation counter for recalls. In initializeAfterServerEntityLoad, an entity whose
	 * generation is below the index entry or below a live duplicate is discarded.
	 */
	private int recallGeneration;
	/**
	 * Current action, its remaining ticks and the pause before the next idle action. All three are
	 * saved and mirrored to the client through syncTrackedActionState.
	 */
	private int actionType;
	private int actionTicks;
	private int actionCooldownTicks;
	private int followStillTicks;
	/**
	 * Ticks in STAY without a command. noteCommand and the other modes reset it, and it drives
	 * lying down and sleeping.
	 */
	private int noCommandTicks;

	private int earPose = EAR_DEFAULT;
	private boolean sleeping;
	/**
	 * True only while sleeping in the bound hutch. readPetRabbitData keeps it only if sleeping was
	 * also saved as true.
	 */
	private boolean sleepingInHutch;
	/**
	 * Dimension key and block position of the bound hutch. hutchPos is null whenever
	 * hutchDimension is blank.
	 */
	private String hutchDimension = "";
	private class_2338 hutchPos;
	/**
	 * Last rabbit and owner positions compared by updateFollowStillTicks. The snapshot is rebuilt
	 * on the first check after followSnapshotValid is cleared.
	 */
	private double lastActionRabbitX;
	private double lastActionRabbitZ;
	private double lastActionOwnerX;
	private double lastActionOwnerZ;
	private boolean followSnapshotValid;
	private int petModeTickCooldown;
	private int bunnyIndexUpdateCooldown;
	/**
	 * Starts at 40, so the first crop attempt needs that many eligible checks after the rabbit
	 * appears.
	 */
	private int lazyCropCooldown = 40;
	/**
	 * Shedding and waste timers are only trusted once initialized. Both flags come from the saved
	 * keys, and each tick helper rolls fresh timers when its flag is false.
	 */
	private boolean shedCooldownInitialized;
	private int shedTicks;
	private int shedTotalTicks;
	private boolean wasteCooldownsInitialized;
	private int wasteCycleTicks;
	private int urineTicks;
	private int poopTicks;
	/**
	 * Active toilet trip: waste kind, target block, ticks seated and ticks travelling. Only saved
	 * while a trip is in progress.
	 */
	private int toiletType;
	private class_2338 toiletPos;
	private int toiletUseTicks;
	private int toiletTravelTicks;
	private int followJumpCooldown;
	/**
	 * NaN marks "no previous position", so assistOneBlockStepNavigation records a position before
	 * it measures movement.
	 */
	private int stepAssistCooldown;
	private int stepAssistStillTicks;
	private double lastStepAssistX = Double.NaN;
	private double lastStepAssistZ = Double.NaN;
	/**
	 * FREE mode movement state: countdowns for the next wander and hop, a short recovery window
	 * after an escape path, a stuck counter, and a recently failed target to avoid for 80 ticks.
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
	/**
	 * Current forage target, its food type, the eat countdown and stuck tracking.
	 * clearForageTarget resets all of them together.
	 */
	private int forageSearchCooldown;
	private class_2338 forageTarget;
	private int forageEatTimer;
	private int forageFoodType;
	private int forageStuckTicks;
	private double lastForageX;
	private double lastForageZ;
	/**
	 * Remembered attacker and how long it stays remembered. Only saved while memory is above zero.
	 */
	private UUID combatTargetUuid;
	private int combatTargetMemoryTicks;
	/**
	 * Set on the first tamed tick, so initializeAfterServerEntityLoad runs once per loaded entity.
	 */
	private boolean indexAuthorityInitialized;
	/**
	 * Combat pacing. combatTicks also measures time spent fighting, and it drives the brave
	 * resistance and damage stacks.
	 */
	private int combatAttackCooldown;
	private int combatLungeCooldown;
	private int combatTicks;
	/**
	 * Aggressive combat growth: tick counters toward the next growth and speed stack, the stacks
	 * themselves (0..10), and the bonus added to max health.
	 */
	private int aggressiveGrowTicks;
	private int aggressiveSpeedTicks;
	private int aggressiveAttackSpeedStacks;
	private int aggressiveMoveSpeedStacks;
	private float aggressiveBonusHealth;
	/**
	 * Brave state: armor-break cooldown, berserk tier (0 none, 1 normal, 2 at level 10), charge
	 * and active timers, and the berserk cooldown.
	 */
	private int braveArmorBreakCooldown;
	private int braveBerserkTier;
	private int braveBerserkChargeTicks;
	private int braveBerserkActiveTicks;
	private int braveBerserkCooldown;
	/**
	 * Weird state: lightning, summon and totem cooldowns, banked lightning charges, queued burst
	 * strikes, and the UUIDs of up to six summoned guards.
	 */
	private int weirdLightningCooldown;
	private int weirdSummonCooldown;
	private int weirdTotemCooldown;
	private boolean weirdTotemReady;
	private int weirdLightningCharges;
	private int weirdLightningBurstRemaining;
	private int weirdLightningBurstDelay;
	private boolean weirdGuardsActive;
	private final UUID[] weirdGuardUuids = new UUID[6];
	/**
	 * Curious state: per-dimension dig cooldowns, archeology cooldown, magnifier indicator time, a
	 * cached suspicious block, and one pending item to hand to the owner.
	 */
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
	 * Every ten-entry table is indexed by Starbond level minus one. Tables used through
	 * multiplier() act as ratios to entry 0: BRAVE_HEALTH at level 10 gives 144/24 = 6.0 times the
	 * configured health.
	 */
	private static final double[] STANDARD_HEALTH = { 16.0D, 19.2D, 22.4D, 25.6D, 32.0D, 40.0D, 48.0D, 64.0D, 80.0D, 96.0D };
	private static final double[] LAZY_HEALTH = { 20.0D, 24.0D, 28.0D, 32.0D, 40.0D, 50.0D, 60.0D, 80.0D, 100.0D, 120.0D };
	private static final double[] BRAVE_HEALTH = { 24.0D, 28.8D, 33.6D, 38.4D, 48.0D, 60.0D, 72.0D, 96.0D, 120.0D, 144.0D };
	/**
	 * Attack ratios for combatDamage. Gentle, cautious, curious, lucky and lazy use
	 * SUPPORT_ATTACK, which doubles their base damage at level 10 (4.0/2.0).
	 */
	private static final double[] SUPPORT_ATTACK = { 2.0D, 2.0D, 2.0D, 2.0D, 2.0D, 3.0D, 3.0D, 3.0D, 3.0D, 4.0D };
	private static final double[] AGGRESSIVE_ATTACK = { 6.0D, 6.2D, 6.4D, 6.7D, 7.0D, 7.3D, 7.6D, 7.9D, 8.2D, 9.0D };
	private static final double[] BRAVE_ATTACK = { 5.0D, 5.0D, 5.0D, 5.0D, 5.0D, 6.0D, 6.0D, 6.0D, 6.0D, 7.0D };
	private static final double[] WEIRD_ATTACK = { 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 3.0D, 4.0D };
	/**
	 * Speed ratios for starbondScaledBaseSpeed. STANDARD_SPEED at level 10 gives 0.166/0.15 ≈
	 * 1.107 times the configured speed.
	 */
	private static final double[] STANDARD_SPEED = { 0.15D, 0.15D, 0.152D, 0.154D, 0.156D, 0.158D, 0.16D, 0.162D, 0.164D, 0.166D };
	private static final double[] LAZY_SPEED = { 0.13D, 0.132D, 0.134D, 0.136D, 0.138D, 0.14D, 0.142D, 0.144D, 0.146D, 0.146D };
	private static final double[] AGGRESSIVE_SPEED = { 0.16D, 0.162D, 0.164D, 0.166D, 0.168D, 0.17D, 0.172D, 0.174D, 0.176D, 0.178D };
	/**
	 * Attack cooldown rows for cooldownMultiplier, also used as ratios. The aggressive row at
	 * level 10 gives 7/12 of the configured cooldown.
	 */
	private static final int[] GENTLE_COOLDOWN = { 15, 15, 15, 14, 14, 13, 13, 13, 13, 13 };
	private static final int[] CAUTIOUS_COOLDOWN = { 15, 15, 15, 14, 14, 13, 13, 13, 13, 12 };
	private static final int[] CURIOUS_LUCKY_COOLDOWN = { 15, 15, 15, 15, 14, 13, 13, 13, 13, 12 };
	private static final int[] LAZY_COOLDOWN = { 20, 20, 19, 18, 18, 17, 17, 16, 16, 14 };
	private static final int[] AGGRESSIVE_COOLDOWN = { 12, 12, 11, 11, 10, 10, 9, 9, 8, 7 };
	private static final int[] BRAVE_COOLDOWN = { 15, 15, 14, 14, 13, 13, 13, 13, 12, 12 };
	private static final int[] WEIRD_COOLDOWN = { 20, 20, 20, 19, 18, 17, 16, 15, 14, 14 };
	/**
	 * Absolute ranges in blocks, read through at() without normalising: the gentle aura reaches 6
	 * blocks at level 1 and 10 at level 10.
	 */
	private static final double[] GENTLE_RANGE =   { 6.0D, 6.0D, 7.0D, 7.0D, 8.0D, 8.0D, 9.0D, 9.0D, 10.0D, 10.0D };
	private static final double[] CAUTIOUS_RANGE = { 10.0D, 10.5D, 11.0D, 11.5D, 12.0D, 12.5D, 13.0D, 13.5D, 14.0D, 15.0D };
	private static final double[] LUCKY_RANGE =    { 10.0D, 10.5D, 11.0D, 11.5D, 12.0D, 12.5D, 13.0D, 13.5D, 14.0D, 14.0D };
	/**
	 * Seconds between cautious warnings and how long hostiles glow; both are multiplied by 20 into
	 * ticks.
	 */
	private static final int[] CAUTIOUS_WARNING_CD_SECONDS = { 30, 29, 29, 28, 28, 27, 27, 26, 26, 26 };
	private static final int[] CAUTIOUS_GLOW_SECONDS =       { 10, 10, 11, 11, 12, 12, 13, 13, 14, 14 };
	/**
	 * Scales curious dig cooldowns by level; scaledCuriousTreasureCooldown keeps at least 20
	 * ticks.
	 */
	private static final double[] CURIOUS_TREASURE_CD_MULT = { 1.0D, 0.95D, 0.92D, 0.89D, 0.86D, 0.83D, 0.8D, 0.77D, 0.74D, 0.7D };
	private static final int[] CURIOUS_ARCHEOLOGY_SECONDS   = { 60, 56, 52, 48, 44, 40, 36, 32, 28, 10 };
	/**
	 * Distance in blocks at which tickCuriousDelivery stops and tosses the pending item to the
	 * owner.
	 */
	private static final double[] CURIOUS_HANDOFF_RANGE = { 1.0D, 1.0D, 1.0D, 1.0D, 1.5D, 1.5D, 1.5D, 1.5D, 2.0D, 2.0D };
	/**
	 * Lazy crop search radius and the chance each try succeeds; at level 10 every chosen growable
	 * is grown.
	 */
	private static final int[] LAZY_CROP_RANGE = { 7, 7, 7, 8, 8, 8, 8, 8, 8, 8 };
	private static final float[] LAZY_CROP_SUCCESS = { 0.6F, 0.6F, 0.62F, 0.62F, 0.65F, 0.65F, 0.68F, 0.71F, 0.8F, 1.0F };
	/**
	 * Chance per 20 ticks of an instant heal effect during aggressive combat.
	 */
	private static final float[] AGGRESSIVE_HEAL_CHANCE = { 0.05F, 0.08F, 0.1F, 0.12F, 0.14F, 0.16F, 0.18F, 0.2F, 0.25F, 0.3F };
	/**
	 * Ticks between lunges for aggressive and brave rabbits, read by tryCombatLunge.
	 */
	private static final int[] AGGRESSIVE_LUNGE_CD = { 24, 24, 23, 22, 21, 20, 19, 18, 17, 16 };
	/**
	 * Brave combat stacks: each interval of combatTicks adds one resistance level (up to 3), and
	 * each damage interval adds a damage step up to the cap. At level 4, 200 combat ticks give 2
	 * stacks × 0.2 = +40%, which meets the 0.4 cap.
	 */
	private static final int[] BRAVE_RESIST_INTERVAL_TICKS = { 200, 190, 180, 170, 160, 150, 140, 130, 120, 120 };
	private static final int[] BRAVE_DAMAGE_INTERVAL_TICKS = { 100, 100, 100, 80, 80, 60, 60, 60, 60, 60 };
	private static final float[] BRAVE_DAMAGE_STEP = { 0.1F, 0.1F, 0.1F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F };
	private static final float[] BRAVE_DAMAGE_CAP = { 0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.8F, 0.9F, 1.0F, 1.0F };
	private static final int[] BRAVE_LUNGE_CD = { 35, 35, 34, 33, 32, 31, 30, 29, 28, 26 };
	/**
	 * Extra reach added to DEFAULT_ATTACK_RANGE for aggressive and brave rabbits.
	 */
	private static final double[] COMBAT_ATTACK_RANGE_BONUS = { 0.0D, 0.0D, 0.0D, 0.0D, 0.5D, 0.5D, 0.5D, 0.5D, 1.0D, 1.5D };
    /**
     * Private action codes used by startRandomAction and the hutch logic. actionDuration gives
     * each its length, and blocksVoluntaryJump lists the ones that forbid hopping.
     */
    private static final int ACTION_LOOK_LEFT = 1;
    private static final int ACTION_LOOK_RIGHT = 2;
    private static final int ACTION_GROOM = 3;
    private static final int ACTION_SLEEP = 4;
    private static final int ACTION_CORNER = 5;
    private static final int ACTION_EAR_LEFT = 6;
    private static final int ACTION_EAR_RIGHT = 7;
    private static final int ACTION_EAR_BOTH = 8;
    private static final int ACTION_ENTER_HUTCH = 9;
    private static final int ACTION_LEAVE_HUTCH = 10;
    private static final int ACTION_ALERT = 11;
    /**
     * Food type codes returned by forageFoodType. Codes 1 and 2 are crop ages and 3 covers two
     * plain blocks; forageEatTimer and the eat pose treat codes below 3 differently.
     */
    private static final int FERN_FOOD_TYPE = 4;
    private static final int DEAD_BUSH_FOOD_TYPE = 5;
    private static final int ALFALFA_BLOCK_FOOD_TYPE = 6;
    private static final int ALFALFA_CROP_FOOD_TYPE = 7;
    /**
     * Idle pause after wakeFromDamage, so a rabbit woken by a hit does not start another idle
     * action or nap for 30 s.
     */
    private static final int AUTO_SLEEP_DAMAGE_COOLDOWN = 600;

    /**
     * How long nearestSuspiciousBlock keeps a found block before rescanning. The cache is also
     * dropped early if the block changes or the rabbit moves more than 8 blocks away.
     */
    private static final int SUSPICIOUS_CACHE_DURATION = 120;
    /**
     * Waste interval floor and random span: method_43048(12001) adds 0..12000 ticks, so intervals
     * fall between 12000 and 24000.
     */
    private static final int WASTE_MIN_TICKS = 12000;
    private static final int WASTE_RANDOM_TICKS = 12001;
    private static final int TOILET_RANGE = 15;
    /**
     * Reach in blocks before the personality bonus; tickCombatPersonality compares squared
     * distance against the square of the sum.
     */
    private static final double DEFAULT_ATTACK_RANGE = 1.5;

	/**
	 * Initialises every backpack slot to the empty stack, so slot reads and writes never meet
	 * null.
	 */
	public PetRabbitEntity(class_1299<? extends class_1463> entityType, class_1937 world) {
		super(entityType, world);
		for (int i = 0; i < this.backpackItems.length; ++i) {
			this.backpackItems[i] = class_1799.field_8037;
		}
	}

	/**
	 * Removes any goals of these inner types first, so running this setup again does not stack
	 * duplicates. It then registers the flee goals (active only while untamed) and the pet goals.
	 * Lower numbers have priority: STAY at 0, hutch and flee at 1, combat at 2, down to free
	 * wandering at 8.
	 */
	@Override
	protected void method_5959() {
		super.method_5959();
		this.field_6201.method_35113(goal -> goal instanceof PetRabbitBreedGoal || goal instanceof PetRabbitStayGoal
				|| goal instanceof PetRabbitHutchSleepGoal || goal instanceof PetRabbitCombatGoal
				|| goal instanceof PetRabbitFollowGoal || goal instanceof PetRabbitEatGrassGoal
				|| goal instanceof PetRabbitLazyCropGoal || goal instanceof PetRabbitTreasureGoal
				|| goal instanceof PetRabbitFreeGoal || goal instanceof WildFleeGoal);
		this.field_6201.method_6277(1, new WildFleeGoal<>(this, class_1588.class, 8.0F, WILD_FLEE_SPEED, WILD_FLEE_SPEED));
		this.field_6201.method_6277(1, new WildFleeGoal<>(this, class_1493.class, 10.0F, WILD_FLEE_SPEED, WILD_FLEE_SPEED));
		this.field_6201.method_6277(1, new WildFleeGoal<>(this, class_1451.class, 10.0F, WILD_FLEE_SPEED, WILD_FLEE_SPEED));
		this.field_6201.method_6277(1, new WildFleeGoal<>(this, class_3701.class, 10.0F, WILD_FLEE_SPEED, WILD_FLEE_SPEED));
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

	/**
	 * Runs the superclass tick and then the per-tick helpers. Waste, shedding and step assist run
	 * for any rabbit where method_8608 is false; the rest only for tamed, living ones. Sync runs
	 * last, so the client sees this tick's changes.
	 */
	@Override
	public void method_5773() {
		super.method_5773();
		if (!this.method_37908().method_8608()) {
			this.tickWasteProduction();
			this.tickFurShedding();
			this.assistOneBlockStepNavigation();
		}
		if (!this.method_37908().method_8608() && this.tamed && this.method_5805()) {
			// The first tamed tick after loading settles identity with BunnyIndex. That can
			// discard this entity as a stale duplicate, and the tick stops if method_31481 then
			// reports it removed.
			if (!this.indexAuthorityInitialized) {
				this.initializeAfterServerEntityLoad();
				if (this.method_31481()) {
					return;
				}
			}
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
			// Weird rabbits run their combat logic here every tick, because canRunCombatGoal never
			// lets the combat goal start for them. Other personalities fight only through
			// PetRabbitCombatGoal.
			if (this.ensurePersonality() == RabbitPersonality.WEIRD) {
				this.tickCombatPersonality();
			}
			this.tickCuriousTreasure();
			this.tickStarbondCompanion();
			this.tickStarbondExploration();
			this.tickBunnyIndex();
			this.syncTrackedActionState();
			this.syncTrackedCoreState();
		}
	}

	/**
	 * When the target world differs from the current one, BunnyIndex is told a dimension transfer
	 * is starting before the superclass moves the entity. initializeAfterServerEntityLoad then
	 * uses consumeDimensionTransfer to accept the arriving copy instead of discarding it.
	 */
	@Override
	public boolean method_48105(class_3218 targetWorld, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
		if (targetWorld != this.method_37908() && this.method_37908() instanceof class_3218 sourceWorld) {
			BunnyIndex.get(sourceWorld.method_8503()).beginDimensionTransfer(this);
		}
		return super.method_48105(targetWorld, x, y, z, flags, yaw, pitch);
	}

	/**
	 * Registers default values for every tracked key; these must match the fields' initial values
	 * so the client starts consistent.
	 */
	@Override
	protected void method_5693() {
		super.method_5693();
		this.field_6011.method_12784(TRACKED_ACTION_TYPE, ACTION_NONE);
		this.field_6011.method_12784(TRACKED_ACTION_TICKS, 0);
		this.field_6011.method_12784(TRACKED_EAR_POSE, EAR_DEFAULT);
		this.field_6011.method_12784(TRACKED_SLEEPING, false);
		this.field_6011.method_12784(TRACKED_TAMED, false);
		this.field_6011.method_12784(TRACKED_OWNER, "");
		this.field_6011.method_12784(TRACKED_PET_NAME, "");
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

    /**
     * Incoming hits on a tamed rabbit go through a fixed order. Friendly or predator hits and a
     * ready Weird totem cancel the hit. Hits from the owner's side cost Starbond and bypass every
     * later rule. Berserk protection cancels the hit. The amount is then scaled, and berserk may
     * clamp it. Only after a successful hit is the attacker remembered.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (this.method_37908() instanceof class_3218 world) {
            if (this.tamed && (this.isProtectedFriendlyDamage(source) || this.isProtectedPredatorDamage(source))) {
                return false;
            }
            // The totem is checked before the owner-damage branch, so a lethal hit from the owner
            // also triggers it.
            if (this.tamed && this.tryUseWeirdTotem(world, source, amount)) {
                return false;
            }
            if (this.tamed && this.isOwnerDamage(source)) {
                this.recordOwnerHurt(amount);
                this.wakeFromDamage();
                return super.method_5643(source, amount);
            }
            if (this.tamed && this.isBraveBerserkProtected()) {
                return false;
            }
            if (this.tamed) {
                amount = this.adjustedCombatDamage(source, amount);
                if (amount <= 0.0F) {
                    return false;
                }
                // Returns the amount to apply. When berserk starts, the amount is cut so health
                // stops at 20% of max, and a zero result cancels the hit.
                float berserkAdjusted = this.maybeStartBraveBerserk(amount);
                if (berserkAdjusted <= 0.0F) {
                    return false;
                }
                amount = berserkAdjusted;
                this.wakeFromDamage();
            }
            boolean damaged = super.method_5643(source, amount);
            if (damaged && this.tamed) {
                this.rememberRetaliationTarget(source);
            }
            return damaged;
        }
        return super.method_5643(source, amount);
    }

    /**
     * For a tamed rabbit, the index entry is kept as returned when the rabbit has a custom name,
     * and the owner is told; otherwise the entry is removed. Stored armor, backpack and contents
     * drop before the superclass handling runs.
     */
    @Override
    public void method_6078(class_1282 damageSource) {
        if (this.tamed && this.method_37908() instanceof class_3218 serverWorld) {
            BunnyIndex index = BunnyIndex.get(serverWorld.method_8503());
            if (this.hasCustomPetName()) {
                index.markReturnedToBunnyStar(this.method_5667());
                class_3222 owner = this.getOwner(serverWorld);
                if (owner != null) {
                    owner.method_7353(class_2561.method_43469("petrabbit.message.bunny_star.returned", this.getDisplayPetName()), false);
                }
            } else {
                index.remove(this.method_5667());
            }
        }
        if (!this.method_37908().method_8608()) {
            this.dropStoredEquipment();
        }
        super.method_6078(damageSource);
    }

    /**
     * Always false for a tamed rabbit; the superclass decides only for untamed ones.
     */
    @Override
    public boolean method_5974(double distanceSquared) {
        return !this.tamed && super.method_5974(distanceSquared);
    }

    /**
     * Only two adult pet rabbits with the same tamed state can pair, and both must pass
     * method_6479. Tamed pairs are also refused while either one is in STAY.
     */
    public boolean method_6474(class_1429 other) {
        if (!(other instanceof PetRabbitEntity rabbit)) {
            return false;
        }
        if (this == rabbit || this.method_6109() || rabbit.method_6109() || !this.method_6479() || !rabbit.method_6479()) {
            return false;
        }
        if (this.tamed != rabbit.tamed) {
            return false;
        }
        return !this.tamed || (this.mode != PetMode.STAY && rabbit.mode != PetMode.STAY);
    }

    public boolean method_6481(class_1799 stack) {
        return stack.method_31574(class_1802.field_8071);
    }

    /**
     * The baby takes one parent's type at random. If that type cannot be created it falls back to
     * ModEntities.PET_RABBIT. Tamed state and owner come from initBabyFromParents, which runs only
     * when the other parent is also a pet rabbit.
     */
    public class_1463 method_6620(class_3218 serverWorld, class_1296 otherParent) {
        class_1299<? extends PetRabbitEntity> type = this.randomBabyType(otherParent);
        PetRabbitEntity baby = type.method_5883(serverWorld);
        if (baby == null) {
            baby = ModEntities.PET_RABBIT.method_5883(serverWorld);
        }
        if (baby != null && otherParent instanceof PetRabbitEntity otherRabbit) {
            baby.initBabyFromParents(this, otherRabbit);
        }
        return baby;
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 held = player.method_5998(hand);
        // Sneaking with a Starfluff tuft in either hand binds or unbinds this rabbit, whichever
        // hand the event came from. It is checked first, so the tuft overrides every other
        // interaction.
        if (player.method_5715()
            && (StarfluffTuftItem.isStarfluff(player.method_6047())
            || StarfluffTuftItem.isStarfluff(player.method_6079()))) {
            // Calls for hand class_1268.field_5810 return without acting, so one sneak-click binds
            // or unbinds only once.
            if (hand == class_1268.field_5810) {
                return class_1269.method_29236(this.method_37908().method_8608());
            }
            if (!this.method_37908().method_8608() && player instanceof class_3222 serverPlayer) {
                class_1799 starfluff = StarfluffTuftItem.isStarfluff(player.method_6047())
                    ? player.method_6047()
                    : player.method_6079();
                StarfluffTuftItem.bindOrUnbind(starfluff, serverPlayer, this);
            }
            return class_1269.method_29236(this.method_37908().method_8608());
        }
        // Shearing with item class_1802.field_8868 works for any rabbit that has a fur type, tamed
        // or not; readiness and babies are checked inside tryShear.
        if (held.method_31574(class_1802.field_8868) && !this.furStackForType().method_7960()) {
            if (!this.method_37908().method_8608()) {
                this.tryShear(player, hand, held);
            }
            return class_1269.method_29236(this.method_37908().method_8608());
        }
        if (this.tamed && player.method_5715()) {
            if (hand == class_1268.field_5810) {
                return class_1269.method_29236(this.method_37908().method_8608());
            }
            if (this.isOwner(player)) {
                if (!this.method_37908().method_8608()) {
                    // For lazy rabbits, the two crop-toggle items flip crop boosting. Those items
                    // are also attack-toggle items, so for a lazy owner only class_1802.field_8071
                    // flips attack mode. Storing the negated effective value turns a settings
                    // default into an explicit override.
                    if (this.ensurePersonality() == RabbitPersonality.LAZY && isCropBoostToggleItem(held)) {
                        this.cropBoost = !this.canBoostCrops();
                        this.noteCommand();
                        this.updateBunnyIndex();
                        this.method_5783(class_3417.field_14693, 0.8F, this.canBoostCrops() ? 1.5F : 0.8F);
                        player.method_7353(class_2561.method_43471(this.canBoostCrops() ? "petrabbit.message.cropboost.on" : "petrabbit.message.cropboost.off"), true);
                        return class_1269.field_21466;
                    }
                    if (isAttackToggleItem(held)) {
                        this.attackMode = !this.attackMode;
                        this.noteCommand();
                        this.updateBunnyIndex();
                        this.method_5783(class_3417.field_14693, 0.8F, this.attackMode ? 1.5F : 0.8F);
                        player.method_7353(class_2561.method_43471(this.attackMode ? "petrabbit.message.attack.on" : "petrabbit.message.attack.off"), true);
                        return class_1269.field_21466;
                    }
                    // Any other sneak-click by the owner cycles FREE, FOLLOW, STAY and stops
                    // current navigation.
                    PetMode nextMode = this.nextMode();
                    this.noteCommand();
                    this.method_5942().method_6340();
                    this.method_5783(class_3417.field_14693, 0.8F, 1.2F);
                    String messageKey = switch (nextMode) {
                        case FREE -> "petrabbit.message.mode.free";
                        case FOLLOW -> "petrabbit.message.mode.follow";
                        case STAY -> "petrabbit.message.mode.stay";
                    };
                    player.method_7353(class_2561.method_43471(messageKey), true);
                }
                return class_1269.method_29236(this.method_37908().method_8608());
            }
            // Non-owners are refused here when method_7337 is false; when it is true, the click
            // falls through to the later branches.
            if (!player.method_7337()) {
                if (!this.method_37908().method_8608()) {
                    player.method_7353(class_2561.method_43471("petrabbit.message.not_owner"), true);
                }
                return class_1269.method_29236(this.method_37908().method_8608());
            }
        }
        // Untamed rabbits accept only the two taming items; the roll and item use happen in
        // tryTame.
        if (!this.tamed && isTamingItem(held)) {
            if (!this.method_37908().method_8608()) {
                this.tryTame(player, held);
            }
            return class_1269.method_29236(this.method_37908().method_8608());
        }
        if (this.tamed && !player.method_5715()) {
            boolean owner = this.isOwner(player);
            // Healing needs the owner, a healing item and missing health. The actual gain, capped
            // by max health, feeds recordHeal, so overhealing earns no Starbond.
            if (owner && isHealingItem(held) && this.method_6032() < this.method_6063()) {
                if (!this.method_37908().method_8608()) {
                    class_1792 item = held.method_7909();
                    float healAmount = getHealAmount(held);
                    // One item is used up unless the player's field_7477 ability flag is set.
                    if (!player.method_31549().field_7477) {
                        held.method_7934(1);
                    }
                    float before = this.method_6032();
                    this.method_6025(healAmount);
                    this.recordHeal(this.method_6032() - before, player);
                    this.noteCommand();
                    this.method_5783(class_3417.field_14693, 0.8F, 1.4F);
                    player.method_7259(class_3468.field_15372.method_14956(item));
                    this.spawnHearts();
                }
                return class_1269.method_29236(this.method_37908().method_8608());
            }
            // A backpack is equipped only from hand class_1268.field_5808 and only by the owner; a
            // rabbit that already has one ignores it.
            if (hand == class_1268.field_5808 && held.method_31574(ModItems.BUNNY_BACKPACK)) {
                if (!this.method_37908().method_8608()) {
                    if (owner) {
                        this.tryEquipBackpack(player, held);
                    } else if (!player.method_7337()) {
                        player.method_7353(class_2561.method_43471("petrabbit.message.not_owner"), true);
                    }
                }
                return class_1269.method_29236(this.method_37908().method_8608());
            }
            if (held.method_31574(class_1802.field_8071)) {
                if (!this.method_37908().method_8608()) {
                    if (owner) {
                        this.tryBreed(player, held);
                    } else if (!player.method_7337()) {
                        player.method_7353(class_2561.method_43471("petrabbit.message.not_owner"), true);
                    }
                }
                return class_1269.method_29236(this.method_37908().method_8608());
            }
            // Any main-hand item that isReservedRabbitUseItem does not claim opens the equipment
            // screen for the owner, including an empty hand.
            if (hand == class_1268.field_5808 && !isReservedRabbitUseItem(held)) {
                if (!this.method_37908().method_8608()) {
                    if (owner && player instanceof class_3222 serverPlayer) {
                        this.openEquipmentScreen(serverPlayer);
                    } else if (!owner && !player.method_7337()) {
                        player.method_7353(class_2561.method_43471("petrabbit.message.not_owner"), true);
                    }
                }
                return class_1269.method_29236(this.method_37908().method_8608());
            }
        }
        return super.method_5992(player, hand);
    }

    /**
     * Writes the superclass data first, then every pet field through a WriteView wrapper around
     * the same compound.
     */
    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        this.writePetRabbitData(new WriteView(nbt));
    }

    /**
     * Counters are always written. Optional state (visited lists, overrides, hutch, toilet trip,
     * cached block, pending item, owner, combat memory, guards, name) is omitted when unset, so
     * readPetRabbitData's defaults take over for it.
     */
    private void writePetRabbitData(WriteView view) {
        view.putInt("PetRabbitDataVersion", DATA_VERSION);
        view.putInt("RecallGeneration", this.recallGeneration);
        view.putBoolean("PetRabbitTamed", this.tamed);
        view.putString("PetRabbitMode", this.mode.name());
        view.putString("Personality", this.ensurePersonality().name());
        view.putBoolean("AttackMode", this.attackMode);
        view.putInt("StarbondPoints", this.starbondPoints);
        view.putInt("StarbondHealProgress", this.starbondHealProgress);
        view.putInt("StarbondCompanionTicks", this.starbondCompanionTicks);
        view.putInt("StarbondAbilityCd", this.starbondAbilityCooldown);
        view.putInt("StarbondBiomeCd", this.starbondBiomeCooldown);
        if (this.starbondVisitedDimensions != null && !this.starbondVisitedDimensions.isBlank()) {
            view.putString("StarbondVisitedDimensions", this.starbondVisitedDimensions);
        }
        if (this.starbondVisitedBiomes != null && !this.starbondVisitedBiomes.isBlank()) {
            view.putString("StarbondVisitedBiomes", this.starbondVisitedBiomes);
        }
        view.putInt("WarningCooldown", this.warningCooldown);
        putNullable(view, "CropBoost", Codec.BOOL, this.cropBoost);
        if (this.fullHealthForage != null) {
            view.putBoolean("FullHealthForage", this.fullHealthForage);
        }
        putNullable(view, "CustomDamage", Codec.FLOAT, this.customDamage);
        putNullable(view, "CustomHealth", Codec.FLOAT, this.customHealth);
        putNullable(view, "CustomSpeed", Codec.DOUBLE, this.customSpeed);
        putNullable(view, "CustomAttackCooldown", Codec.INT, this.customAttackCooldown);
        putNullable(view, "CustomGrowCooldown", Codec.INT, this.customGrowCooldown);
        putNullable(view, "CustomGrowMax", Codec.FLOAT, this.customGrowMax);
        putNullable(view, "AutoArcheology", Codec.BOOL, this.autoArcheology);
        putNullable(view, "AutoBreakSoftBlocks", Codec.BOOL, this.autoBreakSoftBlocks);
        putNullable(view, "TreasureDrop", Codec.BOOL, this.treasureDrop);
        putNullable(view, "PredatorProtect", Codec.BOOL, this.predatorProtect);
        writeSlottedItems(view, "Armor", this.armor);
        writeSingleItem(view, "Backpack", this.backpack);
        writeSingleItem(view, "FeedingUpgrade", this.feedingUpgrade);
        writeSlottedItems(view, "BackpackItems", this.backpackItems);
        view.putInt("StarbondHurtProgress", this.starbondHurtProgress);
        view.putInt("StarbondDamageProgress", this.starbondDamageProgress);
        view.putInt("StarbondLastAwardTick", this.starbondLastAwardTick);
        view.putInt("StarbondAwardBuffer", this.starbondAwardBuffer);
        view.putInt("BackpackFeedCooldown", this.backpackFeedCooldown);
        view.putInt("ActionType", this.actionType);
        view.putInt("ActionTicks", this.actionTicks);
        view.putInt("ActionCooldownTicks", this.actionCooldownTicks);
        view.putInt("FollowStillTicks", this.followStillTicks);
        view.putInt("NoCommandTicks", this.noCommandTicks);
        view.putInt("EarPose", this.earPose);
        view.putBoolean("Sleeping", this.sleeping);
        view.putBoolean("SleepingInHutch", this.sleepingInHutch);
        // The hutch binding is written only when both position and dimension exist, matching the
        // load rule that a blank dimension means no hutch.
        if (this.hutchPos != null && this.hutchDimension != null && !this.hutchDimension.isBlank()) {
            view.putString("HutchDimension", this.hutchDimension);
            view.putInt("HutchX", this.hutchPos.method_10263());
            view.putInt("HutchY", this.hutchPos.method_10264());
            view.putInt("HutchZ", this.hutchPos.method_10260());
        }
        // Timers are written only once initialized. Without the keys, the load leaves the flag
        // false and the next tick rolls fresh values.
        if (this.shedCooldownInitialized) {
            view.putInt("PetBunnyFurShedTicks", this.shedTicks);
            view.putInt("PetBunnyFurShedTotalTicks", this.shedTotalTicks);
        }
        if (this.wasteCooldownsInitialized) {
            view.putInt("PetBunnyWasteCycleTicks", this.wasteCycleTicks);
            view.putInt("PetBunnyUrineTicks", this.urineTicks);
            view.putInt("PetBunnyPoopTicks", this.poopTicks);
        }
        if (this.toiletType != 0 && this.toiletPos != null) {
            view.putInt("PetBunnyToiletType", this.toiletType);
            view.putInt("PetBunnyToiletX", this.toiletPos.method_10263());
            view.putInt("PetBunnyToiletY", this.toiletPos.method_10264());
            view.putInt("PetBunnyToiletZ", this.toiletPos.method_10260());
            view.putInt("PetBunnyToiletUseTicks", this.toiletUseTicks);
            view.putInt("PetBunnyToiletTravelTicks", this.toiletTravelTicks);
        }
        view.putInt("PetRabbitCombatAttackCd", this.combatAttackCooldown);
        view.putInt("PetRabbitCombatLungeCd", this.combatLungeCooldown);
        view.putInt("PetRabbitCombatTicks", this.combatTicks);
        view.putInt("AggressiveGrowTicks", this.aggressiveGrowTicks);
        view.putInt("AggressiveSpeedTicks", this.aggressiveSpeedTicks);
        view.putInt("AggressiveAttackSpeedStacks", this.aggressiveAttackSpeedStacks);
        view.putInt("AggressiveMoveSpeedStacks", this.aggressiveMoveSpeedStacks);
        view.putFloat("AggressiveBonusHealth", this.aggressiveBonusHealth);
        view.putInt("BraveArmorBreakCd", this.braveArmorBreakCooldown);
        view.putInt("BraveBerserkTier", this.braveBerserkTier);
        view.putInt("BraveBerserkChargeTicks", this.braveBerserkChargeTicks);
        view.putInt("BraveBerserkActiveTicks", this.braveBerserkActiveTicks);
        view.putInt("BraveBerserkCooldown", this.braveBerserkCooldown);
        view.putInt("WeirdLightningCd", this.weirdLightningCooldown);
        view.putInt("WeirdSummonCd", this.weirdSummonCooldown);
        view.putInt("WeirdTotemCd", this.weirdTotemCooldown);
        view.putBoolean("WeirdTotemReady", this.weirdTotemReady);
        view.putInt("WeirdLightningCharges", this.weirdLightningCharges);
        view.putInt("WeirdLightningBurstRemaining", this.weirdLightningBurstRemaining);
        view.putInt("WeirdLightningBurstDelay", this.weirdLightningBurstDelay);
        view.putBoolean("WeirdGuardsActive", this.weirdGuardsActive);
        view.putInt("OverworldTreasureCd", this.curiousOverworldTreasureCooldown);
        view.putInt("NetherTreasureCd", this.curiousNetherTreasureCooldown);
        view.putInt("EndTreasureCd", this.curiousEndTreasureCooldown);
        view.putInt("ArcheologyCd", this.curiousArcheologyCooldown);
        view.putInt("MagnifierTicks", this.curiousMagnifierTicks);
        view.putInt("CachedSuspiciousTicks", this.curiousCachedSuspiciousTicks);
        if (this.curiousCachedSuspiciousPos != null) {
            view.putInt("CachedSuspiciousX", this.curiousCachedSuspiciousPos.method_10263());
            view.putInt("CachedSuspiciousY", this.curiousCachedSuspiciousPos.method_10264());
            view.putInt("CachedSuspiciousZ", this.curiousCachedSuspiciousPos.method_10260());
        }
        if (!this.curiousPendingDelivery.method_7960()) {
            view.get("PendingDelivery").putItemStack(this.curiousPendingDelivery);
        }
        view.putBoolean("PendingDeliveryArcheology", this.curiousPendingDeliveryArcheology);
        if (this.ownerUuid != null) {
            view.putString("PetRabbitOwner", this.ownerUuid.toString());
        }
        // Combat memory is kept only while it still has ticks left; an expired target is not
        // carried across a reload.
        if (this.combatTargetUuid != null && this.combatTargetMemoryTicks > 0) {
            view.putString("PetRabbitCombatTarget", this.combatTargetUuid.toString());
            view.putInt("PetRabbitCombatTargetMemoryTicks", this.combatTargetMemoryTicks);
        }
        for (int i = 0; i < WEIRD_GUARD_KEYS.length; i++) {
            if (this.weirdGuardUuids[i] != null) {
                view.putString(WEIRD_GUARD_KEYS[i], this.weirdGuardUuids[i].toString());
            }
        }
        if (this.petName != null && !this.petName.isBlank()) {
            view.putString("PetRabbitName", this.petName);
        }
        view.putBoolean("CustomPetName", this.customPetName);
    }

    /**
     * Reads the superclass data first, then every pet field through a ReadView wrapper.
     */
    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.readPetRabbitData(new ReadView(nbt));
    }

    /**
     * Each counter is clamped to be non-negative and each enum-like integer into its valid range,
     * so edited or corrupt data cannot push negative timers or unknown action codes into the tick
     * logic. Missing keys take defaults equal to a fresh rabbit's values.
     */
    private void readPetRabbitData(ReadView data) {
        this.tamed = data.getBoolean("PetRabbitTamed", false);
        this.recallGeneration = Math.max(0, data.getInt("RecallGeneration", 0));
        this.mode = parseMode(data.getString("PetRabbitMode", PetMode.FREE.name()));
        this.personality = parsePersonality(data.getString("Personality", ""));
        // When the key is absent, attack mode defaults to on for a tamed rabbit and off for an
        // untamed one.
        this.attackMode = data.read("AttackMode", Codec.BOOL).orElse(this.tamed);
        this.starbondPoints = Math.max(0, data.getInt("StarbondPoints", 0));
        this.starbondHealProgress = Math.max(0, data.getInt("StarbondHealProgress", 0));
        this.starbondCompanionTicks = Math.max(0, data.getInt("StarbondCompanionTicks", 0));
        this.starbondAbilityCooldown = Math.max(0, data.getInt("StarbondAbilityCd", 0));
        this.starbondBiomeCooldown = Math.max(0, data.getInt("StarbondBiomeCd", 0));
        this.starbondVisitedDimensions = data.getString("StarbondVisitedDimensions", "");
        this.starbondVisitedBiomes = data.getString("StarbondVisitedBiomes", "");
        this.warningCooldown = Math.max(0, data.getInt("WarningCooldown", 0));
        this.cropBoost = data.read("CropBoost", Codec.BOOL).orElse(null);
        this.fullHealthForage = data.read("FullHealthForage", Codec.BOOL).orElse(null);
        this.customDamage = data.read("CustomDamage", Codec.FLOAT).orElse(null);
        this.customHealth = data.read("CustomHealth", Codec.FLOAT).orElse(null);
        this.customSpeed = data.read("CustomSpeed", Codec.DOUBLE).orElse(null);
        this.customAttackCooldown = data.read("CustomAttackCooldown", Codec.INT).orElse(null);
        this.customGrowCooldown = data.read("CustomGrowCooldown", Codec.INT).orElse(null);
        this.customGrowMax = data.read("CustomGrowMax", Codec.FLOAT).orElse(null);
        this.autoArcheology = data.read("AutoArcheology", Codec.BOOL).orElse(null);
        this.autoBreakSoftBlocks = data.read("AutoBreakSoftBlocks", Codec.BOOL).orElse(null);
        this.treasureDrop = data.read("TreasureDrop", Codec.BOOL).orElse(null);
        this.predatorProtect = data.read("PredatorProtect", Codec.BOOL).orElse(null);
        readSlottedItems(data, "Armor", this.armor);
        this.backpack = readSingleItem(data, "Backpack");
        this.feedingUpgrade = readSingleItem(data, "FeedingUpgrade");
        readSlottedItems(data, "BackpackItems", this.backpackItems);
        this.starbondHurtProgress = Math.max(0, data.getInt("StarbondHurtProgress", 0));
        this.starbondDamageProgress = Math.max(0, data.getInt("StarbondDamageProgress", 0));
        this.starbondLastAwardTick = Math.max(0, data.getInt("StarbondLastAwardTick", 0));
        this.starbondAwardBuffer = Math.max(0, data.getInt("StarbondAwardBuffer", 0));
        this.backpackFeedCooldown = Math.max(0, data.getInt("BackpackFeedCooldown", 0));
        this.actionType = class_3532.method_15340(data.getInt("ActionType", 0), 0, 11);
        this.actionTicks = Math.max(0, data.getInt("ActionTicks", 0));
        this.actionCooldownTicks = Math.max(0, data.getInt("ActionCooldownTicks", 0));
        this.followStillTicks = Math.max(0, data.getInt("FollowStillTicks", 0));
        this.noCommandTicks = Math.max(0, data.getInt("NoCommandTicks", 0));
        this.earPose = class_3532.method_15340(data.getInt("EarPose", 0), 0, 4);
        this.sleeping = data.getBoolean("Sleeping", false);
        this.sleepingInHutch = this.sleeping && data.getBoolean("SleepingInHutch", false);
        this.hutchDimension = data.getString("HutchDimension", "");
        this.hutchPos = this.hutchDimension.isBlank() ? null : new class_2338(
            data.getInt("HutchX", 0),
            data.getInt("HutchY", 0),
            data.getInt("HutchZ", 0)
        );
        if (this.hutchDimension.isBlank()) {
            this.hutchPos = null;
        }
        // Shedding counts as initialized only when both shedding keys exist; the waste check below
        // likewise needs both the urine and poop keys.
        this.shedCooldownInitialized = data.getOptionalInt("PetBunnyFurShedTicks").isPresent()
            && data.getOptionalInt("PetBunnyFurShedTotalTicks").isPresent();
        this.shedTicks = Math.max(0, data.getInt("PetBunnyFurShedTicks", 0));
        this.shedTotalTicks = Math.max(0, data.getInt("PetBunnyFurShedTotalTicks", 0));
        this.wasteCooldownsInitialized = data.getOptionalInt("PetBunnyUrineTicks").isPresent()
            && data.getOptionalInt("PetBunnyPoopTicks").isPresent();
        this.wasteCycleTicks = Math.max(0, data.getInt("PetBunnyWasteCycleTicks", 0));
        this.urineTicks = Math.max(0, data.getInt("PetBunnyUrineTicks", 0));
        this.poopTicks = Math.max(0, data.getInt("PetBunnyPoopTicks", 0));
        // Toilet type is clamped into 0..2. A non-zero type rebuilds the target position, with
        // missing coordinates reading as 0.
        this.toiletType = class_3532.method_15340(data.getInt("PetBunnyToiletType", 0), 0, 2);
        this.toiletPos = this.toiletType == 0 ? null : new class_2338(
            data.getInt("PetBunnyToiletX", 0),
            data.getInt("PetBunnyToiletY", 0),
            data.getInt("PetBunnyToiletZ", 0)
        );
        this.toiletUseTicks = Math.max(0, data.getInt("PetBunnyToiletUseTicks", 0));
        this.toiletTravelTicks = Math.max(0, data.getInt("PetBunnyToiletTravelTicks", 0));
        this.combatAttackCooldown = Math.max(0, data.getInt("PetRabbitCombatAttackCd", 0));
        this.combatLungeCooldown = Math.max(0, data.getInt("PetRabbitCombatLungeCd", 0));
        this.combatTicks = Math.max(0, data.getInt("PetRabbitCombatTicks", 0));
        this.aggressiveGrowTicks = Math.max(0, data.getInt("AggressiveGrowTicks", 0));
        this.aggressiveSpeedTicks = Math.max(0, data.getInt("AggressiveSpeedTicks", 0));
        this.aggressiveAttackSpeedStacks = class_3532.method_15340(data.getInt("AggressiveAttackSpeedStacks", 0), 0, 10);
        this.aggressiveMoveSpeedStacks = class_3532.method_15340(data.getInt("AggressiveMoveSpeedStacks", 0), 0, 10);
        this.aggressiveBonusHealth = Math.max(0.0F, data.getFloat("AggressiveBonusHealth", 0.0F));
        this.braveArmorBreakCooldown = Math.max(0, data.getInt("BraveArmorBreakCd", 0));
        this.braveBerserkTier = Math.max(0, data.getInt("BraveBerserkTier", 0));
        this.braveBerserkChargeTicks = Math.max(0, data.getInt("BraveBerserkChargeTicks", 0));
        this.braveBerserkActiveTicks = Math.max(0, data.getInt("BraveBerserkActiveTicks", 0));
        this.braveBerserkCooldown = Math.max(0, data.getInt("BraveBerserkCooldown", 0));
        this.weirdLightningCooldown = Math.max(0, data.getInt("WeirdLightningCd", 0));
        this.weirdSummonCooldown = Math.max(0, data.getInt("WeirdSummonCd", 0));
        this.weirdTotemCooldown = Math.max(0, data.getInt("WeirdTotemCd", 0));
        this.weirdTotemReady = data.getBoolean("WeirdTotemReady", false);
        this.weirdLightningCharges = Math.max(0, data.getInt("WeirdLightningCharges", 0));
        this.weirdLightningBurstRemaining = Math.max(0, data.getInt("WeirdLightningBurstRemaining", 0));
        this.weirdLightningBurstDelay = Math.max(0, data.getInt("WeirdLightningBurstDelay", 0));
        this.weirdGuardsActive = data.getBoolean("WeirdGuardsActive", false);
        this.curiousOverworldTreasureCooldown = Math.max(0, data.getInt("OverworldTreasureCd", 0));
        this.curiousNetherTreasureCooldown = Math.max(0, data.getInt("NetherTreasureCd", 0));
        this.curiousEndTreasureCooldown = Math.max(0, data.getInt("EndTreasureCd", 0));
        this.curiousArcheologyCooldown = Math.max(0, data.getInt("ArcheologyCd", 0));
        this.curiousMagnifierTicks = Math.max(0, data.getInt("MagnifierTicks", 0));
        this.curiousCachedSuspiciousTicks = Math.max(0, data.getInt("CachedSuspiciousTicks", 0));
        // Integer.MIN_VALUE marks a missing coordinate. The cache is restored only with positive
        // ticks and all three coordinates, and otherwise its tick count is zeroed too.
        int cachedX = data.getInt("CachedSuspiciousX", Integer.MIN_VALUE);
        int cachedY = data.getInt("CachedSuspiciousY", Integer.MIN_VALUE);
        int cachedZ = data.getInt("CachedSuspiciousZ", Integer.MIN_VALUE);
        this.curiousCachedSuspiciousPos = this.curiousCachedSuspiciousTicks > 0 && cachedX != Integer.MIN_VALUE && cachedY != Integer.MIN_VALUE && cachedZ != Integer.MIN_VALUE
            ? new class_2338(cachedX, cachedY, cachedZ)
            : null;
        if (this.curiousCachedSuspiciousPos == null) {
            this.curiousCachedSuspiciousTicks = 0;
        }
        this.curiousPendingDelivery = data.getOptionalReadView("PendingDelivery")
            .map(ReadView::readItemStack)
            .orElse(class_1799.field_8037);
        this.curiousPendingDeliveryArcheology = data.getBoolean("PendingDeliveryArcheology", false);
        this.ownerUuid = parseUuid(data.getString("PetRabbitOwner", ""));
        this.combatTargetUuid = parseUuid(data.getString("PetRabbitCombatTarget", ""));
        // A remembered target with no valid UUID gets zero memory; a valid one is clamped to at
        // most COMBAT_TARGET_MEMORY_TICKS.
        this.combatTargetMemoryTicks = this.combatTargetUuid == null ? 0 : class_3532.method_15340(data.getInt("PetRabbitCombatTargetMemoryTicks", 0), 0, COMBAT_TARGET_MEMORY_TICKS);
        // Any stored guard UUID re-marks guards as active, even if the WeirdGuardsActive flag said
        // otherwise.
        for (int i = 0; i < WEIRD_GUARD_KEYS.length; i++) {
            this.weirdGuardUuids[i] = parseUuid(data.getString(WEIRD_GUARD_KEYS[i], ""));
            if (this.weirdGuardUuids[i] != null) {
                this.weirdGuardsActive = true;
            }
        }
        this.petName = data.getString("PetRabbitName", "");
        if (this.petName.isBlank()) {
            this.petName = null;
        }
        // Without the CustomPetName key, a stored name counts as custom unless it equals this
        // rabbit's generated name.
        this.customPetName = data.read("CustomPetName", Codec.BOOL).orElse(this.petName != null && !isGeneratedAutoName(this.petName));
        // A custom name is pushed onto the entity through method_5665 and method_5880(false). A
        // non-custom name that method_16914 reports as visible and that equals the current
        // method_5797 text is cleared, so generated names are not shown that way.
        if (this.customPetName && this.petName != null) {
            this.method_5665(class_2561.method_43470(this.petName));
            this.method_5880(false);
        } else if (this.petName != null && this.method_16914() && this.method_5797() != null && this.petName.equals(this.method_5797().getString())) {
            this.method_5665(null);
            this.method_5880(false);
        }
        // Only tamed rabbits get the Starbond migration check and have their stats and tracked
        // data refreshed right after loading. Untamed ones wait for their stats to be applied
        // elsewhere.
        if (this.tamed) {
            int dataVersion = data.getInt("PetRabbitDataVersion", 0);
            if (dataVersion < 140 && !hasStarbondData(data)) {
                resetMissingStarbondProgress();
            }
            this.applyEffectiveStats(false);
            this.syncTrackedActionState();
            this.syncTrackedCoreState();
        }
    }

    /**
     * Writes the value through the given codec only when it is non-null, which is how the nullable
     * overrides keep "unset" across saves.
     */
    private static <T> void putNullable(WriteView data, String key, Codec<T> codec, T value) {
        if (value != null) {
            data.put(key, codec, value);
        }
    }

    /**
     * Writes the stack under its own key, or nothing for null or empty stacks; readSingleItem maps
     * a missing key back to the empty stack.
     */
    private static void writeSingleItem(WriteView data, String key, class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        WriteView itemView = data.get(key);
        itemView.putItemStack(stack);
    }

    private static class_1799 readSingleItem(ReadView data, String key) {
        return data.getOptionalReadView(key).map(ReadView::readItemStack).orElse(class_1799.field_8037);
    }

    /**
     * Only non-empty stacks are written, each tagged with its array index as a byte. Sparse slots
     * stay sparse and their positions survive the round trip.
     */
    private static void writeSlottedItems(WriteView data, String key, class_1799[] stacks) {
        WriteView.ListView list = data.getList(key);
        for (int slot = 0; slot < stacks.length; slot++) {
            class_1799 stack = stacks[slot];
            if (stack == null || stack.method_7960()) {
                continue;
            }
            WriteView itemView = list.add();
            itemView.putByte("Slot", (byte) slot);
            itemView.putItemStack(stack);
        }
    }

    /**
     * Every slot is emptied first, so slots missing from the saved list load as empty. Entries
     * whose Slot byte is missing (read as -1) or out of range are skipped.
     */
    private static void readSlottedItems(ReadView data, String key, class_1799[] stacks) {
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = class_1799.field_8037;
        }
        for (ReadView itemView : data.getListReadView(key)) {
            int slot = itemView.getByte("Slot", (byte) -1);
            if (slot >= 0 && slot < stacks.length) {
                stacks[slot] = itemView.readItemStack();
            }
        }
    }

    /**
     * True if any one Starbond key is present. The migration in readPetRabbitData resets only when
     * all of them are missing.
     */
    private static boolean hasStarbondData(ReadView data) {
        return data.getOptionalInt("StarbondPoints").isPresent()
            || data.getOptionalInt("StarbondHealProgress").isPresent()
            || data.getOptionalInt("StarbondHurtProgress").isPresent()
            || data.getOptionalInt("StarbondDamageProgress").isPresent()
            || data.getOptionalInt("StarbondCompanionTicks").isPresent()
            || data.getOptionalInt("StarbondAbilityCd").isPresent()
            || data.getOptionalInt("StarbondBiomeCd").isPresent()
            || data.getOptionalInt("StarbondLastAwardTick").isPresent()
            || data.getOptionalInt("StarbondAwardBuffer").isPresent()
            || data.getOptionalString("StarbondVisitedDimensions").isPresent()
            || data.getOptionalString("StarbondVisitedBiomes").isPresent();
    }

    private void resetMissingStarbondProgress() {
        this.starbondPoints = 0;
        this.starbondHealProgress = 0;
        this.starbondHurtProgress = 0;
        this.starbondDamageProgress = 0;
        this.starbondCompanionTicks = 0;
        this.starbondAbilityCooldown = 0;
        this.starbondBiomeCooldown = 0;
        this.starbondLastAwardTick = 0;
        this.starbondAwardBuffer = 0;
        this.starbondVisitedDimensions = "";
        this.starbondVisitedBiomes = "";
    }

    /**
     * On the side where method_8608 is true these read tracked values; elsewhere they read the
     * fields. Code on either side can call them.
     */
    public boolean isPetRabbitTamed() {
        if (this.method_37908().method_8608()) {
            return this.field_6011.method_12789(TRACKED_TAMED);
        }
        return this.tamed;
    }

    public UUID getPetRabbitOwnerUuid() {
        if (this.method_37908().method_8608()) {
            // Parses the tracked string; an empty or malformed value gives null.
            return parseUuid(this.field_6011.method_12789(TRACKED_OWNER));
        }
        return this.ownerUuid;
    }

    /**
     * False when either the player or the known owner is null.
     */
    public boolean isOwner(class_1657 player) {
        UUID owner = this.getPetRabbitOwnerUuid();
        return player != null && owner != null && owner.equals(player.method_5667());
    }

    public PetMode getPetMode() {
        if (this.method_37908().method_8608()) {
            // The tracked ordinal is clamped before indexing, so an out-of-range value falls back
            // to the nearest enum constant instead of throwing.
            int ordinal = class_3532.method_15340(this.field_6011.method_12789(TRACKED_MODE), 0, PetMode.values().length - 1);
            return PetMode.values()[ordinal];
        }
        return this.mode;
    }

    /**
     * Reads the field on both sides; attackMode has no tracked entry.
     */
    public boolean isAttackModeEnabled() {
        return this.attackMode;
    }

    public RabbitPersonality getPersonality() {
        if (this.method_37908().method_8608()) {
            int ordinal = class_3532.method_15340(this.field_6011.method_12789(TRACKED_PERSONALITY), 0, RabbitPersonality.values().length - 1);
            return RabbitPersonality.values()[ordinal];
        }
        return this.ensurePersonality();
    }

    /**
     * Null is ignored. Otherwise stats are reapplied without refilling health, and the change goes
     * to the tracked data and the index.
     */
    public void setPersonality(RabbitPersonality personality) {
        if (personality == null) {
            return;
        }
        this.personality = personality;
        this.applyEffectiveStats(false);
        this.syncTrackedCoreState();
        this.updateBunnyIndex();
    }

    public int getStarbondPoints() {
        if (this.method_37908().method_8608()) {
            return this.field_6011.method_12789(TRACKED_STARBOND_POINTS);
        }
        return this.starbondPoints;
    }

    /**
     * Derived from the current points every call; nothing stores the level.
     */
    public int getStarbondLevel() {
        return levelFor(this.getStarbondPoints());
    }

    /**
     * Points earned since the current level's threshold. With 650 stored points (level 3,
     * threshold 500) this returns 150.
     */
    public int getStarbondPointsIntoLevel() {
        int points = this.getStarbondPoints();
        int level = this.getStarbondLevel();
        if (level <= 1) {
            return points;
        }
        return points - STARBOND_LEVEL_REQUIREMENTS[level - 2] * STARBOND_SCALE;
    }

    /**
     * Returns the total stored-point threshold of the next level, not the remainder: at level 3 it
     * returns 900. Returns 0 at level 10.
     */
    public int getStarbondPointsNeededForNextLevel() {
        int level = this.getStarbondLevel();
        if (level >= 10) {
            return 0;
        }
        return STARBOND_LEVEL_REQUIREMENTS[level - 1] * STARBOND_SCALE;
    }

    /**
     * The override wins. Otherwise settings decide, and with no settings available crop boosting
     * counts as on.
     */
    public boolean canBoostCrops() {
        PetRabbitSettings settings = this.serverSettings();
        return this.cropBoost != null ? this.cropBoost : settings == null || settings.isLazyCropBoost();
    }

    public void setCropBoost(Boolean cropBoost) {
        this.cropBoost = cropBoost;
        this.updateBunnyIndex();
    }

    /**
     * The override wins. Otherwise settings decide, but with no settings available full-health
     * foraging counts as off.
     */
    public boolean isFullHealthForageEnabled() {
        PetRabbitSettings settings = this.serverSettings();
        return this.fullHealthForage != null ? this.fullHealthForage : settings != null && settings.isFullHealthForage();
    }

    public void setFullHealthForage(Boolean fullHealthForage) {
        this.fullHealthForage = fullHealthForage;
        this.updateBunnyIndex();
    }

    /**
     * Damage is read fresh in combatDamage at each hit, so there are no stats to reapply here.
     */
    public void setCustomDamage(Float customDamage) {
        this.customDamage = customDamage;
        this.updateBunnyIndex();
    }

/**
 * Health and speed live in attributes, so these setters reapply stats at once; health above the
 * new max is trimmed.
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

	/**
	 * Reapplies stats after a settings change, keeping current health unless it exceeds the new
	 * max.
	 */
	public void refreshConfigStats() {
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Each getter resolves in the same order: the per-rabbit override, then the server settings
	 * for this personality, then the enum default.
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
	 * Out-of-range slots read as the empty stack; the stored stack itself is returned.
	 */
	public class_1799 getArmor(int slot) {
		return slot >= 0 && slot < armor.length ? armor[slot] : class_1799.field_8037;
	}

	/**
	 * Out-of-range slots are ignored. The value stored is copyOrEmpty(stack): the empty stack for
	 * null or empty input, and method_7972 of the stack otherwise.
	 */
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
	 * The equipped stack is the one-item result of method_46651(1). The held stack shrinks unless
	 * the field_7477 ability flag is set, and the use counts as a command, so a sleeping rabbit
	 * wakes.
	 */
	private void tryEquipBackpack(class_1657 player, class_1799 held) {
		if (hasBackpack()) {
			return;
		}
		class_1799 equipped = held.method_46651(1);
		setBackpack(equipped);
		if (!player.method_31549().field_7477) {
			held.method_7934(1);
		}
		noteCommand();
		refreshEquipmentStats();
		method_5783(class_3417.field_14581, 0.8F, 1.2F);
		player.method_7259(class_3468.field_15372.method_14956(equipped.method_7909()));
	}

	/**
	 * The opening data carries this rabbit's id from method_5628, so the other side can find the
	 * entity the screen belongs to. The menu wraps the rabbit in BunnyArmorInventory.
	 */
	private void openEquipmentScreen(class_3222 player) {
		PetRabbitEntity rabbit = this;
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

	private static class_1799 copyOrEmpty(class_1799 stack) {
		return stack == null || stack.method_7960() ? class_1799.field_8037 : stack.method_7972();
	}

	/**
	 * Takes display points: 2.5 becomes 25 stored points, and negative results clamp to 0.
	 */
	public void setStarbondDisplayPoints(double value) {
		starbondPoints = Math.max(0, (int) Math.round(value * 10.0));
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

public void addStarbondDisplayPoints(double value) {
		starbondPoints = Math.max(0, starbondPoints + (int) Math.round(value * 10.0));
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Jumps to the exact threshold of the level: level 4 sets 900 stored points.
	 */
	public void setStarbondLevelDirect(int level) {
		starbondPoints = pointsForStarbondLevel(level);
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Moves by whole levels within 1..10 and keeps progress inside the level where it fits. From
	 * 650 points (level 3, 150 in) adding 2 gives target 5, base 1400, span 700, so the result is
	 * 1400 + min(150, 699) = 1550.
	 */
	public void addStarbondLevelsDirect(int levels) {
		int target = class_3532.method_15340(getStarbondLevel() + levels, 1, 10);
		int currentIntoLevel = getStarbondPointsIntoLevel();
		int targetBase = pointsForStarbondLevel(target);
		int targetNeed = target >= 10 ? 0 : STARBOND_LEVEL_REQUIREMENTS[target - 1] * STARBOND_SCALE - targetBase;
		starbondPoints = targetBase + (targetNeed <= 0 ? 0 : Math.min(currentIntoLevel, targetNeed - 1));
		applyEffectiveStats(false);
		updateBunnyIndex();
	}

	/**
	 * Drops every per-rabbit override back to null, so the settings apply again, and reapplies
	 * stats.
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
	 * Keeps owner, mode, name and equipment but clears overrides, Starbond progress, combat memory
	 * and every personality counter. Ends with a full heal at the recomputed stats.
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
	 * Clamps to 1..10. Level 1 starts at 0; level n starts at STARBOND_LEVEL_REQUIREMENTS[n-2] ×
	 * 10.
	 */
	public static int pointsForStarbondLevel(int level) {
		level = class_3532.method_15340(level, 1, 10);
		return level <= 1 ? 0 : STARBOND_LEVEL_REQUIREMENTS[level - 2] * STARBOND_SCALE;
	}

	public int getPetRabbitActionType() {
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

	/**
	 * Null means FREE. Current navigation stops, and entering STAY also clears the target through
	 * method_5980(null).
	 */
	public void setPetMode(PetMode mode) {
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

	/**
	 * A blank dimension or null position clears the binding; otherwise the position from
	 * method_10062 is stored.
	 */
	public void setHutchBinding(String dimension, class_2338 pos) {
		hutchDimension = dimension == null ? "" : dimension;
		hutchPos = pos == null || hutchDimension.isBlank() ? null : pos.method_10062();
		updateBunnyIndex();
	}

	/**
	 * Frees the hutch's occupant slot before forgetting the position, and wakes the rabbit if it
	 * was asleep.
	 */
	public void clearHutchBinding() {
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

	/**
	 * The client falls back to the entity's display name when no pet name is tracked; the other
	 * side generates a name if needed.
	 */
	public String getDisplayPetName() {
		if (method_37908().method_8608()) {
			String trackedName = field_6011.method_12789(TRACKED_PET_NAME);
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
		// True during the first half of the warning cooldown. At level 1 the cooldown is 600
		// ticks, so the flag shows while more than 300 remain.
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

	/**
	 * A blank name clears both the pet name and the entity name. A real name is trimmed, marked
	 * custom and shown through method_5665.
	 */
	public void setPetName(String name) {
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
	/**
	 * Rolls no new personality if one is set; fills health at the personality's stats.
	 */
	public void initializeFromPetRabbitSpawnEgg() {
		ensurePersonality();
		applyEffectiveStats(true);
	}

	/**
	 * Forces a wild, ownerless state with the personality fixed by entity type, at full health.
	 */
	public void initializeFromNaturalChunkSpawn() {
		tamed = false;
		ownerUuid = null;
		mode = PetMode.FREE;
		personality = RabbitPersonality.forRabbitType(method_5864());
		applyEffectiveStats(true);
	}

	/**
	 * Settles identity against BunnyIndex on the first tamed tick. Health at or below 3, or above
	 * max, resets to max. The checks then discard this entity when it is permanently deleted, has
	 * an older recall generation than the index, sits in the wrong dimension at the same
	 * generation, or loses to a live duplicate. A surviving rabbit updates the index and is
	 * trusted when its origin is plausible.
	 */
	public void initializeAfterServerEntityLoad() {
		indexAuthorityInitialized = true;
		if (!(method_37908() instanceof class_3218 serverWorld)) {
			return;
		}
		ensurePersonality();
		applyEffectiveStats(false);
		if (method_6032() <= 3.0F || method_6032() > method_6063()) {
			method_6033(method_6063());
		}
		if (!tamed || ownerUuid == null) {
			return;
		}
		BunnyIndex index = BunnyIndex.get(serverWorld.method_8503());
		if (index.isPermanentlyDeleted(method_5667())) {
			method_31472();
			return;
		}
		// Either the index recorded an outgoing transfer, or the check below finds the same UUID
		// mid-transfer in another world.
		boolean dimensionTransfer = index.consumeDimensionTransfer(this);
		BunnyIndex.Entry loadAuthority = index.authorityForEntityLoad(method_5667());
		BunnyIndex.Entry entry = index.byRabbit(method_5667());
		PetRabbitEntity duplicate = findLiveDuplicate(serverWorld.method_8503());
		if (!dimensionTransfer && isIncomingDimensionTransfer(duplicate)) {
			dimensionTransfer = true;
		}
		if (entry != null && recallGeneration < entry.recallGeneration) {
			method_31472();
			return;
		}
		if (!dimensionTransfer && loadAuthority != null && recallGeneration == loadAuthority.recallGeneration && !method_37908().method_27983().method_29177().toString().equals(loadAuthority.level)) {
			method_31472();
			return;
		}
		boolean resolvedDuplicate = false;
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
		// Trusted when the entity came through a transfer, won a duplicate contest, has no index
		// authority, is newer than that authority, or sits within 16 blocks of the indexed
		// position. Only trusted entities clear the recalled mark.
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
	 * Scans every world of the server for another living pet rabbit with this UUID and returns the
	 * first one found.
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
	 * Another world holds a same-generation copy whose method_35049 equals
	 * class_1297.class_5529.field_27002; that counts as the other end of a dimension transfer.
	 */
	private boolean isIncomingDimensionTransfer(PetRabbitEntity duplicate) {
		return duplicate != null
				&& duplicate.method_37908() != method_37908()
				&& duplicate.recallGeneration == recallGeneration
				&& duplicate.method_35049() == class_1297.class_5529.field_27002;
	}

    // Decides which of two duplicate entities keeps the identity: the one closer to the indexed position wins,
    // ties go to the lower entity id.
    private boolean preferExistingDuplicate(PetRabbitEntity existing, BunnyIndex.Entry entry) {
        if (existing == null) {
            return false;
        }
        if (entry != null) {
            double thisDistance = this.squaredDistanceFromIndex(entry);
            double existingDistance = existing.squaredDistanceFromIndex(entry);
            // The 1e-06 margin treats nearly equal distances as ties, so rounding noise falls
            // through to the entity-id comparison.
            if (existingDistance + 1e-06 < thisDistance) {
                return true;
            }
            if (thisDistance + 1e-06 < existingDistance) {
                return false;
            }
        }
        return existing.method_5628() <= this.method_5628();
    }

    /**
     * Infinite when there is no entry or the rabbit is in a different dimension, so such a copy
     * never wins on distance.
     */
    private double squaredDistanceFromIndex(BunnyIndex.Entry entry) {
        if (entry == null) {
            return Double.POSITIVE_INFINITY;
        }
        String dimension = this.method_37908().method_27983().method_29177().toString();
        if (!dimension.equals(entry.level)) {
            return Double.POSITIVE_INFINITY;
        }
        double dx = this.method_23317() - entry.x;
        double dy = this.method_23318() - entry.y;
        double dz = this.method_23321() - entry.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // True when the rabbit is in the indexed dimension and within 16 blocks horizontally of the indexed position.
    private boolean isNearIndexAuthority(BunnyIndex.Entry entry) {
        // No entry means nothing to be near, which counts as near.
        if (entry == null) {
            return true;
        }
        String dimension = this.method_37908().method_27983().method_29177().toString();
        if (!dimension.equals(entry.level)) {
            return false;
        }
        double dx = this.method_23317() - entry.x;
        double dz = this.method_23321() - entry.z;
        return dx * dx + dz * dz <= 256.0;
    }

    /**
     * A UUID counts only while guards are active, so guards from a cleared summon are no longer
     * recognised.
     */
    public boolean isRegisteredWeirdGuard(UUID guardId) {
        if (guardId == null || !this.weirdGuardsActive) {
            return false;
        }
        for (UUID registered : this.weirdGuardUuids) {
            if (guardId.equals(registered)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs after state is restored from a snapshot rather than loaded from disk: it reapplies
     * stats and goals, trusts the entity in the index and updates its entry.
     */
    public void initializeAfterSnapshotRestore() {
        this.ensurePersonality();
        this.applyEffectiveStats(false);
        this.removeTamedVanillaGoals();
        this.syncTrackedActionState();
        this.syncTrackedCoreState();
        if (this.method_37908() instanceof class_3218 serverWorld) {
            BunnyIndex.get(serverWorld.method_8503()).trustEntity(this);
        }
        this.updateBunnyIndex();
    }

    public int getRecallGeneration() {
        return this.recallGeneration;
    }

    public void setRecallGeneration(int generation) {
        this.recallGeneration = Math.max(0, generation);
    }

    /**
     * Returns a full saved compound when method_5662 accepts it, otherwise an empty one, so
     * callers always get a non-null compound.
     */
    public class_2487 snapshotForBunnyIndex() {
        class_2487 snapshot = new class_2487();
        return this.method_5662(snapshot) ? snapshot : new class_2487();
    }

    /**
     * Removes 300 stored points (30 displayed); addStarbondPoints clamps the total at zero.
     */
    public void applyRecallDeathPenalty(class_1657 player) {
        this.addStarbondPoints(-300, player);
    }

    /**
     * Cancels any berserk charge or active phase after a forced move and resets command timers.
     */
    public void clearCommandTeleportRuntimeState() {
        this.braveBerserkTier = 0;
        this.braveBerserkChargeTicks = 0;
        this.braveBerserkActiveTicks = 0;
        this.noteCommand();
        this.applyEffectiveStats(false);
        this.syncTrackedCoreState();
    }

    public void refreshEffectiveStatsAfterRecall() {
        this.applyEffectiveStats(false);
        this.syncTrackedCoreState();
    }

    /**
     * Advances in declaration order and wraps: FREE, FOLLOW, STAY, then FREE.
     */
    public PetMode nextMode() {
        PetMode[] modes = PetMode.values();
        this.setPetMode(modes[(this.mode.ordinal() + 1) % modes.length]);
        return this.mode;
    }

    /**
     * The item is used up before the roll, so a failed attempt still costs it. When method_7337 is
     * false, success needs a random float below 0.3 (30%). A tamed rabbit starts in STAY with
     * attack mode on, full health and, if curious, full dig cooldowns.
     */
    private void tryTame(class_1657 player, class_1799 held) {
        if (!player.method_31549().field_7477) held.method_7934(1);
        if (!player.method_7337() && player.method_6051().method_43057() >= 0.3f) {
            this.method_5783(class_3417.field_15164, 0.5f, 1f);
            if (this.method_37908() instanceof class_3218 ss) {
                ss.method_14199(class_2398.field_11251, this.method_23317(), this.method_23318() + this.method_17682() * 0.5, this.method_23321(), 5, 0.2, 0.2, 0.2, 0.01);
            }
            player.method_7353(class_2561.method_43471("petrabbit.message.escaped"), true);
            return;
        }
        this.tamed = true;
        this.ownerUuid = player.method_5667();
        this.mode = PetMode.STAY;
        this.removeTamedVanillaGoals();
        this.attackMode = true;
        this.ensurePersonality();
        if (this.personality == RabbitPersonality.CURIOUS) {
            this.startCuriousTreasureCooldowns();
        }
        this.applyEffectiveStats(true);
        this.ensurePetName();
        this.method_5971();
        this.updateBunnyIndex();
        this.spawnHearts(7, 0.3);
        this.method_5783(class_3417.field_14693, 1f, 1f);
        player.method_7353(class_2561.method_43471("petrabbit.message.tamed")
            .method_27693(" - ")
            .method_10852(class_2561.method_43471("petrabbit.message.personality." + this.personality.name().toLowerCase(Locale.ROOT))), true);
        player.method_7353(class_2561.method_43471("petrabbit.message.hint"), false);
        if (player instanceof class_3222 serverPlayer) RabbitTameAdvancement.trigger(serverPlayer);
    }

    /**
     * Breeding is refused in STAY, for babies, or when method_6482 is false; the item is only used
     * up once those checks pass.
     */
    private void tryBreed(class_1657 player, class_1799 held) {
        if (this.mode == PetMode.STAY || this.method_6109() || !this.method_6482()) return;
        class_1792 item = held.method_7909();
        if (!player.method_31549().field_7477) held.method_7934(1);
        this.method_6480(player);
        this.noteCommand();
        this.method_5783(class_3417.field_14693, 0.8f, 1.2f);
        player.method_7259(class_3468.field_15372.method_14956(item));
    }

    /**
     * Mixed-type parents give either parent's type with equal chance; same-type parents repeat
     * their type.
     */
    private class_1299<? extends PetRabbitEntity> randomBabyType(class_1296 otherParent) {
        if (otherParent instanceof PetRabbitEntity other && other.method_5864() != this.method_5864()) {
            return this.method_6051().method_43056() ? this.method_5864() : other.method_5864();
        }
        return this.method_5864();
    }

    /**
     * The baby's personality always follows its own type. It is tamed, in FOLLOW and at full
     * health only when both parents are tamed; otherwise it is wild.
     */
    private void initBabyFromParents(PetRabbitEntity parentA, PetRabbitEntity parentB) {
        this.personality = RabbitPersonality.forRabbitType(this.method_5864());
        if (parentA.tamed && parentB.tamed) {
            this.tamed = true;
            this.ownerUuid = decideBabyOwner(parentA, parentB);
            this.mode = PetMode.FOLLOW;
            this.removeTamedVanillaGoals();
            this.ensurePetName();
            this.applyEffectiveStats(true);
            this.method_5971();
            this.updateBunnyIndex();
            return;
        }
        this.tamed = false;
        this.ownerUuid = null;
        this.mode = PetMode.FREE;
    }

    /**
     * A shared owner wins. Otherwise the parent not in STAY passes on its owner: if A stays and B
     * follows, B's owner is used, falling back to A's when B has none. With no difference, A's
     * owner comes first.
     */
    private static UUID decideBabyOwner(PetRabbitEntity parentA, PetRabbitEntity parentB) {
        UUID ownerA = parentA.ownerUuid;
        UUID ownerB = parentB.ownerUuid;
        if (ownerA != null && ownerA.equals(ownerB)) return ownerA;
        boolean aStay = parentA.mode == PetMode.STAY;
        boolean bStay = parentB.mode == PetMode.STAY;
        if (aStay && !bStay) return ownerB != null ? ownerB : ownerA;
        if (!aStay && bStay) return ownerA != null ? ownerA : ownerB;
        return ownerA != null ? ownerA : ownerB;
    }

    /**
     * Shearing needs at least half the shedding interval to have passed. With a total of 12000 and
     * 7000 remaining it refuses; at 6000 remaining it succeeds. It drops fur, grants one point,
     * damages the shears and restarts the shedding timer.
     */
    private void tryShear(class_1657 player, class_1268 hand, class_1799 held) {
        class_1799 fur = this.furStackForType();
        if (fur.method_7960()) return;
        if (this.method_6109()) {
            player.method_7353(class_2561.method_43471("petrabbit.message.shear.too_young"), true);
            return;
        }
        this.ensureShedCooldown();
        int total = Math.max(1, this.shedTotalTicks);
        int remaining = Math.max(0, this.shedTicks);
        if (remaining > total / 2) {
            player.method_7353(class_2561.method_43471("petrabbit.message.shear.not_ready"), true);
            return;
        }

        this.dropFurStack(fur);
        this.method_5783(class_3417.field_14975, 1f, 1f);
        player.method_7259(class_3468.field_15372.method_14956(class_1802.field_8868));
        this.addStarbondPoints(STARBOND_ONE_POINT, player);
        if (!player.method_7337()) held.method_7956(1, player, livingEntity -> livingEntity.method_20236(hand));
        this.resetShedCooldown();
    }

    /**
     * Advances the action countdown first, then runs the idle logic of the current mode.
     */
    private void tickPetModeState() {
        this.tickActionState();
        if (this.mode == PetMode.STAY) {
            this.tickStayActions(1);
            return;
        }
        if (this.mode == PetMode.FREE) {
            this.tickFreeActions();
            return;
        }
        this.tickFollowActions(1);
    }

    /**
     * Pauses while method_6479 is true or during an escape's recovery window. Idle moments may
     * start a short wander (30% each time the 15–24-tick countdown ends); more than 45 stuck ticks
     * trigger recovery; and a random hop may occur every 40–59 ticks.
     */
    private void tickFreeMode() {
        if (this.method_6479()) return;
        if (this.freeFailedTargetTicks > 0 && --this.freeFailedTargetTicks <= 0) this.freeFailedTarget = null;

        if (this.freeRecoveryTicks > 0) {
            this.freeRecoveryTicks--;
            return;
        }

        if (this.method_5942().method_6357()) {
            this.freeStuckTicks = 0;
            this.freeCurrentTarget = null;
            if (--this.freeMoveCooldown <= 0) {
                this.freeMoveCooldown = 15 + this.method_6051().method_43048(10);
                if (this.method_6051().method_43057() < 0.3f) this.tryStartFreePath(false);
            }
        }
        else if (this.isFreeNavigationStuck()) {
            if (++this.freeStuckTicks > 45) this.recoverFreeNavigation();
        }
        else {
            this.freeStuckTicks = 0;
        }

        if (--this.freeJumpCooldown <= 0) {
            this.freeJumpCooldown = 40 + this.method_6051().method_43048(20);
            // A hop needs idle navigation, near-zero vertical speed, no liquid from method_5799,
            // and no action that blocks jumping, plus a 30% roll.
            if (this.method_5942().method_6357() && Math.abs(this.method_18798().field_1351) < 0.01 && !this.method_5799()
                && !this.blocksVoluntaryJump() && this.method_6051().method_43057() < 0.3f) {
                class_243 velocity = this.method_18798();
                this.method_6100(true);
                this.method_18800(velocity.field_1352, 0.42, velocity.field_1350);
            }
        }
    }

    /**
     * Stops navigation if any running goal is one of the removed wandering or fleeing goal types,
     * so a path those goals started does not keep moving a freshly tamed rabbit.
     */
    private void clearTamedFleeNavigation() {
        if (this.field_6201.method_35115().stream().anyMatch(goal -> goal.method_19056()
            && (goal.method_19058() instanceof class_1338 || goal.method_19058() instanceof class_1374 || goal.method_19058() instanceof class_1394))) {
            this.method_5942().method_6340();
        }
    }

    /**
     * Removes the superclass breeding, fleeing and wandering goals while keeping the pet versions
     * that subclass them.
     */
    private void removeTamedVanillaGoals() {
        this.field_6201.method_35113(goal -> (goal instanceof class_1341 && !(goal instanceof PetRabbitBreedGoal))
            || (goal instanceof class_1338 && !(goal instanceof WildFleeGoal))
            || goal instanceof class_1374
            || goal instanceof class_1394);
        this.clearTamedFleeNavigation();
    }

    /**
     * When an action ends, a STAY rabbit past the lay-down time keeps lying instead of finishing,
     * so the pose holds until it sleeps or gets a command.
     */
    private void tickActionState() {
        if (this.actionCooldownTicks > 0) this.actionCooldownTicks--;
        if (this.actionTicks > 0 && --this.actionTicks <= 0) {
            if (this.mode == PetMode.STAY && this.noCommandTicks >= this.stayLayTicks() && this.actionType == ACTION_LAY_DOWN) {
                this.actionTicks = 0;
                return;
            }
            this.finishAction();
        }
    }

    /**
     * Writes each tracked entry only when its value changed, avoiding redundant updates.
     */
    private void syncTrackedActionState() {
        if (!this.field_6011.method_12789(TRACKED_ACTION_TYPE).equals(this.actionType)) {
            this.field_6011.method_12778(TRACKED_ACTION_TYPE, this.actionType);
        }
        if (!this.field_6011.method_12789(TRACKED_ACTION_TICKS).equals(this.actionTicks)) {
            this.field_6011.method_12778(TRACKED_ACTION_TICKS, this.actionTicks);
        }
        if (!this.field_6011.method_12789(TRACKED_EAR_POSE).equals(this.earPose)) {
            this.field_6011.method_12778(TRACKED_EAR_POSE, this.earPose);
        }
        if (!this.field_6011.method_12789(TRACKED_SLEEPING).equals(this.sleeping)) {
            this.field_6011.method_12778(TRACKED_SLEEPING, this.sleeping);
        }
    }

    /**
     * Mirrors core state for the client. Untamed rabbits publish an empty pet name, so the client
     * falls back to the entity name.
     */
    private void syncTrackedCoreState() {
        this.setTracked(TRACKED_TAMED, this.tamed);
        this.setTracked(TRACKED_OWNER, this.ownerUuid == null ? "" : this.ownerUuid.toString());
        this.setTracked(TRACKED_PET_NAME, this.tamed ? this.ensurePetName() : "");
        this.setTracked(TRACKED_MODE, this.mode.ordinal());
        this.setTracked(TRACKED_PERSONALITY, this.ensurePersonality().ordinal());
        this.setTracked(TRACKED_STARBOND_POINTS, this.starbondPoints);
        this.setTracked(TRACKED_COMBAT, this.method_5968() != null || this.combatTicks > 0);
        this.setTracked(TRACKED_CAUTION_WARNING, !this.sleeping && this.ensurePersonality() == RabbitPersonality.CAUTIOUS && this.warningCooldown > this.cautiousWarningCooldownTicks() / 2);
        this.setTracked(TRACKED_MAGNIFIER, this.curiousMagnifierTicks > 0);
        this.setTracked(TRACKED_HAS_BACKPACK, this.hasBackpack());
        this.setTracked(TRACKED_PLAYER_HEAD, this.getArmor(0).method_31574(class_1802.field_8575));
        // Zero unless Brave Berserk protection is currently active.
        this.setTracked(TRACKED_BERSERK_TIER, this.isBraveBerserkProtected() ? this.braveBerserkTier : 0);
    }

    /**
     * Skips the write when the tracked value already equals the new one.
     */
    private <T> void setTracked(class_2940<T> key, T value) {
        if (!this.field_6011.method_12789(key).equals(value)) {
            this.field_6011.method_12778(key, value);
        }
    }

    /**
     * In FOLLOW the rabbit never sleeps or stays idle through movement. Any movement by rabbit or
     * owner cancels the action and its cooldown; ten still seconds start a follow-safe action with
     * a 30-s cooldown.
     */
    private void tickFollowActions(int tickDelta) {
        this.sleeping = false;
        this.sleepingInHutch = false;
        this.noCommandTicks = 0;
        if (this.method_6479()) {
            this.clearAction();
            this.followStillTicks = 0;
            return;
        }

        class_3222 owner = this.getActionOwner();
        if (owner == null) {
            this.clearAction();
            this.followStillTicks = 0;
            return;
        }
        if (this.updateFollowStillTicks(owner, tickDelta)) {
            this.clearAction();
            this.actionCooldownTicks = 0;
            return;
        }

        if (this.followStillTicks >= FOLLOW_STILL_TRIGGER_TICKS && this.actionType == ACTION_NONE && this.actionCooldownTicks <= 0) {
            this.startRandomAction(true);
            this.actionCooldownTicks = RANDOM_ACTION_COOLDOWN_TICKS;
        }
    }

    /**
     * Idle time decides the pose. From 2400 ticks it lies down and from 3600 it sleeps (4800 and
     * 7200 when cautious). Below that, it has a 10% chance per tick to start an action once the
     * 200–599-tick cooldown runs out.
     */
    private void tickStayActions(int tickDelta) {
        this.followStillTicks = 0;
        this.noCommandTicks = Math.max(0, this.noCommandTicks + tickDelta);

        int layTicks = this.stayLayTicks();
        int sleepTicks = this.ensurePersonality() == RabbitPersonality.CAUTIOUS ? CAUTIOUS_STAY_SLEEP_TICKS : STAY_SLEEP_TICKS;

        if (this.noCommandTicks >= sleepTicks) {
            if (!this.sleeping) {
                // The sleep transition plays only when the rabbit was not already asleep, so it
                // does not restart every tick.
                this.actionType = ACTION_SLEEP_TRANSITION;
                this.actionTicks = SLEEP_TRANSITION_TICKS;
            }
            this.sleeping = true;
            return;
        }

        if (this.noCommandTicks >= layTicks) {
            if (this.actionType != ACTION_LAY_DOWN) {
                this.actionType = ACTION_LAY_DOWN;
                this.actionTicks = actionDuration(ACTION_LAY_DOWN);
            }
            this.sleeping = false;
            return;
        }

        this.sleeping = false;
        this.sleepingInHutch = false;
        if (this.actionType == ACTION_NONE && this.actionCooldownTicks <= 0 && this.method_6051().method_43057() < 0.1f) {
            this.startRandomAction(false);
            this.actionCooldownTicks = 200 + this.method_6051().method_43048(400);
        }
    }

    private int stayLayTicks() {
        return this.ensurePersonality() == RabbitPersonality.CAUTIOUS ? CAUTIOUS_STAY_LAY_TICKS : STAY_LAY_TICKS;
    }

    /**
     * A rabbit asleep in its hutch is left alone. Otherwise it gets a 12% chance per tick of an
     * idle action once the 160–519-tick cooldown allows.
     */
    private void tickFreeActions() {
        if (this.sleepingInHutch) return;
        this.sleeping = false;
        this.followStillTicks = 0;
        this.noCommandTicks = 0;

        if (this.actionType == ACTION_NONE && this.actionCooldownTicks <= 0 && this.method_6051().method_43057() < 0.12f) {
            this.startRandomAction(false);
            this.actionCooldownTicks = 160 + this.method_6051().method_43048(360);
        }
    }

    /**
     * While the hutch conditions hold, the sleeping pose is re-applied. When they fail, the rabbit
     * is placed at the hutch exit facing the hutch's facing direction, healed to full and woken.
     */
    private void tickHutchWake() {
        if (!this.sleepingInHutch || !(this.method_37908() instanceof class_3218 serverWorld)) return;
        if (this.shouldUseHutchAtNight(serverWorld)) {
            class_2680 state = this.validBoundHutchState(serverWorld);
            if (state != null && this.hutchPos != null) {
                this.poseSleepingInHutch(state, BunnyHutchBlock.sleepPos(state, this.hutchPos), false);
            }
            return;
        }

        this.clearHutchOccupant(serverWorld);
        if (this.hutchPos != null && serverWorld.method_22340(this.hutchPos)) {
            class_2680 state = serverWorld.method_8320(this.hutchPos);
            if (state.method_27852(ModBlocks.BUNNY_HUTCH)) {
                class_243 exit = BunnyHutchBlock.exitPos(state, this.hutchPos);
                this.method_5859(exit.field_1352, exit.field_1351, exit.field_1350);
                this.method_36456(horizontalYaw(state.method_11654(BunnyHutchBlock.FACING)));
                this.method_5847(this.method_36454());
                this.field_6283 = this.method_36454();
            }
        }
        this.method_6033(this.method_6063());
        this.wakeUpOrClear();
    }

    /**
     * If the rabbit is inside any hutch interior within one block without sleeping there, it is
     * moved to that hutch's exit. The rabbit's own bound hutch is left alone at night in FREE
     * mode, so the hutch goal can settle it.
     */
    private void relocateRabbitMisplacedInHutch() {
        if (sleepingInHutch || !(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2338 rabbitPos = method_24515();
        for (class_2338 pos : class_2338.method_10097(rabbitPos.method_10069(-1, -1, -1), rabbitPos.method_10069(1, 1, 1))) {
            class_2680 state = serverWorld.method_8320(pos);
            if (!state.method_27852(ModBlocks.BUNNY_HUTCH) || !isInsideHutchInterior(pos)) {
                continue;
            }
            if (serverWorld.method_8321(pos) instanceof BunnyHutchBlockEntity hutch) {
                if (hutch.isBoundTo(method_5667()) && shouldUseHutchAtNight(serverWorld) && mode == PetMode.FREE && pos.equals(hutchPos)) {
                    return;
                }
                hutch.clearOccupant(method_5667());
            }
            class_243 exit = BunnyHutchBlock.exitPos(state, pos);
            method_5942().method_6340();
            method_5859(exit.field_1352, exit.field_1351, exit.field_1350);
            method_36456(horizontalYaw(state.method_11654(BunnyHutchBlock.FACING)));
            method_18799(class_243.field_1353);
            return;
        }
    }

    /**
     * Picks the nearest of the four neighbouring positions; entryPos is the fallback if the list
     * were empty.
     */
    private class_243 bestHutchApproach(class_2680 state, class_2338 pos) {
        class_243 best = class_243.method_24955(BunnyHutchBlock.entryPos(state, pos));
        double bestDistance = Double.MAX_VALUE;
        for (class_243 candidate : hutchApproachPoints(state, pos)) {
            double distance = method_19538().method_1025(candidate);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    // Front, both sides and back of the hutch, relative to its facing.
    private static class_243[] hutchApproachPoints(class_2680 state, class_2338 pos) {
        class_2350 facing = state.method_11654(BunnyHutchBlock.FACING);
        return new class_243[]{
                class_243.method_24955(pos.method_10093(facing)),
                class_243.method_24955(pos.method_10093(facing.method_10160())),
                class_243.method_24955(pos.method_10093(facing.method_10170())),
                class_243.method_24955(pos.method_10093(facing.method_10153()))
        };
    }

    /**
     * True only when comp_642 of the dimension type and method_23886 of the world both hold.
     */
    private boolean shouldUseHutchAtNight(class_3218 serverWorld) {
        return serverWorld.method_8597().comp_642() && serverWorld.method_23886();
    }

    /**
     * Returns the hutch state only if the binding names this dimension, the chunk is loaded, the
     * block is still a hutch, and its block entity is bound to this rabbit and not occupied by
     * another.
     */
    private class_2680 validBoundHutchState(class_3218 serverWorld) {
        if (hutchPos == null || hutchDimension == null || hutchDimension.isBlank()) {
            return null;
        }
        if (!serverWorld.method_27983().method_29177().toString().equals(hutchDimension)) {
            return null;
        }
        if (!serverWorld.method_22340(hutchPos)) {
            return null;
        }
        class_2680 state = serverWorld.method_8320(hutchPos);
        if (!state.method_27852(ModBlocks.BUNNY_HUTCH)) {
            return null;
        }
        if (serverWorld.method_8321(hutchPos) instanceof BunnyHutchBlockEntity hutch) {
            return hutch.isBoundTo(method_5667()) && !hutch.isOccupiedByOther(method_5667()) ? state : null;
        }
        return null;
    }

    /**
     * Measured from the hutch block centre against HUTCH_RETURN_RANGE_SQ (30 blocks).
     */
    private boolean isWithinHutchReturnRange() {
        if (hutchPos == null) {
            return false;
        }
        return method_5649(hutchPos.method_10263() + 0.5, hutchPos.method_10264() + 0.5, hutchPos.method_10260() + 0.5) <= HUTCH_RETURN_RANGE_SQ;
    }

    /**
     * Within 2 blocks of the hutch centre horizontally and 1.5 blocks vertically of its base.
     */
    private boolean isAtHutchEntryArea() {
        if (hutchPos == null) {
            return false;
        }
        double dx = method_23317() - (hutchPos.method_10263() + 0.5);
        double dz = method_23321() - (hutchPos.method_10260() + 0.5);
        return dx * dx + dz * dz <= HUTCH_ENTRY_RANGE_SQ && Math.abs(method_23318() - hutchPos.method_10264()) <= 1.5;
    }

    /**
     * Within 0.85 blocks of the given block's centre horizontally, and between 0.25 below and 1.4
     * above its base.
     */
    private boolean isInsideHutchInterior(class_2338 pos) {
        double dx = method_23317() - (pos.method_10263() + 0.5);
        double dz = method_23321() - (pos.method_10260() + 0.5);
        return dx * dx + dz * dz <= HUTCH_INTERIOR_RANGE_SQ && method_23318() >= pos.method_10264() - 0.25 && method_23318() <= pos.method_10264() + 1.4;
    }

    /**
     * Faces opposite the hutch's facing. The rabbit is only moved when it is more than 0.1 blocks
     * (squared 0.01) from the sleep spot or when forced; navigation and velocity are zeroed.
     */
    private void poseSleepingInHutch(class_2680 state, class_243 sleep, boolean forcePosition) {
        float yaw = horizontalYaw(state.method_11654(BunnyHutchBlock.FACING).method_10153());
        if (forcePosition || method_19538().method_1025(sleep) > 0.01) {
            method_5859(sleep.field_1352, sleep.field_1351, sleep.field_1350);
        }
        method_36456(yaw);
        method_5847(yaw);
        field_6283 = yaw;
        method_5942().method_6340();
        method_18799(class_243.field_1353);
    }

    /**
     * Maps four directions to 0, 90, 180 and 270 degrees; any other direction gives 0.
     */
    private static float horizontalYaw(class_2350 direction) {
        return switch (direction) {
            case field_11035 -> 0.0F;
            case field_11039 -> 90.0F;
            case field_11043 -> 180.0F;
            case field_11034 -> 270.0F;
            default -> 0.0F;
        };
    }

    /**
     * Only acts when the bound hutch's chunk is loaded and its block entity is a hutch;
     * clearOccupant receives this rabbit's UUID.
     */
    private void clearHutchOccupant(class_3218 serverWorld) {
        if (hutchPos != null && serverWorld.method_22340(hutchPos) && serverWorld.method_8321(hutchPos) instanceof BunnyHutchBlockEntity hutch) {
            hutch.clearOccupant(method_5667());
        }
    }

    /**
     * The owner must be online and in this same world, otherwise null.
     */
    private class_3222 getActionOwner() {
        if (!(method_37908() instanceof class_3218 serverWorld) || ownerUuid == null) {
            return null;
        }
        class_3222 owner = serverWorld.method_8503().method_3760().method_14602(ownerUuid);
        return owner == null || owner.method_37908() != serverWorld ? null : owner;
    }
    /**
     * The first call after a reset only records positions and returns false. Later calls return
     * true when either rabbit or owner moved more than 0.05 blocks (squared 0.0025) since the last
     * call, and otherwise add tickDelta to followStillTicks.
     */
    private boolean updateFollowStillTicks(class_3222 owner, int tickDelta) {
        if (!followSnapshotValid) {
            followSnapshotValid = true;
            lastActionRabbitX = method_23317();
            lastActionRabbitZ = method_23321();
            lastActionOwnerX = owner.method_23317();
            lastActionOwnerZ = owner.method_23321();
            followStillTicks = 0;
            return false;
        }
        boolean moved = distanceSqr2d(lastActionRabbitX, lastActionRabbitZ, method_23317(), method_23321()) > 0.0025
                || distanceSqr2d(lastActionOwnerX, lastActionOwnerZ, owner.method_23317(), owner.method_23321()) > 0.0025;
        lastActionRabbitX = method_23317();
        lastActionRabbitZ = method_23321();
        lastActionOwnerX = owner.method_23317();
        lastActionOwnerZ = owner.method_23321();
        if (moved) {
            followStillTicks = 0;
            return true;
        }
        followStillTicks = Math.max(0, followStillTicks + tickDelta);
        return false;
    }

    private static double distanceSqr2d(double ax, double az, double bx, double bz) {
        double dx = ax - bx;
        double dz = az - bz;
        return dx * dx + dz * dz;
    }

    /**
     * Follow-safe picks come from the first six actions (look left and right, groom, sleep,
     * corner, ear left); the full set adds ear right and both ears.
     */
    private void startRandomAction(boolean followSafeOnly) {
        int action = switch (method_6051().method_43048(followSafeOnly ? 6 : 8)) {
            case 0 -> ACTION_LOOK_LEFT;
            case 1 -> ACTION_LOOK_RIGHT;
            case 2 -> ACTION_GROOM;
            case 3 -> ACTION_SLEEP;
            case 4 -> ACTION_CORNER;
            case 5 -> ACTION_EAR_LEFT;
            case 6 -> ACTION_EAR_RIGHT;
            default -> ACTION_EAR_BOTH;
        };
        actionType = action;
        sleeping = false;
        sleepingInHutch = false;
        actionTicks = actionDuration(action);
        applyEarPoseAction(action);
    }

    /**
     * Action lengths in ticks; unlisted codes last 0 ticks.
     */
    private static int actionDuration(int action) {
        return switch (action) {
            case ACTION_LOOK_LEFT, ACTION_LOOK_RIGHT -> 36;
            case ACTION_GROOM -> 60;
            case ACTION_SLEEP -> 80;
            case ACTION_CORNER, ACTION_EAR_LEFT, ACTION_EAR_RIGHT, ACTION_EAR_BOTH -> 40;
            case ACTION_ENTER_HUTCH -> SLEEP_TRANSITION_TICKS;
            case ACTION_LEAVE_HUTCH -> WAKE_UP_TICKS;
            default -> 0;
        };
    }

    /**
     * Sets the ear pose for the corner and ear actions: corner → EAR_LEFT_UP, ear left →
     * EAR_RIGHT_UP, ear right → EAR_BOTH_UP, ear both → EAR_BOTH_DOWN. Other actions keep the
     * current pose.
     */
    private void applyEarPoseAction(int action) {
        switch (action) {
            case ACTION_CORNER -> earPose = EAR_LEFT_UP;
            case ACTION_EAR_LEFT -> earPose = EAR_RIGHT_UP;
            case ACTION_EAR_RIGHT -> earPose = EAR_BOTH_UP;
            case ACTION_EAR_BOTH -> earPose = EAR_BOTH_DOWN;
            default -> {
            }
        }
    }

    /**
     * Free-mode hops, follow hops, delivery hops, lunges and step assists all check this before
     * jumping.
     */
    private boolean blocksVoluntaryJump() {
        return sleeping
                || actionType == ACTION_LOOK_LEFT
                || actionType == ACTION_LOOK_RIGHT
                || actionType == ACTION_GROOM
                || actionType == ACTION_LEAVE_HUTCH
                || actionType == ACTION_ALERT;
    }

    /**
     * The end of the hutch entry animation keeps the rabbit asleep. A nap or any sleep goes
     * through the wake-up path; everything else just clears the action.
     */
    private void finishAction() {
        if (actionType == ACTION_ENTER_HUTCH && sleeping) {
            actionType = ACTION_NONE;
            actionTicks = 0;
            return;
        }
        if (actionType == ACTION_SLEEP || sleeping) {
            wakeUpOrClear();
            return;
        }
        actionType = ACTION_NONE;
        actionTicks = 0;
    }

    private void clearAction() {
        wakeUpOrClear();
    }

    /**
     * Any owner command resets idle timers, invalidates the follow snapshot, wakes the rabbit and
     * lets an idle action start at once.
     */
    public void noteCommand() {
        noCommandTicks = 0;
        followStillTicks = 0;
        followSnapshotValid = false;
        wakeUpOrClear();

        actionCooldownTicks = 0;
    }

    /**
     * Frees the hutch if the rabbit slept there. A wake-up already in progress is left to finish.
     * Sleeping rabbits start the 10-tick wake animation; anything else clears at once.
     */
    private void wakeUpOrClear() {
        if (sleepingInHutch && method_37908() instanceof class_3218 serverWorld) {
            clearHutchOccupant(serverWorld);
        }

        if (actionType == ACTION_LEAVE_HUTCH) {
            return;
        }
        if (sleeping || actionType == ACTION_SLEEP || actionType == ACTION_ENTER_HUTCH) {
            sleeping = false;
            sleepingInHutch = false;
            actionType = ACTION_LEAVE_HUTCH;
            actionTicks = WAKE_UP_TICKS;
        } else {
            sleeping = false;
            sleepingInHutch = false;
            actionType = ACTION_NONE;
            actionTicks = 0;
        }
    }

    /**
     * Does nothing unless the rabbit is asleep or entering sleep. Otherwise it starts the wake
     * animation and blocks idle actions for AUTO_SLEEP_DAMAGE_COOLDOWN ticks.
     */
    private boolean wakeFromDamage() {
        if (!sleeping && actionType != ACTION_SLEEP && actionType != ACTION_ENTER_HUTCH) {
            return false;
        }
        noCommandTicks = 0;
        if (method_37908() instanceof class_3218 serverWorld) {
            clearHutchOccupant(serverWorld);
        }
        sleeping = false;
        sleepingInHutch = false;
        actionType = ACTION_LEAVE_HUTCH;
        actionTicks = WAKE_UP_TICKS;
        actionCooldownTicks = AUTO_SLEEP_DAMAGE_COOLDOWN;
        return true;
    }

    /**
     * Runs when the free goal starts, so stale targets and timers from an earlier FREE period are
     * not reused.
     */
    private void resetFreeMovementState() {
        freeMoveCooldown = 15;
        freeJumpCooldown = 40;
        freeRecoveryTicks = 0;
        freeStuckTicks = 0;
        freeFailedTargetTicks = 0;
        freeCurrentTarget = null;
        freeFailedTarget = null;
        lastFreeX = method_23317();
        lastFreeZ = method_23321();
        method_5942().method_6340();
    }

    /**
     * Tries 8 wander or 15 escape candidates, skipping the recently failed target. Only paths for
     * which method_21655 is true are accepted, and they are walked at speed 0.65 for escapes and
     * 0.5 for wanders.
     */
    private boolean tryStartFreePath(boolean escape) {
        for (int i = 0; i < (escape ? 15 : 8); i++) {
            class_2338 target = escape ? chooseFreeEscapeCandidate(i) : chooseFreeWanderCandidate();
            if (target == null || isFailedFreeTarget(target)) {
                continue;
            }
            class_11 path = method_5942().method_6348(target, 1);
            if (path != null && path.method_21655()) {
                freeCurrentTarget = target;
                lastFreeX = method_23317();
                lastFreeZ = method_23321();
                freeStuckTicks = 0;
                method_5942().method_6334(path, escape ? 0.65 : 0.5);
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a point 1.5–4 blocks away within ±70° of the current heading, then looks for a
     * standable block near it.
     */
    private class_2338 chooseFreeWanderCandidate() {
        double dist = FREE_RANDOM_MIN_DIST + method_6051().method_43058() * FREE_RANDOM_RANDOM_DIST;
        double yaw = Math.toRadians(method_36454() + (method_6051().method_43057() - 0.5F) * 140.0F);
        double dx = -Math.sin(yaw) * dist;
        double dz = Math.cos(yaw) * dist;
        return findFreeWalkableNear(class_2338.method_49637(method_23317() + dx, method_23318(), method_23321() + dz));
    }

    /**
     * Directions are normalised before scaling. Candidate indices 0–4 sit 1.5 blocks out, 5–9 at
     * 2.5 and 10–14 at 3.5, going around the five directions each ring.
     */
    private class_2338 chooseFreeEscapeCandidate(int index) {
        double yaw = Math.toRadians(method_36454());
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        // Sideways, backwards and the two diagonals behind the rabbit.
        double[][] dirs = {
                {forwardZ, -forwardX},
                {-forwardZ, forwardX},
                {-forwardX, -forwardZ},
                {forwardZ - forwardX, -forwardX - forwardZ},
                {-forwardZ - forwardX, forwardX - forwardZ}
        };
        double[] dir = dirs[index % dirs.length];
        double len = Math.sqrt(dir[0] * dir[0] + dir[1] * dir[1]);
        if (len < 0.0001) {
            return null;
        }
        double dist = switch (index / dirs.length) {
            case 0 -> 1.5;
            case 1 -> 2.5;
            default -> 3.5;
        };
        return findFreeWalkableNear(class_2338.method_49637(method_23317() + dir[0] / len * dist, method_23318(), method_23321() + dir[1] / len * dist));
    }

    /**
     * Tries the base block, then offsets +1, 0, -1 and -2; the 0 offset re-tests the base.
     */
    private class_2338 findFreeWalkableNear(class_2338 base) {
        if (canFreeStandAt(base)) {
            return base;
        }
        for (int dy = 1; dy >= -2; dy--) {
            class_2338 shifted = base.method_10086(dy);
            if (canFreeStandAt(shifted)) {
                return shifted;
            }
        }
        return null;
    }

    /**
     * The block must pass method_31606 as false, hold no fluid, leave the block and the one above
     * with empty collision, and have a floor below that method_26206 accepts on its top face.
     */
    private boolean canFreeStandAt(class_2338 pos) {
        if (method_37908().method_31606(pos) || !method_37908().method_8316(pos).method_15769()) {
            return false;
        }
        if (!method_37908().method_8320(pos).method_26220(method_37908(), pos).method_1110()) {
            return false;
        }
        class_2338 above = pos.method_10084();
        if (!method_37908().method_8320(above).method_26220(method_37908(), above).method_1110()) {
            return false;
        }
        class_2338 below = pos.method_10074();
        return method_37908().method_8320(below).method_26206(method_37908(), below, class_2350.field_11036);
    }

    /**
     * Counts as stuck only while navigating on the ground and moving less than about 0.016 blocks
     * (squared 0.00025) since the last check.
     */
    private boolean isFreeNavigationStuck() {
        if (method_5942().method_6357() || !method_24828()) {
            lastFreeX = method_23317();
            lastFreeZ = method_23321();
            return false;
        }
        double dx = method_23317() - lastFreeX;
        double dz = method_23321() - lastFreeZ;
        lastFreeX = method_23317();
        lastFreeZ = method_23321();
        return dx * dx + dz * dz < 0.00025;
    }

    /**
     * Marks the current target as failed and, if an escape path exists, follows it for 12 ticks
     * before wandering resumes in 20–29 ticks. Without one it waits 30–49 ticks. Hops are held
     * back for at least 35 ticks either way.
     */
    private void recoverFreeNavigation() {
        method_5942().method_6340();
        rememberFailedFreeTarget(freeCurrentTarget);
        freeCurrentTarget = null;
        freeStuckTicks = 0;
        freeJumpCooldown = Math.max(freeJumpCooldown, 35);
        if (tryStartFreePath(true)) {
            freeRecoveryTicks = 12;
            freeMoveCooldown = 20 + method_6051().method_43048(10);
            return;
        }
        freeMoveCooldown = 30 + method_6051().method_43048(20);
    }

    /**
     * A failed target is avoided for 80 ticks, together with any candidate within 2 blocks of it
     * (squared 4).
     */
    private void rememberFailedFreeTarget(class_2338 pos) {
        if (pos == null) {
            return;
        }
        freeFailedTarget = pos;
        freeFailedTargetTicks = 80;
    }

    private boolean isFailedFreeTarget(class_2338 pos) {
        return freeFailedTarget != null && freeFailedTargetTicks > 0 && freeFailedTarget.method_10262(pos) <= 4.0;
    }

    /**
     * Drops the target if its block changed food type or the rabbit is more than 6 blocks away. It
     * repaths when idle, gives up after 24 stuck ticks, and eats when the countdown ends within
     * 1.5 blocks.
     */
    private void tickForageGoal() {
        if (forageTarget == null || !(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2680 state = serverWorld.method_8320(forageTarget);
        if (forageFoodType(state) != forageFoodType || method_5649(forageTarget.method_10263() + 0.5, forageTarget.method_10264(), forageTarget.method_10260() + 0.5) > 36.0) {
            clearForageTarget();
            return;
        }
        method_5988().method_20248(forageTarget.method_10263() + 0.5, forageTarget.method_10264(), forageTarget.method_10260() + 0.5);
        if (method_5649(forageTarget.method_10263() + 0.5, forageTarget.method_10264(), forageTarget.method_10260() + 0.5) > FORAGE_EAT_RANGE_SQ) {
            if (method_5942().method_6357()) {
                class_11 path = findForagePath(forageTarget);
                if (path == null) {
                    clearForageTarget();
                    return;
                }
                method_5942().method_6334(path, 1.0);
            }
            if (isForageNavigationStuck(24)) {
                method_5942().method_6340();
                clearForageTarget();
            }
            return;
        }
        method_5942().method_6340();
        if (--forageEatTimer > 0) {
            return;
        }
        serverWorld.method_8444(null, 2001, forageTarget, class_2248.method_9507(state));
        eatForageBlock(serverWorld, forageTarget, state);
        clearForageTarget();
    }

    /**
     * Scans an 11×5×11 box but keeps food within 5 blocks (squared 25), sorts by distance, and
     * takes the nearest of up to 96 that findForagePath can reach. Eat time is 30 ticks for types
     * 3 and up, 42 for crops.
     */
    private void findForageTarget() {
        if (!(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2338 center = method_24515();
        List<ForagePick> picks = new ArrayList<>();
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-5, -2, -5), center.method_10069(5, 2, 5))) {
            int type = forageFoodType(serverWorld.method_8320(pos));
            if (type <= 0) {
                continue;
            }
            double distance = method_5649(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
            if (distance <= 25.0) {
                picks.add(new ForagePick(pos.method_10062(), type, distance));
            }
        }
        picks.sort(Comparator.comparingDouble(ForagePick::distance));
        int limit = Math.min(96, picks.size());
        for (int i = 0; i < limit; i++) {
            ForagePick pick = picks.get(i);
            if (findForagePath(pick.pos()) == null) {
                continue;
            }
            forageTarget = pick.pos();
            forageFoodType = pick.type();
            forageEatTimer = pick.type() >= 3 ? 30 : 42;
            forageStuckTicks = 0;
            lastForageX = method_23317();
            lastForageZ = method_23321();
            return;
        }
    }

    /**
     * Prefers a path for which method_21655 is true to the food block, then to any of its four
     * horizontal neighbours. Failing both, it returns the first partial neighbour path, or null.
     */
    private class_11 findForagePath(class_2338 food) {
        class_11 direct = method_5942().method_6348(food, 1);
        if (direct != null && direct.method_21655()) {
            return direct;
        }

        class_11 partialApproach = null;
        for (class_2350 direction : class_2350.values()) {
            if (!direction.method_10166().method_10179()) {
                continue;
            }
            class_11 approach = method_5942().method_6348(food.method_10093(direction), 1);
            if (approach == null) {
                continue;
            }
            if (approach.method_21655()) {
                return approach;
            }
            if (partialApproach == null) {
                partialApproach = approach;
            }
        }
        return partialApproach;
    }

    /**
     * Food codes: 1 for class_2246.field_10609 at age 7 or more, 2 for class_2246.field_10293 at
     * age 1–6, 7 for alfalfa crop at age 2–6, 6 for wild alfalfa, 3 for the two listed blocks, 4
     * and 5 for the next two. 0 means not food.
     */
    private int forageFoodType(class_2680 state) {
        if (state.method_27852(class_2246.field_10609)) {
            return state.method_11654(class_2741.field_12550) >= 7 ? 1 : 0;
        }
        if (state.method_27852(class_2246.field_10293)) {
            int value = state.method_11654(class_2741.field_12550);
            return value > 0 && value < 7 ? 2 : 0;
        }
        if (state.method_27852(ModBlocks.ALFALFA_CROP)) {
            int value = state.method_11654(class_2302.field_10835);
            return value >= 2 && value < 7 ? ALFALFA_CROP_FOOD_TYPE : 0;
        }
        if (state.method_27852(ModBlocks.WILD_ALFALFA)) {
            return ALFALFA_BLOCK_FOOD_TYPE;
        }
        if (state.method_27852(class_2246.field_10479) || state.method_27852(class_2246.field_10214)) {
            return 3;
        }
        if (state.method_27852(class_2246.field_10182)) {
            return FERN_FOOD_TYPE;
        }
        return state.method_27852(class_2246.field_10428) ? DEAD_BUSH_FOOD_TYPE : 0;
    }

    /**
     * Crop foods lose one age step and heal 2. Every other food removes the block and heals 4
     * (wild alfalfa), 2 (code 4) or 1.
     */
    private void eatForageBlock(class_3218 serverWorld, class_2338 pos, class_2680 state) {
        if (forageFoodType == 1 || forageFoodType == 2) {
            decrementCropAge(serverWorld, pos, state, class_2741.field_12550);
            method_6025(2.0F);
            return;
        }
        if (forageFoodType == ALFALFA_CROP_FOOD_TYPE) {
            decrementCropAge(serverWorld, pos, state, class_2302.field_10835);
            method_6025(2.0F);
            return;
        }
        serverWorld.method_8650(pos, false);
        method_6025(forageFoodType == ALFALFA_BLOCK_FOOD_TYPE ? 4.0F : forageFoodType == FERN_FOOD_TYPE ? 2.0F : 1.0F);
    }

    /**
     * Age never drops below zero; flag 2 is passed to method_8652.
     */
    private void decrementCropAge(class_3218 serverWorld, class_2338 pos, class_2680 state, class_2758 property) {
        int value = state.method_11654(property);
        serverWorld.method_8652(pos, state.method_11657(property, Math.max(0, value - 1)), 2);
    }

    // Counts ticks spent navigating on the ground without horizontal progress.
    private boolean isForageNavigationStuck(int limit) {
        if (method_5942().method_6357() || !method_24828()) {
            forageStuckTicks = 0;
            lastForageX = method_23317();
            lastForageZ = method_23321();
            return false;
        }
        double dx = method_23317() - lastForageX;
        double dz = method_23321() - lastForageZ;
        lastForageX = method_23317();
        lastForageZ = method_23321();
        if (dx * dx + dz * dz > 0.00025) {
            forageStuckTicks = 0;
            return false;
        }
        return ++forageStuckTicks > limit;
    }

    private void clearForageTarget() {
        forageTarget = null;
        forageEatTimer = 0;
        forageFoodType = 0;
        forageStuckTicks = 0;
    }

    private boolean canFullHealthForage() {
        return isFullHealthForageEnabled();
    }

    /**
     * Ten attempts at random points within 2 blocks of the owner's feet. It stops at the first
     * that method_6082 accepts, and does nothing across worlds.
     */
    private void teleportNearOwner(class_3222 owner) {
        if (owner.method_37908() != method_37908()) return;
        class_243 ownerPos = owner.method_19538();
        for (int i = 0; i < 10; i++) {
            double dx = (method_6051().method_43057() - 0.5) * 4.0;
            double dz = (method_6051().method_43057() - 0.5) * 4.0;
            if (method_6082(ownerPos.field_1352 + dx, ownerPos.field_1351, ownerPos.field_1350 + dz, true)) break;
        }
    }

    /**
     * Brave armor-break cooldown only runs down while the rabbit is still brave.
     */
    private void tickCooldowns() {
        if (starbondAbilityCooldown > 0) starbondAbilityCooldown--;
        if (warningCooldown > 0) warningCooldown--;
        if (starbondBiomeCooldown > 0) starbondBiomeCooldown--;
        if (starbondLastAwardTick > 0) starbondLastAwardTick--;
        if (backpackFeedCooldown > 0) backpackFeedCooldown--;
        if (braveArmorBreakCooldown > 0 && ensurePersonality() == RabbitPersonality.BRAVE) braveArmorBreakCooldown--;
    }

    /**
     * The remembered combat target is forgotten the tick its memory reaches zero.
     */
    private void tickCombatCooldowns() {
        if (combatAttackCooldown > 0) combatAttackCooldown--;
        if (combatLungeCooldown > 0) combatLungeCooldown--;
        if (combatTargetMemoryTicks > 0 && --combatTargetMemoryTicks <= 0) combatTargetUuid = null;
    }

    /**
     * Needs a backpack, a feeding upgrade that BunnyArmorInventory accepts, missing health and an
     * expired cooldown. The first food slot that heals is used up by one item; if healing gains
     * nothing, the feed stops without using the item. A successful feed waits 60 ticks.
     */
    private void tickBackpackFeeding() {
        if (!hasBackpack() || backpackFeedCooldown > 0 || method_6032() >= method_6063() || !BunnyArmorInventory.isSophisticatedFeedingUpgrade(feedingUpgrade)) return;
        for (int i = 0; i < backpackItems.length; i++) {
            class_1799 stack = backpackItems[i];
            float healAmount = backpackFoodHealAmount(stack);
            if (healAmount <= 0.0F) continue;
            float before = method_6032();
            method_6025(healAmount);
            float gained = method_6032() - before;
            if (gained <= 0.0F) return;
            stack.method_7934(1);
            setBackpackItem(i, stack);
            backpackFeedCooldown = 60;
            recordHeal(gained, getOwner((class_3218) method_37908()));
            noteCommand();
            method_5783(class_3417.field_14693, 0.8F, 1.4F);
            spawnHearts();
            return;
        }
    }

    /**
     * Heal values per food: 4 for alfalfa, 2 for the two taming items, 1 for the two listed plant
     * blocks; 0 means not food.
     */
    private static float backpackFoodHealAmount(class_1799 stack) {
        if (stack.method_31574(ModItems.ALFALFA) || stack.method_31574(ModItems.WILD_ALFALFA)) return 4.0F;
        if (stack.method_31574(class_1802.field_8179) || stack.method_31574(class_1802.field_8491)) return 2.0F;
        if (stack.method_31574(class_2246.field_10479.method_8389()) || stack.method_31574(class_2246.field_10214.method_8389())) return 1.0F;
        return 0.0F;
    }

    /**
     * Cautious detection runs even while asleep or without an owner nearby. The gentle and lucky
     * auras need an awake rabbit and an owner alive in this world.
     */
    private void tickPersonalityEffects() {
        if (!(method_37908() instanceof class_3218 serverWorld) || ownerUuid == null) return;
        RabbitPersonality personality = ensurePersonality();
        class_3222 owner = getOwner(serverWorld);
        if (owner != null && (owner.method_37908() != serverWorld || !owner.method_5805())) owner = null;
        if (personality == RabbitPersonality.CAUTIOUS) {
            tickCautiousEffects(serverWorld, owner);
        }
        if (sleeping || owner == null) return;
        switch (personality) {
            case GENTLE -> tickGentleEffects(owner);
            case LUCKY -> tickLuckyEffects(owner);
            default -> {
            }
        }
    }

    /**
     * Inside the aura the owner gets a short effect every tick, plus a one-tick saturation-style
     * effect every interval. That interval is 120 ticks, shortened by level: 108 at level 4. Level
     * 10 extends regeneration to all friendly creatures in range.
     */
    private void tickGentleEffects(class_3222 owner) {
        double range = gentleAuraRange();
        if (method_5858(owner) > range * range) return;
        owner.method_6092(new class_1293(class_1294.field_5907, 40, 0, true, true));
        if (field_6012 % gentleSaturationIntervalTicks() == 0) {
            owner.method_6092(new class_1293(class_1294.field_5922, 1, 0, true, false));
            awardAbilityStarbond(STARBOND_TWO_TENTHS_POINT, owner);
        }
        if (getStarbondLevel() >= 10) applyGentleRegenToAllies(range);
    }

    private void applyGentleRegenToAllies(double range) {
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        List<class_1309> allies = serverWorld.method_8390(class_1309.class, method_5829().method_1014(range), entity -> entity.method_5805() && isPetRabbitFriendly(entity));
        for (class_1309 ally : allies) {
            ally.method_6092(new class_1293(class_1294.field_5924, 60, 0, true, true));
        }
    }

    /**
     * Refreshes an 80-tick effect on the owner while inside the lucky range; amplifier 1 from
     * level 6.
     */
    private void tickLuckyEffects(class_3222 owner) {
        double range = luckyAuraRange();
        if (method_5858(owner) > range * range) return;
        owner.method_6092(new class_1293(class_1294.field_5926, 80, luckyAmplifier(), false, true));
    }

    /**
     * Runs every 10 ticks. Hostiles wake a sleeping or lying rabbit. An owner within 10 blocks
     * gets level-gated buffs under the shown world condition. A warning needs hostiles, a nearby
     * owner and an expired cooldown, and it makes hostiles within twice the range glow.
     */
    private void tickCautiousEffects(class_3218 serverWorld, class_3222 owner) {
        if (field_6012 % 10 != 0) return;
        double detectRange = cautiousDetectRange();
        List<class_1308> hostiles = getHostilesInRange(serverWorld, detectRange);
        if (!hostiles.isEmpty() && (sleeping || actionType == ACTION_LAY_DOWN)) {
            wakeForCautiousThreat(serverWorld);
        }
        if (owner == null) return;
        boolean ownerNear = method_5858(owner) <= 100.0;
        if (ownerNear && (!serverWorld.method_8597().comp_642() || serverWorld.method_23886())) {
            if (getStarbondLevel() >= 5) owner.method_6092(new class_1293(class_1294.field_5904, 240, 0, false, true));
            if (getStarbondLevel() >= 8) owner.method_6092(new class_1293(class_1294.field_5913, 240, 0, false, true));
            if (getStarbondLevel() >= 10) owner.method_6092(new class_1293(class_1294.field_5925, 240, 0, false, true));
        }
        if (hostiles.isEmpty() || warningCooldown > 0 || !ownerNear) return;
        owner.method_6092(new class_1293(class_1294.field_5904, CAUTIOUS_EFFECT_TICKS, 0, false, true));
        for (class_1308 hostile : getHostilesInRange(serverWorld, detectRange * 2.0)) {
            hostile.method_6092(new class_1293(class_1294.field_5912, cautiousGlowTicks(), 0, false, true));
        }
        warningCooldown = cautiousWarningCooldownTicks();
        awardAbilityStarbond(STARBOND_THREE_TENTHS_POINT, owner);
    }

    /**
     * Unlike wakeFromDamage, this uses ACTION_WAKE_UP and always applies the 600-tick idle pause.
     */
    private void wakeForCautiousThreat(class_3218 serverWorld) {
        noCommandTicks = 0;
        clearHutchOccupant(serverWorld);
        sleepingInHutch = false;
        sleeping = false;
        actionType = ACTION_WAKE_UP;
        actionTicks = WAKE_UP_TICKS;
        actionCooldownTicks = 600;
    }

    private List<class_1308> getHostilesInRange(class_3218 serverWorld, double range) {
        return serverWorld.method_8390(class_1308.class, method_5829().method_1014(range), mob -> isHostileCombatTarget(mob));
    }

    /**
     * Players and pet rabbits are never targets, and friendly entities are skipped. Tamed animals
     * only count when targeting this rabbit or its owner. Creatures of category
     * class_1311.field_6302 or class_1588, anything targeting the rabbit or owner, and known
     * hostile mod entities count.
     */
    private boolean isHostileCombatTarget(class_1309 target) {
        if (target == null || !target.method_5805() || target == this) return false;
        if (target instanceof class_1657 || target instanceof PetRabbitEntity) return false;
        if (isFriendlyCombatTarget(target)) return false;
        if (target instanceof class_1321 tameable && tameable.method_6181()) {
            class_1297 tameableTarget = tameable.method_5968();
            return tameableTarget == this || (tameableTarget instanceof class_1657 player && isOwner(player));
        }
        if (target.method_5864().method_5891() == class_1311.field_6302 || target instanceof class_1588) return true;
        class_1297 mobTarget = target instanceof class_1308 mob ? mob.method_5968() : null;
        if (mobTarget == this) return true;
        if (mobTarget instanceof class_1657 player && isOwner(player)) return true;
        return CombatTargeting.isKnownHostileModEntity(target);
    }

    private boolean isFriendlyCombatTarget(class_1309 target) {
        return isPetRabbitFriendly(target);
    }

    /**
     * The cooldown only counts down on ticks where every other condition holds, so time spent
     * asleep or in combat does not bring the next attempt closer.
     */
    private boolean canRunLazyCropGoal() {
        if (!(method_37908() instanceof class_3218 serverWorld)) return false;
        if (isUsingToilet() || ensurePersonality() != RabbitPersonality.LAZY || !canBoostCrops() || mode == PetMode.STAY || sleeping || method_6479() || method_5968() != null || method_6065() != null) return false;
        lazyCropCooldown--;
        if (lazyCropCooldown > 0) return false;
        lazyCropCooldown = LAZY_CROP_INTERVAL_TICKS;
        return activeLazyRankInChunk(serverWorld) <= LAZY_CROP_MAX_PER_CHUNK;
    }

    /**
     * One or two tries per run; each picks the nearest growable and succeeds with the level's
     * chance. Any growth gives the owner 0.5 points.
     */
    private void runLazyCropGoal() {
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        class_3222 owner = getOwner(serverWorld);
        if (ensurePersonality() != RabbitPersonality.LAZY || !canBoostCrops() || mode == PetMode.STAY || sleeping || method_6479() || method_5968() != null) return;
        boolean grew = false;
        int tries = 1 + method_6051().method_43048(2);
        for (int i = 0; i < tries; i++) {
            class_2338 pos = randomGrowable(serverWorld);
            if (pos != null && method_6051().method_43057() < lazyCropSuccessChance() && grow(serverWorld, pos)) grew = true;
        }
        if (grew) addStarbondPoints(STARBOND_LAZY_ABILITY_POINT, owner);
    }

    // Nearest useful growable in range; a minor growable only when no useful one is found.
    private class_2338 randomGrowable(class_3218 serverWorld) {
        class_2338 center = method_24515();
        class_2338 growable = null;
        double growableDistance = Double.MAX_VALUE;
        double minorGrowableDistance = Double.MAX_VALUE;
        int range = lazyCropRange();
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-range, -2, -range), center.method_10069(range, 2, range))) {
            class_2680 state = serverWorld.method_8320(pos);
            if (!(state.method_26204() instanceof class_2256 fertilizable) || !fertilizable.method_9651(serverWorld, pos, state, false)) continue;
            double distance = method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            // Once a useful growable has been found, minor ones are no longer considered, even if
            // closer.
            if (isUsefulGrowable(state) && distance < growableDistance) {
                growableDistance = distance;
                growable = pos.method_10062();
            } else if (growable == null && isMinorGrowable(state) && distance < minorGrowableDistance) {
                minorGrowableDistance = distance;
                growable = pos.method_10062();
            }
        }
        return growable;
    }

    /**
     * Uses the block's own growth check and growth call, so the result follows that block's rules.
     */
    private boolean grow(class_3218 serverWorld, class_2338 pos) {
        class_2680 state = serverWorld.method_8320(pos);
        if (!(state.method_26204() instanceof class_2256 fertilizable)) return false;
        if (!fertilizable.method_9650(serverWorld, serverWorld.field_9229, pos, state)) return false;
        fertilizable.method_9652(serverWorld, serverWorld.field_9229, pos, state);
        // bone meal effect
        serverWorld.method_20290(1505, pos, 0);
        return true;
    }

    private static boolean isUsefulGrowable(class_2680 state) {
        return state.method_26164(class_3481.field_20341) || state.method_26164(class_3481.field_15462) || state.method_27852(class_2246.field_9984) || state.method_27852(class_2246.field_10168) || state.method_27852(class_2246.field_10302) || state.method_27852(class_2246.field_9974) || state.method_27852(class_2246.field_16999);
    }

    /**
     * Any fertilizable block other than these four counts as minor.
     */
    private static boolean isMinorGrowable(class_2680 state) {
        return !state.method_27852(class_2246.field_10479) && !state.method_27852(class_2246.field_10214) && !state.method_27852(class_2246.field_10112) && !state.method_27852(class_2246.field_10313);
    }

    // Rank of this rabbit among the active lazy rabbits in its chunk, ordered by UUID.
    private int activeLazyRankInChunk(class_3218 serverWorld) {
        // Counts tamed, active, crop-boosting lazy rabbits in this chunk whose UUID sorts at or
        // below this one, including itself. The lowest UUID gets rank 1, so a chunk with four such
        // rabbits lets the two lowest grow crops.
        int chunkX = method_31476().field_9181;
        int chunkZ = method_31476().field_9180;
        class_238 box = new class_238(chunkX << 4, serverWorld.method_31607(), chunkZ << 4, (chunkX << 4) + 16, serverWorld.method_31600(), (chunkZ << 4) + 16);
        int rank = 0;
        UUID self = method_5667();
        List<PetRabbitEntity> rabbits = serverWorld.method_8390(PetRabbitEntity.class, box, entity -> true);
        for (PetRabbitEntity rabbit : rabbits) {
            if (rabbit.isPetRabbitTamed() && rabbit.getPersonality() == RabbitPersonality.LAZY && rabbit.canBoostCrops() && rabbit.getPetMode() != PetMode.STAY && !rabbit.isPetRabbitSleeping()) {
                if (rabbit.method_5667().compareTo(self) <= 0) rank++;
            }
        }
        return rank;
    }

    /**
     * Counts only while the owner is online in this world within 16 blocks; an absent owner pauses
     * the counter without resetting it.
     */
    private void tickStarbondCompanion() {
        if (ownerUuid == null || !(method_37908() instanceof class_3218 serverWorld)) return;
        class_3222 owner = serverWorld.method_8503().method_3760().method_14602(ownerUuid);
        if (owner == null || owner.method_37908() != serverWorld) return;
        if (method_5858(owner) > 256.0) return;
        starbondCompanionTicks++;
        if (starbondCompanionTicks >= STARBOND_COMPANION_TICKS) {
            starbondCompanionTicks = 0;
            addStarbondPoints(STARBOND_ONE_POINT, owner);
        }
    }

    /**
     * The first dimension seen is recorded without a reward; each later new dimension gives 10
     * points. In FOLLOW, every 100 ticks with the owner within 16 blocks, a new biome gives 3
     * points.
     */
    private void tickStarbondExploration() {
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        String dimension = serverWorld.method_27983().method_29177().toString();
        if (starbondVisitedDimensions == null || starbondVisitedDimensions.isBlank()) {
            starbondVisitedDimensions = dimension;
        } else if (!hasSeen(starbondVisitedDimensions, dimension)) {
            starbondVisitedDimensions = addSeen(starbondVisitedDimensions, dimension);
            addStarbondPoints(STARBOND_TEN_POINTS, getOwner(serverWorld));
        }
        if (mode != PetMode.FOLLOW || starbondBiomeCooldown > 0) return;
        class_3222 owner = getOwner(serverWorld);
        if (owner == null || method_5858(owner) > 256.0) return;
        starbondBiomeCooldown = STARBOND_BIOME_CHECK_TICKS;
        String biome = biomeKey(serverWorld);
        if (biome != null && !hasSeen(starbondVisitedBiomes, biome)) {
            starbondVisitedBiomes = addSeen(starbondVisitedBiomes, biome);
            addStarbondPoints(STARBOND_THREE_POINTS, owner);
        }
    }

    /**
     * Order matters: a pending delivery takes over the whole tick, then the cache and magnifier
     * update. Dig cooldowns advance only when not paused, and a new dig or archeology attempt
     * needs FOLLOW or FREE and no current action.
     */
    private void tickCuriousTreasure() {
        if (ensurePersonality() != RabbitPersonality.CURIOUS) return;
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        class_3222 owner = getOwner(serverWorld);
        if (owner == null || owner.method_37908() != serverWorld) return;
        if (tickCuriousDelivery(serverWorld, owner)) return;
        tickCuriousSuspiciousCache(serverWorld);
        if (curiousMagnifierTicks > 0) curiousMagnifierTicks--;
        // The periodic scan turns the magnifier on or off and plays a look-around while something
        // suspicious is within 8 blocks.
        if (field_6012 % CURIOUS_SCAN_INTERVAL_TICKS == 0) {
            class_2338 detected = nearestSuspiciousBlock(serverWorld, CURIOUS_DETECT_RANGE);
            curiousMagnifierTicks = detected == null ? 0 : CURIOUS_MAGNIFIER_TICKS;
            if (detected != null) {
                method_5988().method_20248(detected.method_10263() + 0.5, detected.method_10264() + 0.5, detected.method_10260() + 0.5);
                actionType = ACTION_LOOK_AROUND;
                actionTicks = Math.min(200, 60);
            }
        }
        // Archeology is tried before a dimension dig; on a tick where archeology acts, no treasure
        // is dug.
        boolean paused = isCuriousPaused(owner);
        if (!paused) tickCuriousDimensionCooldown(serverWorld);
        if (curiousArcheologyCooldown > 0) curiousArcheologyCooldown--;
        if (paused || mode == PetMode.STAY || actionType != ACTION_NONE) return;
        if (isAutoArcheologyEnabled() && curiousArcheologyCooldown <= 0 && tryCuriousArcheology(serverWorld, owner)) return;
        if (serverWorld.method_27983() == class_1937.field_25180) {
            if (curiousNetherTreasureCooldown <= 0 && digCuriousTreasure(serverWorld, owner, DimensionTreasure.NETHER)) {
                curiousNetherTreasureCooldown = scaledCuriousTreasureCooldown(CURIOUS_NETHER_TREASURE_TICKS);
            }
        } else if (serverWorld.method_27983() == class_1937.field_25181) {
            if (curiousEndTreasureCooldown <= 0 && digCuriousTreasure(serverWorld, owner, DimensionTreasure.END)) {
                curiousEndTreasureCooldown = scaledCuriousTreasureCooldown(CURIOUS_END_TREASURE_TICKS);
            }
        } else {
            if (curiousOverworldTreasureCooldown <= 0 && digCuriousTreasure(serverWorld, owner, DimensionTreasure.OVERWORLD)) {
                curiousOverworldTreasureCooldown = scaledCuriousTreasureCooldown(CURIOUS_OVERWORLD_TREASURE_TICKS);
            }
        }
    }

    /**
     * Paused while hurt (method_6065 or field_6235), fighting, asleep, when method_6479 is true,
     * or in FOLLOW while the owner's method_5624 is true.
     */
    private boolean isCuriousPaused(class_3222 owner) {
        if (method_6065() != null || method_5968() != null || field_6235 > 0) return true;
        if (mode == PetMode.FOLLOW && owner.method_5624()) return true;
        return sleeping || method_6479();
    }

    private void tickCuriousDimensionCooldown(class_3218 serverWorld) {
        if (serverWorld.method_27983() == class_1937.field_25180) {
            if (curiousNetherTreasureCooldown > 0) curiousNetherTreasureCooldown--;
        } else if (serverWorld.method_27983() == class_1937.field_25181) {
            if (curiousEndTreasureCooldown > 0) curiousEndTreasureCooldown--;
        } else {
            if (curiousOverworldTreasureCooldown > 0) curiousOverworldTreasureCooldown--;
        }
    }

    /**
     * Called on taming, so a new curious rabbit does not dig immediately.
     */
    private void startCuriousTreasureCooldowns() {
        curiousOverworldTreasureCooldown = scaledCuriousTreasureCooldown(CURIOUS_OVERWORLD_TREASURE_TICKS);
        curiousNetherTreasureCooldown = scaledCuriousTreasureCooldown(CURIOUS_NETHER_TREASURE_TICKS);
        curiousEndTreasureCooldown = scaledCuriousTreasureCooldown(CURIOUS_END_TREASURE_TICKS);
    }

    /**
     * Never below 20 ticks; the base is scaled by the level's multiplier and rounded.
     */
    private int scaledCuriousTreasureCooldown(int baseTicks) {
        return Math.max(20, (int)Math.round(baseTicks * at(CURIOUS_TREASURE_CD_MULT, getStarbondLevel())));
    }

    /**
     * Always reports success, so the caller always starts the cooldown. The item is dropped or
     * queued for delivery, and one point is granted.
     */
    private boolean digCuriousTreasure(class_3218 serverWorld, class_3222 owner, DimensionTreasure dimension) {
        beginCuriousDig();
        class_1799 treasure = rollCuriousTreasure(dimension, owner);
        if (shouldDropCuriousTreasure()) {
            dropTreasureAtRabbit(serverWorld, treasure);
        } else {
            queueCuriousDelivery(treasure, false);
        }
        addStarbondPoints(STARBOND_ONE_POINT, owner);
        spawnCuriousDust(serverWorld, method_24515().method_10074());
        method_5783(class_3417.field_15211, 0.8f, 1.3f);
        return true;
    }

    /**
     * A lucky roll needs the owner within 12 blocks to have effect class_1294.field_5926. It
     * rewards nearby lucky rabbits, then takes a separate table 20% of the time, or else shifts
     * the normal roll up by 80 (capped at 999) toward the rarer results.
     */
    private class_1799 rollCuriousTreasure(DimensionTreasure dimension, class_3222 owner) {
        final boolean lucky = owner != null
                && owner.method_6059(class_1294.field_5926)
                && method_5858(owner) <= 144;
        int roll = method_6051().method_43048(1000);
        if (lucky) awardNearbyLuckyBunnies(owner);
        // Lucky Bunny passive: 20% chance for a separate high-tier roll
        if (lucky && method_6051().method_43048(100) < 20) {
            return rollLuckyCuriousTreasure(dimension, method_6051().method_43048(1000));
        }
        if (lucky) roll = Math.min(999, roll + 80);
        return switch (dimension) {
            case NETHER -> rollNetherCuriousTreasure(roll);
            case END -> rollEndCuriousTreasure(roll);
            default -> rollOverworldCuriousTreasure(roll);
        };
    }

    /**
     * Rewards every living, tamed lucky rabbit of this owner within 12 blocks of the owner, each
     * through its own ability cooldown.
     */
    private void awardNearbyLuckyBunnies(class_3222 owner) {
        if (!(method_37908() instanceof class_3218 serverWorld)) return;
        for (PetRabbitEntity rabbit : serverWorld.method_8390(PetRabbitEntity.class, owner.method_5829().method_1014(12.0),
                e -> e.method_5805() && e.isPetRabbitTamed()
                        && e.getPersonality() == RabbitPersonality.LUCKY && e.isOwner(owner))) {
            rabbit.awardAbilityStarbond(STARBOND_HALF_POINT, owner);
        }
    }

    /**
     * Bands of a 0..999 roll; for example, an overworld lucky roll of 500 falls in 480–649 and
     * gives 2–4 of item class_1802.field_8687.
     */
    private class_1799 rollLuckyCuriousTreasure(DimensionTreasure dimension, int roll) {
        return switch (dimension) {
            case NETHER -> roll < 220 ? stack(class_1802.field_8155, 6, 12)
                    : roll < 400 ? stack(class_1802.field_8695, 2, 4)
                    : roll < 560 ? stack(class_1802.field_8894, 1, 2)
                    : roll < 700 ? stack(class_1802.field_22421, 1, 2)
                    : roll < 850 ? new class_1799(class_1802.field_8070)
                    : roll < 980 ? stack(class_1802.field_8790, 4, 8) : new class_1799(class_1802.field_22021);
            case END -> roll < 220 ? stack(class_1802.field_8634, 2, 4)
                    : roll < 380 ? stack(class_1802.field_8287, 2, 5)
                    : roll < 550 ? stack(class_1802.field_8233, 5, 10)
                    : roll < 710 ? stack(class_1802.field_8056, 2, 4)
                    : roll < 870 ? new class_1799(class_1802.field_8477)
                    : roll < 990 ? new class_1799(class_1802.field_8815) : new class_1799(class_1802.field_8137);
            default -> roll < 180 ? stack(class_1802.field_8071, 1, 2)
                    : roll < 340 ? new class_1799(class_1802.field_8448)
                    : roll < 480 ? new class_1799(class_1802.field_8175)
                    : roll < 650 ? stack(class_1802.field_8687, 2, 4)
                    : roll < 800 ? stack(class_1802.field_8695, 2, 3)
                    : roll < 930 ? new class_1799(class_1802.field_8477) : new class_1799(class_1802.field_8598);
        };
    }

    /**
     * Bands of a 0..999 roll: 0–149 (15%) is the first result, and only 998–999 (0.2%) reach the
     * last.
     */
    private class_1799 rollOverworldCuriousTreasure(int roll) {
        if (roll < 150) return stack(class_1802.field_8317, 1, 3);
        if (roll < 270) return stack(class_1802.field_8179, 1, 2);
        if (roll < 370) return stack(class_1802.field_8567, 1, 2);
        if (roll < 450) return stack(class_1802.field_8491, 1, 2);
        if (roll < 530) return stack(class_1802.field_8324, 1, 2);
        if (roll < 610) return stack(class_1802.field_8713, 1, 3);
        if (roll < 750) return stack(class_1802.field_8675, 2, 5);
        if (roll < 850) return stack(class_1802.field_8397, 1, 4);
        if (roll < 910) return new class_1799(class_1802.field_8620);
        if (roll < 950) return new class_1799(class_1802.field_8695);
        if (roll < 990) return new class_1799(class_1802.field_8687);
        if (roll < 998) return new class_1799(class_1802.field_8687, 2);
        return new class_1799(class_1802.field_8598);
    }

    private class_1799 rollNetherCuriousTreasure(int roll) {
        if (roll < 200) return stack(class_1802.field_8155, 2, 6);
        if (roll < 380) return stack(class_1802.field_8397, 2, 6);
        if (roll < 500) return stack(class_1802.field_8601, 1, 3);
        if (roll < 600) return stack(class_1802.field_8183, 1, 2);
        if (roll < 680) return new class_1799(class_1802.field_8135);
        if (roll < 760) return stack(class_1802.field_8729, 2, 4);
        if (roll < 820) return stack(class_1802.field_8067, 2, 4);
        if (roll < 870) return stack(class_1802.field_23843, 4, 8);
        if (roll < 920) return new class_1799(class_1802.field_8695);
        if (roll < 950) return new class_1799(class_1802.field_8070);
        if (roll < 970) return new class_1799(class_1802.field_22421);
        if (roll < 990) return stack(class_1802.field_8790, 2, 4);
        return new class_1799(class_1802.field_22021);
    }

    private class_1799 rollEndCuriousTreasure(int roll) {
        if (roll < 200) return stack(class_1802.field_8634, 1, 2);
        if (roll < 380) return stack(class_1802.field_8233, 2, 5);
        if (roll < 500) return stack(class_1802.field_8882, 1, 3);
        if (roll < 620) return stack(class_1802.field_20399, 4, 8);
        if (roll < 710) return stack(class_1802.field_20393, 2, 4);
        if (roll < 790) return stack(class_1802.field_8287, 1, 2);
        if (roll < 850) return new class_1799(class_1802.field_8614);
        if (roll < 900) return new class_1799(class_1802.field_8815);
        if (roll < 940) return new class_1799(class_1802.field_8477);
        if (roll < 970) return new class_1799(class_1802.field_8687);
        if (roll < 990) return stack(class_1802.field_8056, 1, 2);
        if (roll < 998) return new class_1799(class_1802.field_22021);
        return new class_1799(class_1802.field_8137);
    }

    /**
     * Count is uniform between min and max inclusive: min 2, max 5 gives 2 + nextInt(4).
     */
    private class_1799 stack(class_1792 item, int min, int max) {
        return new class_1799(item, min + method_6051().method_43048(max - min + 1));
    }

    /**
     * Spawns the item 0.25 blocks up with a small random sideways push and a 10-tick pickup delay.
     */
    private void dropTreasureAtRabbit(class_3218 serverWorld, class_1799 stack) {
        if (stack.method_7960()) return;
        class_1542 item = new class_1542(serverWorld, method_23317(), method_23318() + 0.25, method_23321(), stack.method_7972());
        item.method_18800((method_6051().method_43058() - 0.5) * 0.08, 0.12, (method_6051().method_43058() - 0.5) * 0.08);
        item.method_6982(10);
        serverWorld.method_8649(item);
    }

    /**
     * The owner must be within 16 blocks. Beyond 1.5 blocks of the block the rabbit walks toward
     * it, clearing soft blocks on the way. At the block it brushes ten times, collects only items
     * that appeared during brushing, and drops or queues them. The result is true whenever a block
     * exists, so the dig that tick is skipped.
     */
    private boolean tryCuriousArcheology(class_3218 serverWorld, class_3222 owner) {
        if (method_5858(owner) > 256) return false;
        class_2338 target = nearestSuspiciousBlock(serverWorld);
        if (target == null) return false;

        if (method_5649(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5) > 2.25) {
            method_5942().method_6337(target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, getConfiguredSpeed());
            method_5988().method_20248(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5);
            breakCuriousSoftPath(serverWorld, target);
            return true;
        }

        method_5942().method_6340();
        method_5988().method_20248(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5);
        beginCuriousDig();
        if (serverWorld.method_8321(target) instanceof class_8174 brushable) {
            List<class_1542> before = nearbyItems(serverWorld, target);
            // Ten brush calls with tick values 10 apart, so brushing completes within this one
            // tick.
            for (int i = 0; i < 10; i++) brushable.method_49215(serverWorld.method_8510() + i * 10L, owner, class_2350.field_11036);
            boolean found = false;
            for (class_1542 item : nearbyItems(serverWorld, target)) {
                if (!before.contains(item) && !item.method_31481()) {
                    if (shouldDropCuriousTreasure()) {
                        dropTreasureAtRabbit(serverWorld, item.method_6983().method_7972());
                        curiousArcheologyCooldown = scaledCuriousArcheologyCooldown();
                    } else {
                        queueCuriousDelivery(item.method_6983().method_7972(), true);
                    }
                    item.method_31472();
                    found = true;
                }
            }
            if (found) addStarbondPoints(STARBOND_ONE_POINT, owner);
            spawnCuriousDust(serverWorld, target);
            method_5783(class_3417.field_43158, 0.8f, 1.2f);
            return true;
        }
        return true;
    }

    /**
     * Returns true while it controls the rabbit. It holds still during the dig pose, walks and
     * hops toward an owner beyond the handoff range, and tosses the item once close. An owner
     * farther than 12 blocks pauses the delivery without cancelling it.
     */
    private boolean tickCuriousDelivery(class_3218 serverWorld, class_3222 owner) {
        if (curiousPendingDelivery.method_7960()) {
            curiousPendingDeliveryArcheology = false;
            return false;
        }
        if (actionType == ACTION_DIG && actionTicks > CURIOUS_DELIVERY_DIG_HOLD_TICKS) {
            method_5942().method_6340();
            return true;
        }
        clearCuriousDig();
        if (method_5858(owner) > 144) {
            method_5942().method_6340();
            return false;
        }
        method_5988().method_6226(owner, 25.0f, 25.0f);
        double handoffRange = curiousDeliveryHandoffRange();
        if (method_5858(owner) > handoffRange * handoffRange) {
            method_5942().method_6335(owner, 2.8);
            if (method_24828() && Math.abs(method_18798().field_1351) < 0.01 && field_6012 % 7 == 0 && !blocksVoluntaryJump()) {
                class_243 toOwner = owner.method_19538().method_1020(method_19538()).method_1029();
                method_6100(true);
                method_18800(toOwner.field_1352 * 0.38, 0.46, toOwner.field_1350 * 0.38);
            }
            return true;
        }
        method_5942().method_6340();
        method_5783(class_3417.field_15197, 0.8f, 1.2f);
        tossCuriousDeliveryToOwner(serverWorld, owner, curiousPendingDelivery);
        if (curiousPendingDeliveryArcheology) curiousArcheologyCooldown = scaledCuriousArcheologyCooldown();
        clearCuriousDelivery();
        clearCuriousDig();
        return true;
    }

    /**
     * The first item becomes the pending delivery. Later items merge only with an equal item while
     * there is room; any remainder drops at the rabbit. A merge keeps the archeology flag if
     * either part had it.
     */
    private void queueCuriousDelivery(class_1799 stack, boolean archeology) {
        if (stack.method_7960()) return;
        if (curiousPendingDelivery.method_7960()) {
            curiousPendingDelivery = stack.method_7972();
            curiousPendingDeliveryArcheology = archeology;
            return;
        }
        class_1799 remainder = stack.method_7972();
        // Merges only with an equal item and only while the pending stack has room left. Whatever
        // does not fit is dropped at the rabbit.
        if (class_1799.method_31577(curiousPendingDelivery, stack)) {
            int room = curiousPendingDelivery.method_7914() - curiousPendingDelivery.method_7947();
            if (room > 0) {
                int moved = Math.min(room, stack.method_7947());
                class_1799 merged = curiousPendingDelivery.method_7972();
                merged.method_7933(moved);
                curiousPendingDelivery = merged;
                remainder.method_7934(moved);
                curiousPendingDeliveryArcheology = curiousPendingDeliveryArcheology || archeology;
            }
        }
        if (!remainder.method_7960() && method_37908() instanceof class_3218 serverWorld) {
            dropTreasureAtRabbit(serverWorld, remainder);
        }
    }

    private void clearCuriousDelivery() {
        curiousPendingDelivery = class_1799.field_8037;
        curiousPendingDeliveryArcheology = false;
    }

    /**
     * Launches the item from 0.7 of the rabbit's height toward a point 0.8 above the owner's feet
     * at speed 0.25 plus 0.12 lift, with an 8-tick pickup delay.
     */
    private void tossCuriousDeliveryToOwner(class_3218 serverWorld, class_3222 owner, class_1799 stack) {
        if (stack.method_7960()) return;
        class_1542 item = new class_1542(serverWorld, method_23317(),
                method_23318() + method_17682() * 0.70,
                method_23321(), stack.method_7972());
        class_243 direction = owner.method_19538().method_1031(0.0, 0.8, 0.0)
                .method_1020(item.method_19538());
        item.method_18799(direction.method_1029().method_1021(0.25).method_1031(0.0, 0.12, 0.0));
        item.method_6982(8);
        serverWorld.method_8649(item);
    }

    private double curiousDeliveryHandoffRange() {
        return at(CURIOUS_HANDOFF_RANGE, getStarbondLevel());
    }

    private int scaledCuriousArcheologyCooldown() {
        return at(CURIOUS_ARCHEOLOGY_SECONDS, getStarbondLevel()) * 20;
    }

    private class_2338 nearestSuspiciousBlock(class_3218 serverWorld) {
        return nearestSuspiciousBlock(serverWorld, CURIOUS_ARCHEOLOGY_RANGE);
    }

    /**
     * Reuses the cached block while it is fresh, within range and still suspicious. Otherwise it
     * scans a box of the given radius and ±3 blocks high, caching the nearest hit for
     * SUSPICIOUS_CACHE_DURATION ticks.
     */
    private class_2338 nearestSuspiciousBlock(class_3218 serverWorld, int range) {
        if (curiousCachedSuspiciousPos != null && curiousCachedSuspiciousTicks > 0
                && method_5707(class_243.method_24953(curiousCachedSuspiciousPos)) <= (double)(range * range)
                && isCuriousSuspicious(serverWorld.method_8320(curiousCachedSuspiciousPos))) {
            return curiousCachedSuspiciousPos;
        }
        class_2338 center = method_24515();
        class_2338 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-range, -3, -range), center.method_10069(range, 3, range))) {
            class_2680 state = serverWorld.method_8320(pos);
            if (!isCuriousSuspicious(state)) continue;
            double distance = method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.method_10062();
            }
        }
        if (best != null) {
            curiousCachedSuspiciousPos = best;
            curiousCachedSuspiciousTicks = SUSPICIOUS_CACHE_DURATION;
        }
        return best;
    }

    /**
     * Drops the cache at once if the block moved out of 8 blocks (squared 64) or stopped being
     * suspicious; otherwise it ages out tick by tick.
     */
    private void tickCuriousSuspiciousCache(class_3218 serverWorld) {
        if (curiousCachedSuspiciousTicks <= 0) return;
        if (curiousCachedSuspiciousPos == null
                || method_5707(class_243.method_24953(curiousCachedSuspiciousPos)) > 64
                || !isCuriousSuspicious(serverWorld.method_8320(curiousCachedSuspiciousPos))) {
            curiousCachedSuspiciousTicks = 0;
            curiousCachedSuspiciousPos = null;
        } else if (--curiousCachedSuspiciousTicks <= 0) {
            curiousCachedSuspiciousPos = null;
        }
    }

    /**
     * Starts the dig pose only when canStartCuriousDigPose allows it.
     */
    private boolean startCuriousDig() {
        if (!canStartCuriousDigPose()) return false;
        beginCuriousDig();
        return true;
    }

    /**
     * Sets the 75-tick dig pose, which PetRabbitTreasureGoal uses to keep the rabbit still.
     */
    private void beginCuriousDig() {
        sleeping = false;
        sleepingInHutch = false;
        actionType = ACTION_DIG;
        actionTicks = CURIOUS_DIG_TICKS;
    }

    private void spawnCuriousDust(class_3218 serverWorld, class_2338 pos) {
        class_2680 state = serverWorld.method_8320(pos);
        serverWorld.method_14199(
                new class_2388(class_2398.field_11217, state),
                pos.method_10263() + 0.5,
                pos.method_10264() + 1.0,
                pos.method_10260() + 0.5,
                12, 0.25, 0.15, 0.25, 0.02);
    }

    private boolean canStartCuriousObservation(class_2338 target) {
        return method_5707(class_243.method_24953(target)) <= 64.0 && canStartCuriousDigPose();
    }

    /**
     * Requires no action, no sleep, on the ground, not in liquid, idle navigation, and speed under
     * the pose limits.
     */
    private boolean canStartCuriousDigPose() {
        if (actionType != ACTION_NONE || sleeping || sleepingInHutch || !method_24828() || method_5799()) return false;
        if (!method_5942().method_6357()) return false;
        class_243 velocity = method_18798();
        return velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350 <= CURIOUS_POSE_MAX_HORIZONTAL_SPEED_SQ
                && Math.abs(velocity.field_1351) <= CURIOUS_POSE_MAX_VERTICAL_SPEED;
    }

    private void clearCuriousDig() {
        if (actionType != ACTION_DIG) return;
        actionType = ACTION_NONE;
        actionTicks = 0;
    }

    /**
     * Walks a line from just above the feet toward the target in 0.35-block steps, at most 24,
     * stopping before the target. It breaks up to six soft blocks on the way, then one soft block
     * straight ahead if that is not the target.
     */
    private void breakCuriousSoftPath(class_3218 serverWorld, class_2338 target) {
        if (!canAutoBreakSoftBlocks()) return;
        class_243 from = method_19538().method_1031(0.0, 0.25, 0.0);
        class_243 difference = class_243.method_24953(target).method_1020(from);
        double length = difference.method_1033();
        if (length < 0.01) return;
        class_243 step = difference.method_1029().method_1021(0.35);
        class_243 point = from;
        int broken = 0;
        int steps = Math.min(24, Math.max(2, (int)(length / 0.35) + 2));
        for (int i = 0; i < steps && broken < CURIOUS_MAX_OBSTACLE_BREAKS; i++) {
            point = point.method_1019(step);
            class_2338 pos = class_2338.method_49638(point);
            if (pos.equals(target)) break;
            if (isCuriousSoft(serverWorld.method_8320(pos)) && serverWorld.method_8651(pos, true, this)) {
                broken++;
            }
        }
        class_2338 front = method_24515().method_10093(method_5735());
        if (!front.equals(target) && isCuriousSoft(serverWorld.method_8320(front))) {
            serverWorld.method_8651(front, true, this);
        }
    }

    private static boolean isCuriousSuspicious(class_2680 state) {
        return state.method_27852(class_2246.field_42728) || state.method_27852(class_2246.field_43227);
    }

    private static boolean isCuriousSoft(class_2680 state) {
        return state.method_27852(class_2246.field_10102) || state.method_27852(class_2246.field_10534)
                || state.method_27852(class_2246.field_10255) || state.method_27852(class_2246.field_10566)
                || state.method_27852(class_2246.field_10253) || state.method_27852(class_2246.field_28685)
                || state.method_27852(class_2246.field_37576) || state.method_27852(class_2246.field_10460)
                || state.method_27852(class_2246.field_10114);
    }

    /**
     * Living item entities within 2 blocks of the block's box; compared before and after brushing
     * to isolate new drops.
     */
    private static List<class_1542> nearbyItems(class_3218 serverWorld, class_2338 pos) {
        return serverWorld.method_8390(class_1542.class, new class_238(pos).method_1014(2.0), item -> item.method_5805());
    }

    /**
     * Babies and types without fur never shed, and shedding stops when the settings disable fur
     * drops. The first tick only rolls a timer; after that, an expired timer drops fur and starts
     * a new one.
     */
    private void tickFurShedding() {
        if (method_6109() || furStackForType().method_7960()) return;
        if (method_5682() != null && !PetRabbitSettings.get(method_5682()).isFurDropsEnabled()) return;
        if (!shedCooldownInitialized) {
            resetShedCooldown();
            return;
        }
        shedTicks--;
        if (shedTicks <= 0) {
            dropFurStack(furStackForType());
            resetShedCooldown();
        }
    }

    /**
     * Disabled without settings, when urine is off, or for babies. An ongoing toilet trip takes
     * over the tick. Urine is checked before poop; when either is due, the rabbit heads for a
     * toilet if it can, and otherwise leaves the waste block at its feet.
     */
    private void tickWasteProduction() {
        PetRabbitSettings settings = this.serverSettings();
        if (settings == null || !settings.isUrineEnabled() || this.method_6109()) {
            return;
        }
        if (this.tickToiletUse()) {
            return;
        }
        if (!this.wasteCooldownsInitialized) {
            this.resetWasteCooldowns();
            return;
        }
        --this.urineTicks;
        --this.poopTicks;

        if (this.urineTicks <= 0) {
            if (this.tryStartToiletUse(WASTE_URINE, this.poopTicks)) {
                return;
            }
            this.placeWasteBlock(ModBlocks.BUNNY_URINE.method_9564());
            this.resetAfterUrine();
        } else if (this.poopTicks <= 0) {
            if (this.tryStartToiletUse(WASTE_POOP, this.urineTicks)) {
                return;
            }
            this.placeWasteBlock(ModBlocks.BUNNY_POOP.method_9564());
            this.resetAfterPoop();
        }
    }

    /**
     * Only rabbits allowed to travel use toilets. The due counter is set to 0 to mark the trip,
     * and the other counter is kept at least 1, so the other waste kind cannot fire during the
     * trip.
     */
    private boolean tryStartToiletUse(int type, int otherTicks) {
        if (!this.canUseToilet()) {
            return false;
        }
        class_2338 found = this.findNearestToilet(type);
        if (found == null) {
            return false;
        }
        this.toiletType = type;
        this.toiletPos = found;
        this.toiletUseTicks = 0;
        this.toiletTravelTicks = 0;
        if (type == WASTE_URINE) {
            this.urineTicks = 0;
            this.poopTicks = Math.max(1, otherTicks);
        } else {
            this.poopTicks = 0;
            this.urineTicks = Math.max(1, otherTicks);
        }
        this.moveToToilet(found);
        return true;
    }

    /**
     * Cancels the trip if the rabbit becomes unable, the block entity is gone, or the toilet is
     * full. It travels for at most 400 ticks, then places waste on the ground; seated, it waits 60
     * ticks and stores the waste, falling back to the ground if storing fails.
     */
    private boolean tickToiletUse() {
        if (this.toiletType == 0) {
            return false;
        }
        if (!(this.method_37908() instanceof class_3218 serverWorld) || this.toiletPos == null || !this.canUseToilet()) {
            this.clearToiletUse();
            return false;
        }
        if (!(serverWorld.method_8321(this.toiletPos) instanceof BunnyToiletBlockEntity toilet)) {
            this.clearToiletUse();
            return false;
        }
        if (this.toiletType == WASTE_URINE && !toilet.canAddUrine() || this.toiletType == WASTE_POOP && !toilet.canAddPoop()) {
            this.clearToiletUse();
            return false;
        }
        if (!this.isOnToilet(this.toiletPos)) {
            ++this.toiletTravelTicks;
            this.toiletUseTicks = 0;
            if (this.toiletTravelTicks > TOILET_TRAVEL_TIMEOUT) {
                int failedType = this.toiletType;
                this.clearToiletUse();
                this.placeWasteOnGround(failedType);
                this.resetAfterWaste(failedType);
                return true;
            }
            // Repaths whenever navigation is idle and every 10 ticks regardless, so a moving or
            // blocked route is refreshed.
            if (this.method_5942().method_6357() || this.field_6012 % 10 == 0) {
                this.moveToToilet(this.toiletPos);
            }
            this.method_5988().method_20248((double)this.toiletPos.method_10263() + 0.5, (double)this.toiletPos.method_10264() + TOILET_TARGET_Y_OFFSET, (double)this.toiletPos.method_10260() + 0.5);
            return true;
        }
        this.method_5942().method_6340();
        this.method_18800(0.0, this.method_18798().field_1351, 0.0);
        this.method_5988().method_20248((double)this.toiletPos.method_10263() + 0.5, (double)this.toiletPos.method_10264() + TOILET_TARGET_Y_OFFSET, (double)this.toiletPos.method_10260() + 0.5);
        if (++this.toiletUseTicks < TOILET_USE_TICKS) {
            return true;
        }
        int finishedType = this.toiletType;
        boolean stored = finishedType == WASTE_URINE ? toilet.addUrine() : toilet.addPoop();
        this.clearToiletUse();
        if (!stored) {
            this.placeWasteOnGround(finishedType);
        }
        this.resetAfterWaste(finishedType);
        return true;
    }

    /**
     * Only tamed rabbits in FREE or FOLLOW that are awake, have no target or attacker, and for
     * which method_6479 is false.
     */
    private boolean canUseToilet() {
        return this.tamed && (this.mode == PetMode.FREE || this.mode == PetMode.FOLLOW) && !this.sleeping && !this.method_6479() && this.method_5968() == null && this.method_6065() == null;
    }

    private boolean isUsingToilet() {
        return this.toiletType != 0 && this.toiletPos != null;
    }

    /**
     * Searches ±15 blocks horizontally and ±3 vertically for a toilet with room for this waste
     * kind, keeping the nearest within 15 blocks.
     */
    private class_2338 findNearestToilet(int type) {
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return null;
        }
        class_2338 center = this.method_24515();
        class_2338 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_2338 candidate : class_2338.method_10097(center.method_10069(-TOILET_RANGE, -3, -TOILET_RANGE), center.method_10069(TOILET_RANGE, 3, TOILET_RANGE))) {
            class_2680 state = serverWorld.method_8320(candidate);
            if (!BunnyToiletBlock.isToilet(state)) {
                continue;
            }
            if (!(serverWorld.method_8321(candidate) instanceof BunnyToiletBlockEntity toilet)) {
                continue;
            }
            if (type == WASTE_URINE && !toilet.canAddUrine() || type == WASTE_POOP && !toilet.canAddPoop()) {
                continue;
            }
            double distance = this.method_5649((double)candidate.method_10263() + 0.5, (double)candidate.method_10264() + 0.5, (double)candidate.method_10260() + 0.5);
            if (distance <= 225.0 && distance < bestDistance) {
                bestDistance = distance;
                best = candidate.method_10062();
            }
        }
        return best;
    }

    private void moveToToilet(class_2338 pos) {
        this.method_5942().method_6337((double)pos.method_10263() + 0.5, (double)pos.method_10264() + TOILET_TARGET_Y_OFFSET, (double)pos.method_10260() + 0.5, 0.9);
    }

    /**
     * Within 0.7 blocks horizontally of the seat centre and 0.85 vertically of seat height.
     */
    private boolean isOnToilet(class_2338 pos) {
        double dx = this.method_23317() - ((double)pos.method_10263() + 0.5);
        double dz = this.method_23321() - ((double)pos.method_10260() + 0.5);
        double dy = Math.abs(this.method_23318() - ((double)pos.method_10264() + TOILET_TARGET_Y_OFFSET));
        return dx * dx + dz * dz <= 0.7 * 0.7 && dy <= 0.85;
    }

    private void placeWasteOnGround(int type) {
        this.placeWasteBlock(type == WASTE_URINE ? ModBlocks.BUNNY_URINE.method_9564() : ModBlocks.BUNNY_POOP.method_9564());
    }

    private void resetAfterWaste(int type) {
        if (type == WASTE_URINE) {
            this.resetAfterUrine();
        } else {
            this.resetAfterPoop();
        }
    }

    private void clearToiletUse() {
        this.toiletType = 0;
        this.toiletPos = null;
        this.toiletUseTicks = 0;
        this.toiletTravelTicks = 0;
    }

    /**
     * For example, an interval of 16000 gives urine at 16000 and poop at 24000.
     */
    private void resetWasteCooldowns() {
        // 周期随机在 12000~24000 刻之间，首次排便计时为周期的 1.5 倍
        int interval = WASTE_MIN_TICKS + this.method_6051().method_43048(WASTE_RANDOM_TICKS);
        this.wasteCooldownsInitialized = true;
        this.wasteCycleTicks = interval;
        this.urineTicks = interval;
        this.poopTicks = interval + interval / 2;
    }

    /**
     * A new interval follows each urination and poop comes at half of it: 14000 puts poop at 7000.
     */
    private void resetAfterUrine() {
        int interval = WASTE_MIN_TICKS + this.method_6051().method_43048(WASTE_RANDOM_TICKS);
        this.wasteCooldownsInitialized = true;
        this.wasteCycleTicks = interval;
        this.urineTicks = interval;
        this.poopTicks = Math.max(1, interval / 2);
    }

    /**
     * Poop waits a full cycle, and urine keeps its own timer, at least 1.
     */
    private void resetAfterPoop() {
        int interval = this.wasteCycleTicks > 0 ? this.wasteCycleTicks : WASTE_MIN_TICKS + this.method_6051().method_43048(WASTE_RANDOM_TICKS);
        this.wasteCooldownsInitialized = true;
        this.poopTicks = interval;
        this.urineTicks = Math.max(1, this.urineTicks);
    }

    /**
     * Skips blocks that already hold waste. Only places when method_45474 is true for the current
     * block and the waste can survive there, with flag 3 passed to method_8652.
     */
    private void placeWasteBlock(class_2680 wasteState) {
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2338 pos = this.method_24515();
        class_2680 current = serverWorld.method_8320(pos);
        if (current.method_27852(ModBlocks.BUNNY_URINE) || current.method_27852(ModBlocks.BUNNY_POOP)) {
            return;
        }
        if (current.method_45474() && wasteState.method_26184(serverWorld, pos)) {
            serverWorld.method_8652(pos, wasteState, 3);
        }
    }

    /**
     * Refused for untamed, STAY, Weird or charging rabbits. A FOLLOW rabbit whose owner is over 10
     * blocks away drops its target. Otherwise it runs only while resolveCombatTarget finds
     * someone.
     */
    private boolean canRunCombatGoal() {
        if (!this.tamed || this.mode == PetMode.STAY || this.ensurePersonality() == RabbitPersonality.WEIRD || this.braveBerserkChargeTicks > 0) {
            return false;
        }
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return false;
        }
        if (this.isOwnerTooFarForCombat(serverWorld)) {
            this.clearCombatTarget();
            return false;
        }
        return this.resolveCombatTarget(serverWorld, this.getOwner(serverWorld), this.ensurePersonality()) != null;
    }

    /**
     * Only FOLLOW rabbits are leashed; an owner elsewhere or offline does not leash.
     */
    private boolean isOwnerTooFarForCombat(class_3218 serverWorld) {
        if (this.mode != PetMode.FOLLOW) {
            return false;
        }
        class_3222 owner = this.getOwner(serverWorld);
        return owner != null && owner.method_37908() == serverWorld && this.method_5858(owner) > 100.0;
    }

    /**
     * Weird rabbits tick their totem and guards, then either drop their target in STAY or sleep,
     * or run weird combat. A charging brave rabbit stands still. Others chase beyond reach,
     * lunging, or stop and strike when the attack cooldown allows.
     */
    private void tickCombatPersonality() {
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }

        RabbitPersonality current = this.ensurePersonality();
        // 怪异性格：图腾和冷却每刻都会更新；待命或睡眠时清除战斗目标
        if (current == RabbitPersonality.WEIRD) {
            this.tickWeirdTotem();
            this.tickWeirdCooldownsAndGuards(serverWorld);
            if (this.mode == PetMode.STAY || this.sleeping) {
                this.clearCombatTarget();
                return;
            }
            class_3222 weirdOwner = this.getOwner(serverWorld);
            this.tickWeirdCombat(serverWorld, weirdOwner);
            return;
        }

        if (this.braveBerserkChargeTicks > 0) {
            this.method_5942().method_6340();
            this.method_18800(0.0, this.method_18798().field_1351, 0.0);
            return;
        }

        if (this.mode == PetMode.STAY) {
            this.clearCombatTarget();
            return;
        }
        if (this.isOwnerTooFarForCombat(serverWorld)) {
            this.clearCombatTarget();
            return;
        }

        class_3222 owner = this.getOwner(serverWorld);
        class_1309 target = this.resolveCombatTarget(serverWorld, owner, current);
        if (target == null) {
            this.clearCombatTarget();
            return;
        }

        this.rememberCombatTarget(target);
        this.method_5980(target);
        this.method_5988().method_6226(target, 30.0f, 30.0f);

        // For example, a brave rabbit at level 9 reaches 1.5 + 1.0 = 2.5 blocks, so the melee
        // branch needs squared distance 6.25 or less.
        double distanceSq = this.method_5858(target);
        double attackReach = DEFAULT_ATTACK_RANGE + this.combatAttackRangeBonus(current);
        if (distanceSq > attackReach * attackReach) {
            this.method_5942().method_6335(target, 2.5);
            this.tryCombatLunge(target, current, distanceSq);
            if (!(target instanceof class_1657)) {
                this.tickCombatBuffs(owner, current);
            }
            return;
        }

        this.method_5942().method_6340();
        if (this.combatAttackCooldown <= 0) {
            this.combatAttackCooldown = Math.max(1, this.attackCooldownTicks(current));
            this.damageCombatTarget(serverWorld, target, current);
        }
        // 目标为玩家时不触发战斗增益
        if (!(target instanceof class_1657)) {
            this.tickCombatBuffs(owner, current);
        }
    }

    /**
     * Non-brave rabbits land one normal hit. Brave rabbits split it: damage 10 with 30% pierce
     * gives 3 through the method_48831 source and 7 as a normal mob hit. field_6008 is restored
     * between the two so the second hit is not swallowed.
     */
    private void damageCombatTarget(class_3218 serverWorld, class_1309 target, RabbitPersonality current) {
        float damage = this.combatDamage(current);
        float healthBefore = target.method_6032();
        if (current != RabbitPersonality.BRAVE) {
            if (target.method_5643(this.method_48923().method_48812(this), damage)) {
                this.recordDamageDealt(Math.max(0.0f, healthBefore - target.method_6032()), this.getOwner(serverWorld));
            }
            return;
        }

        float pierce = this.braveArmorPierce();
        boolean damaged = false;
        if (pierce > 0.0f) {
            int invulnerableTime = target.field_6008;
            damaged |= target.method_5643(this.method_48923().method_48831(), damage * pierce);
            target.field_6008 = invulnerableTime;
        }
        float physical = damage * (1.0f - pierce);
        if (physical > 0.0f) {
            damaged |= target.method_5643(this.method_48923().method_48812(this), physical);
        }
        if (damaged) {
            this.recordDamageDealt(Math.max(0.0f, healthBefore - target.method_6032()), this.getOwner(serverWorld));
        }
    }

    /**
     * A remembered attacker comes first, then the current attacker. Aggressive rabbits then take
     * the owner's foe in FOLLOW with attack mode, else the nearest hostile within 12 blocks. Brave
     * rabbits only take the owner's foe; other personalities only fight back.
     */
    private class_1309 resolveCombatTarget(class_3218 serverWorld, class_3222 owner, RabbitPersonality current) {
        class_1309 remembered = this.rememberedCombatTarget(serverWorld);
        if (remembered != null) {
            return remembered;
        }

        class_1309 attacker = this.method_6065();
        if (this.isValidRetaliationTarget(attacker)) {
            this.rememberCombatTarget(attacker);
            return attacker;
        }

        if (current == RabbitPersonality.AGGRESSIVE) {
            if (this.mode == PetMode.FOLLOW && this.attackMode && owner != null) {
                class_1309 ownerTarget = this.resolveOwnerCombatTarget(owner);
                if (ownerTarget != null && this.isHostileCombatTarget(ownerTarget)) {
                    return ownerTarget;
                }
            }
            return this.nearestHostileCombatTarget(serverWorld, AGGRESSIVE_SEARCH_RANGE);
        }

        if (current == RabbitPersonality.BRAVE && this.mode == PetMode.FOLLOW && this.attackMode && owner != null) {
            return this.resolveOwnerCombatTarget(owner);
        }

        return null;
    }

    /**
     * Prefers the entity the owner last hit (method_6052), then the owner's attacker, each within
     * 16 blocks of the rabbit.
     */
    private class_1309 resolveOwnerCombatTarget(class_3222 owner) {
        class_1309 ownerTarget = owner.method_6052();
        if (this.isValidOwnerCombatTarget(ownerTarget) && this.method_5858(ownerTarget) < 256.0) {
            return ownerTarget;
        }
        class_1309 ownerAttacker = owner.method_6065();
        if (this.isValidOwnerCombatTarget(ownerAttacker) && this.method_5858(ownerAttacker) < 256.0) {
            return ownerAttacker;
        }
        return null;
    }

    /**
     * A remembered target must still exist in this world, be a valid retaliation target and be
     * within 16 blocks; otherwise memory is cleared.
     */
    private class_1309 rememberedCombatTarget(class_3218 serverWorld) {
        if (this.combatTargetUuid == null || this.combatTargetMemoryTicks <= 0) {
            return null;
        }
        class_1297 entity = serverWorld.method_14190(this.combatTargetUuid);
        if (entity instanceof class_1309 target && this.isValidRetaliationTarget(target) && this.method_5858(target) <= 256.0) {
            return target;
        }
        this.combatTargetUuid = null;
        this.combatTargetMemoryTicks = 0;
        return null;
    }

    private class_1309 nearestHostileCombatTarget(class_3218 serverWorld, double range) {
        List<class_1308> hostiles = serverWorld.method_8390(class_1308.class, this.method_5829().method_1014(range), this::isHostileCombatTarget);
        class_1308 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_1308 hostile : hostiles) {
            double distance = this.method_5858(hostile);
            if (distance < bestDistance) {
                best = hostile;
                bestDistance = distance;
            }
        }
        return best;
    }

    private boolean isValidOwnerCombatTarget(class_1309 target) {
        return this.isValidRetaliationTarget(target);
    }

    /**
     * Any living entity other than this rabbit that is not friendly qualifies, so a player can be
     * a retaliation target.
     */
    private boolean isValidRetaliationTarget(class_1309 target) {
        return target != null && target.method_5805() && target != this && !this.isFriendlyCombatTarget(target);
    }

    /**
     * Remembers the attacker unless in STAY. Non-weird rabbits also set it as their current
     * target; Weird rabbits pick targets in resolveWeirdTarget.
     */
    private void rememberRetaliationTarget(class_1282 source) {
        class_1309 attacker = this.damageAttacker(source);
        if (!this.isValidRetaliationTarget(attacker) || this.mode == PetMode.STAY) {
            return;
        }
        this.rememberCombatTarget(attacker);
        if (this.ensurePersonality() != RabbitPersonality.WEIRD) {
            this.method_5980(attacker);
        }
    }

    /**
     * Resolves a projectile to whoever owns it, so a ranged attacker is remembered rather than the
     * arrow.
     */
    private class_1309 damageAttacker(class_1282 source) {
        if (source.method_5529() instanceof class_1309 attacker) {
            return attacker;
        }
        if (source.method_5526() instanceof class_1676 projectile && projectile.method_24921() instanceof class_1309 owner) {
            return owner;
        }
        if (source.method_5526() instanceof class_1309 attacker) {
            return attacker;
        }
        return null;
    }

    private void rememberCombatTarget(class_1309 target) {
        this.combatTargetUuid = target.method_5667();
        this.combatTargetMemoryTicks = COMBAT_TARGET_MEMORY_TICKS;
    }

    /**
     * Lightning cooldown always runs. When every guard has died, the summon cooldown restarts from
     * its full length, and it only counts down while no guards are active.
     */
    private void tickWeirdCooldownsAndGuards(class_3218 serverWorld) {
        if (this.weirdLightningCooldown > 0) {
            --this.weirdLightningCooldown;
        }

        List<class_1308> guards = this.activeWeirdGuards(serverWorld);
        if (guards.isEmpty() && this.weirdGuardsActive) {
            this.clearWeirdGuards();
            this.weirdSummonCooldown = this.weirdSummonCooldownTicks();
        }
        if (!this.weirdGuardsActive && this.weirdSummonCooldown > 0) {
            --this.weirdSummonCooldown;
        }
    }

    /**
     * With no target, ready lightning is banked as a charge. With one, a queued burst takes the
     * tick first, then guards are summoned or retargeted, then lightning is released if the target
     * is within 20 blocks and visible.
     */
    private void tickWeirdCombat(class_3218 serverWorld, class_3222 owner) {
        class_1309 target = this.resolveWeirdTarget(serverWorld, owner);
        List<class_1308> guards = this.activeWeirdGuards(serverWorld);
        if (target == null) {
            if (this.weirdLightningBurstRemaining <= 0) {
                this.storeReadyWeirdLightning();
            }
            return;
        }

        if (this.tickWeirdLightningBurst(serverWorld, owner, target)) {
            return;
        }

        if (guards.isEmpty() && this.weirdSummonCooldown <= 0) {
            this.summonWeirdGuards(serverWorld, target);
            this.awardAbilityStarbond(STARBOND_HALF_POINT, owner);
        } else {
            for (class_1308 guard : guards) {
                if (guard.method_5968() != target) {
                    guard.method_5980(target);
                }
            }
        }

        // 存有落雷充能时，即使冷却未归零也会释放落雷。
        if ((this.weirdLightningCooldown <= 0 || this.weirdLightningCharges > 0)
                && this.weirdLightningBurstRemaining <= 0) {
            double lightningRange = WEIRD_LIGHTNING_RANGE;
            if (this.method_5858(target) <= lightningRange * lightningRange && this.hasLineOfSightTo(target)) {
                this.releaseWeirdLightning(serverWorld, owner, target);
            }
        }
    }

    /**
     * Prefers the rabbit's attacker. With the owner within 24 blocks it then takes the owner's
     * attacker, and in FOLLOW with attack mode the owner's target. Otherwise it takes the nearest
     * hostile within 12 blocks, or 20 at level 10.
     */
    private class_1309 resolveWeirdTarget(class_3218 serverWorld, class_3222 owner) {
        class_1309 attacker = this.method_6065();
        if (this.isValidRetaliationTarget(attacker)) {
            return attacker;
        }
        if (owner != null && this.method_5858(owner) <= 24.0 * 24.0) {
            class_1309 ownerAttacker = owner.method_6065();
            if (this.isValidOwnerCombatTarget(ownerAttacker)) {
                return ownerAttacker;
            }
            if (this.mode == PetMode.FOLLOW && this.attackMode) {
                class_1309 ownerTarget = owner.method_6052();
                if (this.isValidOwnerCombatTarget(ownerTarget)) {
                    return ownerTarget;
                }
            }
        }

        double range = this.weirdLightningHitsAll() ? WEIRD_LIGHTNING_RANGE : WEIRD_DANGER_RANGE;
        List<class_1308> hostiles = serverWorld.method_8390(class_1308.class, this.method_5829().method_1014(range), this::isHostileCombatTarget);
        class_1308 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_1308 hostile : hostiles) {
            double distance = this.method_5858(hostile);
            if (distance < bestDistance) {
                best = hostile;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Banks one charge and restarts the cooldown when the cooldown is ready and there is room. At
     * level 9 up to two charges can build while idle.
     */
    private void storeReadyWeirdLightning() {
        int limit = this.weirdLightningStorageLimit();
        if (limit <= 0 || this.weirdLightningCharges >= limit || this.weirdLightningCooldown > 0) {
            return;
        }
        ++this.weirdLightningCharges;
        this.weirdLightningCooldown = this.weirdLightningCooldownTicks();
    }

    /**
     * A queued strike waits for the target to be in range and visible; the delay only counts down
     * on those ticks.
     */
    private boolean tickWeirdLightningBurst(class_3218 serverWorld, class_3222 owner, class_1309 target) {
        if (this.weirdLightningBurstRemaining <= 0) {
            return false;
        }
        double lightningRange = WEIRD_LIGHTNING_RANGE;
        if (this.method_5858(target) > lightningRange * lightningRange || !this.hasLineOfSightTo(target)) {
            return false;
        }
        if (this.weirdLightningBurstDelay > 0) {
            --this.weirdLightningBurstDelay;
            return false;
        }
        this.strikeWeirdLightning(serverWorld, target);
        --this.weirdLightningBurstRemaining;
        this.weirdLightningBurstDelay = this.weirdLightningBurstRemaining > 0 ? WEIRD_LIGHTNING_BURST_INTERVAL_TICKS : 0;
        this.awardAbilityStarbond(STARBOND_HALF_POINT, owner);
        return true;
    }

    /**
     * Strikes now and queues one more strike per banked charge: 2 charges give 3 casts, the last
     * two 60 ticks apart. The cooldown only restarts if it had run out, so a cast made from
     * charges leaves a running cooldown as it is.
     */
    private void releaseWeirdLightning(class_3218 serverWorld, class_3222 owner, class_1309 target) {
        int casts = 1 + this.weirdLightningCharges;
        this.strikeWeirdLightning(serverWorld, target);
        this.weirdLightningCharges = 0;
        // 剩余的储存充能以 60 刻间隔依次落下。
        this.weirdLightningBurstRemaining = casts - 1;
        this.weirdLightningBurstDelay = casts > 1 ? WEIRD_LIGHTNING_BURST_INTERVAL_TICKS : 0;
        if (this.weirdLightningCooldown <= 0) {
            this.weirdLightningCooldown = this.weirdLightningCooldownTicks();
        }
        this.awardAbilityStarbond(STARBOND_HALF_POINT, owner);
    }

    /**
     * From level 10 every hostile within 20 blocks is struck, not just the target.
     */
    private void strikeWeirdLightning(class_3218 serverWorld, class_1309 target) {
        if (this.weirdLightningHitsAll()) {
            for (class_1309 entity : serverWorld.method_8390(class_1309.class, this.method_5829().method_1014(WEIRD_LIGHTNING_RANGE), this::isHostileCombatTarget)) {
                this.strikeOneWeirdLightning(serverWorld, entity);
            }
            return;
        }
        this.strikeOneWeirdLightning(serverWorld, target);
    }

    /**
     * Spawns a lightning entity marked by method_29498(true). The target takes 6 damage and every
     * non-friendly living thing within 2 blocks of it takes 3, both from the method_48831 source.
     */
    private void strikeOneWeirdLightning(class_3218 serverWorld, class_1309 target) {
        class_1538 lightning = class_1299.field_6112.method_5883(serverWorld);
        if (lightning != null) {
            lightning.method_24203(target.method_23317(), target.method_23318(), target.method_23321());
            lightning.method_29498(true);
            serverWorld.method_8649(lightning);
        }
        target.method_5643(this.method_48923().method_48831(), 6.0f);
        for (class_1309 nearby : serverWorld.method_8390(class_1309.class, target.method_5829().method_1014(2.0), entity -> entity.method_5805() && entity != target && !this.isPetRabbitFriendly(entity))) {
            nearby.method_5643(this.method_48923().method_48831(), 3.0f);
        }
    }

    /**
     * Clears any old guard list, then spawns the level's count in a 1.5-block ring around the
     * rabbit. Each guard is bound to the owner, this rabbit and the level, and set on the target.
     * Guards whose type does not create a WeirdGuardMob are skipped.
     */
    private void summonWeirdGuards(class_3218 serverWorld, class_1309 target) {
        clearWeirdGuards();
        if (ownerUuid == null) {
            return;
        }

        int count = weirdGuardCount();
        for (int i = 0; i < count && i < weirdGuardUuids.length; i++) {
            class_1308 guard = createWeirdGuard(serverWorld, i);
            if (!(guard instanceof WeirdGuardMob weirdGuard)) {
                continue;
            }

            double angle = (Math.PI * 2.0 / Math.max(1, count)) * i + method_6051().method_43058() * 0.4;
            guard.method_5808(
                    method_23317() + Math.cos(angle) * 1.5,
                    method_23318(),
                    method_23321() + Math.sin(angle) * 1.5,
                    method_36454(),
                    0.0f
            );
            weirdGuard.bind(ownerUuid, method_5667(), getStarbondLevel());
            serverWorld.method_8649(guard);
            guard.method_5980(target);
            weirdGuardUuids[i] = guard.method_5667();
            weirdGuardsActive = true;
        }

        method_5783(class_3417.field_15174, 0.8f, 1.2f);
    }

    private class_1308 createWeirdGuard(class_3218 serverWorld, int index) {
        class_1299<? extends class_1308> type = switch (weirdGuardKind(index)) {
            case SKELETON -> ModEntities.WEIRD_SKELETON;
            case WITHER_SKELETON -> ModEntities.WEIRD_WITHER_SKELETON;
            case IRON_GOLEM -> ModEntities.WEIRD_IRON_GOLEM;
            default -> ModEntities.WEIRD_ZOMBIE;
        };
        return type.method_5883(serverWorld);
    }

    /**
     * At level 10 the six guards are skeleton, skeleton, zombie, zombie, wither skeleton and iron
     * golem. Levels 8–9 use two skeletons then zombies; levels 6–7 make only index 2 a skeleton.
     */
    private WeirdGuardKind weirdGuardKind(int index) {
        int level = getStarbondLevel();
        if (level >= 10) {
            return switch (index) {
                case 0, 1 -> WeirdGuardKind.SKELETON;
                case 4 -> WeirdGuardKind.WITHER_SKELETON;
                case 5 -> WeirdGuardKind.IRON_GOLEM;
                default -> WeirdGuardKind.ZOMBIE;
            };
        }
        if (level >= 8) {
            return index < 2 ? WeirdGuardKind.SKELETON : WeirdGuardKind.ZOMBIE;
        }
        if (level >= 6) {
            return index == 2 ? WeirdGuardKind.SKELETON : WeirdGuardKind.ZOMBIE;
        }
        return WeirdGuardKind.ZOMBIE;
    }

    /**
     * Keeps only living WeirdGuardMob instances, found by UUID in this world, without duplicates.
     */
    private List<class_1308> activeWeirdGuards(class_3218 serverWorld) {
        List<class_1308> result = new ArrayList<>();
        for (java.util.UUID id : weirdGuardUuids) {
            if (id == null) {
                continue;
            }
            class_1297 entity = serverWorld.method_14190(id);
            if (entity instanceof class_1308 mob && entity instanceof WeirdGuardMob && mob.method_5805() && !result.contains(mob)) {
                result.add(mob);
            }
        }
        return result;
    }

    private void clearWeirdGuards() {
        for (int i = 0; i < weirdGuardUuids.length; i++) {
            weirdGuardUuids[i] = null;
        }
        weirdGuardsActive = false;
    }

    private int weirdGuardCount() {
        return at(WEIRD_GUARD_COUNT, getStarbondLevel());
    }

    private int weirdSummonCooldownTicks() {
        return at(WEIRD_SUMMON_CD_SECONDS, getStarbondLevel()) * 20;
    }

    private int weirdLightningCooldownTicks() {
        return at(WEIRD_LIGHTNING_CD_SECONDS, getStarbondLevel()) * 20;
    }

    private int weirdLightningStorageLimit() {
        return at(WEIRD_LIGHTNING_STORAGE, getStarbondLevel());
    }

    private boolean weirdLightningHitsAll() {
        return getStarbondLevel() >= 10;
    }

    /**
     * Counts down the cooldown; at zero the totem becomes ready and stays ready until used.
     */
    private void tickWeirdTotem() {
        if (weirdTotemReady) {
            return;
        }
        if (weirdTotemCooldown <= 0) {
            weirdTotemReady = true;
        } else {
            weirdTotemCooldown--;
        }
    }

    /**
     * Fires only for a ready Weird rabbit facing a hit that would leave health at zero or below,
     * and not for damage type class_8111.field_42347. Health becomes half of max (at least 1),
     * effects are cleared and three effects added, and the totem enters its cooldown.
     */
    private boolean tryUseWeirdTotem(class_3218 serverWorld, class_1282 source, float amount) {
        if (ensurePersonality() != RabbitPersonality.WEIRD || !weirdTotemReady) {
            return false;
        }
        if (source.method_49708(class_8111.field_42347)) {
            return false;
        }
        float projectedHealth = method_6032() - amount;
        if (projectedHealth > 0.0f) {
            return false;
        }

        weirdTotemReady = false;
        weirdTotemCooldown = weirdTotemCooldownTicks();
        method_6033(Math.max(1.0f, method_6063() * 0.5f));
        method_6012();
        method_6092(new class_1293(class_1294.field_5924, 160, 1, false, true));
        method_6092(new class_1293(class_1294.field_5898, 160, 1, false, true));
        method_6092(new class_1293(class_1294.field_5918, 160, 0, false, true));
        serverWorld.method_14199(class_2398.field_11220, method_23317(), method_23318() + 0.35, method_23321(),
                32, 0.35, 0.35, 0.35, 0.05);
        method_5783(class_3417.field_14931, 1.0f, 1.0f);
        addStarbondPoints(STARBOND_ONE_POINT, getOwner(serverWorld));
        return true;
    }

    private int weirdTotemCooldownTicks() {
        return at(WEIRD_TOTEM_CD_SECONDS, getStarbondLevel()) * 20;
    }

    /**
     * Explosion damage is scaled for the three fighting personalities. Damage of type
     * class_8111.field_42345 is halved from level 5 and cancelled from level 9.
     */
    private float adjustedCombatDamage(class_1282 source, float amount) {
        RabbitPersonality current = ensurePersonality();
        if ((current == RabbitPersonality.AGGRESSIVE || current == RabbitPersonality.BRAVE || current == RabbitPersonality.WEIRD)
                && source.method_48789(class_8103.field_42249)) {
            amount *= explosionDamageMultiplier(current);
        }
        if (source.method_49708(class_8111.field_42345)) {
            float multiplier = fallDamageMultiplier();
            if (multiplier <= 0.0f) {
                return 0.0f;
            }
            amount *= multiplier;
        }
        return amount;
    }

    /**
     * Fires for a brave rabbit at level 5 or above, off cooldown, when the hit would leave health
     * at or below 20% of max. With max 40 and health 15, a hit of 10 would leave 5, so berserk
     * starts and the hit shrinks to 7, stopping at 8.
     */
    private float maybeStartBraveBerserk(float amount) {
        if (ensurePersonality() != RabbitPersonality.BRAVE
                || getStarbondLevel() < 5
                || isBraveBerserkProtected()
                || braveBerserkCooldown > 0
                || amount <= 0.0f) {
            return amount;
        }

        float threshold = method_6063() * 0.20f;
        if (method_6032() - amount > threshold) {
            return amount;
        }

        startBraveBerserk();
        return Math.max(0.0f, Math.min(amount, method_6032() - threshold));
    }

    /**
     * Tier 2 at level 10, otherwise 1. The cooldown starts at the moment of triggering, so it
     * overlaps the charge and active phases.
     */
    private void startBraveBerserk() {
        braveBerserkTier = getStarbondLevel() >= 10 ? 2 : 1;
        braveBerserkChargeTicks = BRAVE_BERSERK_CHARGE_TICKS;
        braveBerserkActiveTicks = 0;
        braveBerserkCooldown = at(BRAVE_BERSERK_COOLDOWN_TICKS, getStarbondLevel());
        method_5942().method_6340();
    }

    /**
     * A non-brave rabbit has its berserk state cleared. During the charge the rabbit is frozen and
     * kept at 20% health, and the explosion then opens the active phase with boosted stats. The
     * active phase also keeps health at 20% and resets the tier when it ends.
     */
    private void tickBraveBerserk() {
        if (ensurePersonality() != RabbitPersonality.BRAVE) {
            braveBerserkTier = 0;
            braveBerserkChargeTicks = 0;
            braveBerserkActiveTicks = 0;
            return;
        }
        if (braveBerserkCooldown > 0) {
            braveBerserkCooldown--;
        }
        float minimumHealth = method_6063() * 0.20f;

        if (braveBerserkChargeTicks > 0) {
            method_5942().method_6340();
            method_18800(0.0, method_18798().field_1351, 0.0);
            if (method_6032() < minimumHealth) {
                method_6033(minimumHealth);
            }
            braveBerserkChargeTicks--;
            if (braveBerserkChargeTicks <= 0) {
                triggerBraveBerserkExplosion();
                braveBerserkActiveTicks = at(BRAVE_BERSERK_DURATION_TICKS, getStarbondLevel());
                applyEffectiveStats(false);
            }
            return;
        }

        if (braveBerserkActiveTicks > 0) {
            if (method_6032() < minimumHealth) {
                method_6033(minimumHealth);
            }
            braveBerserkActiveTicks--;
            if (braveBerserkActiveTicks <= 0) {
                braveBerserkTier = 0;
                applyEffectiveStats(false);
            }
        } else if (braveBerserkTier != 0) {
            braveBerserkTier = 0;
            applyEffectiveStats(false);
        }
    }

    /**
     * Damages every non-friendly living entity within the radius, falling off linearly with
     * distance. At radius 4 and 18 damage, a target 2 blocks away takes 18 × (1 − 2/4) = 9.
     */
    private void triggerBraveBerserkExplosion() {
        if (!(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        float radius = at(BRAVE_BERSERK_EXPLOSION_RADIUS, getStarbondLevel());
        float maxDamage = at(BRAVE_BERSERK_EXPLOSION_DAMAGE, getStarbondLevel());

        serverWorld.method_14199(class_2398.field_11221,
                method_23317(), method_23318() + 0.3, method_23321(),
                1, 0.0, 0.0, 0.0, 0.0);
        method_5783(class_3417.field_14803, 1.0f, 0.9f + method_6051().method_43057() * 0.2f);

        java.util.List<class_1309> targets = serverWorld.method_8390(class_1309.class, method_5829().method_1014(radius), class_1297::method_5805);
        for (class_1309 target : targets) {
            if (target == this || isPetRabbitFriendly(target)) {
                continue;
            }
            double dist = target.method_5858(this);
            if (dist > radius * radius) {
                continue;
            }
            // Damage falls off linearly with distance from the rabbit
            double factor = 1.0 - Math.sqrt(dist) / radius;
            float damage = (float) Math.max(0.0, maxDamage * factor);
            if (damage > 0.0f) {
                target.method_5643(method_48923().method_48819(this, this), damage);
            }
        }
    }

    /**
     * True during both the charge and the active phase; method_5643 cancels every non-owner hit
     * while it holds.
     */
    private boolean isBraveBerserkProtected() {
        return ensurePersonality() == RabbitPersonality.BRAVE && (braveBerserkChargeTicks > 0 || braveBerserkActiveTicks > 0);
    }

    private float explosionDamageMultiplier(RabbitPersonality current) {
        if (current == RabbitPersonality.AGGRESSIVE) {
            return at(AGGRESSIVE_EXPLOSION_MULT, getStarbondLevel());
        }
        if (current == RabbitPersonality.BRAVE) {
            return at(BRAVE_EXPLOSION_MULT, getStarbondLevel());
        }
        if (current == RabbitPersonality.WEIRD) {
            return at(WEIRD_EXPLOSION_MULT, getStarbondLevel());
        }
        return 1.0f;
    }

    /**
     * Level 1–4 takes full fall damage, 5–8 half, and 9–10 none.
     */
    private float fallDamageMultiplier() {
        int level = getStarbondLevel();
        if (level >= 9) {
            return 0.0f;
        }
        if (level >= 5) {
            return 0.5f;
        }
        return 1.0f;
    }

    /**
     * Brave rabbits gain time-based resistance (amplifier capped at 3) and the level-10
     * armor-break aura; aggressive rabbits run their growth logic.
     */
    private void tickCombatBuffs(class_3222 owner, RabbitPersonality current) {
        if (current == RabbitPersonality.BRAVE) {
            combatTicks++;
            int amp = Math.min(3, combatTicks / Math.max(1, braveResistanceIntervalTicks()));
            method_6092(new class_1293(class_1294.field_5907, 40, amp, false, true));
            tickBraveArmorReductionAura(owner);
        } else if (current == RabbitPersonality.AGGRESSIVE) {
            tickAggressiveCombat(owner);
        }
    }

    /**
     * Level 10 only, and at most once per 30 s. Mobs of the same owner and pet rabbits are left
     * out.
     */
    private void tickBraveArmorReductionAura(class_3222 owner) {
        if (getStarbondLevel() < 10 || braveArmorBreakCooldown > 0 || !(method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        braveArmorBreakCooldown = BRAVE_ARMOR_BREAK_COOLDOWN_TICKS;

        for (class_1308 mob : serverWorld.method_8390(class_1308.class, method_5829().method_1014(BRAVE_ARMOR_BREAK_RANGE), this::isHostileCombatTarget)) {
            if (isOwnedBySameOwner(mob) || mob instanceof PetRabbitEntity) {
                continue;
            }
            applyBraveArmorBreak(mob);
        }
    }

    private void applyBraveArmorBreak(class_1308 mob) {
        if (mob instanceof BraveArmorBreakTarget target) {
            target.petrabbit$applyBraveArmorBreak(BRAVE_ARMOR_BREAK_DURATION_TICKS);
        }
        mob.method_6092(new class_1293(class_1294.field_5912, 200, 0, false, true));
    }

    /**
     * Each combat tick refreshes regeneration and may roll an instant heal every 20 ticks. Every
     * 100 ticks both speed stacks rise by one. Growth raises bonus max health by the step ratio of
     * current max health (at least 1) and heals by the amount gained, up to the cap.
     */
    private void tickAggressiveCombat(class_3222 owner) {
        combatTicks++;
        method_6092(new class_1293(class_1294.field_5924, 40, aggressiveRegenAmplifier(), false, true));
        if (field_6012 % 20 == 0 && method_6051().method_43057() < aggressiveInstantHealChance()) {
            method_6092(new class_1293(class_1294.field_5915, 1, 0, false, true));
        }

        aggressiveSpeedTicks++;
        if (aggressiveSpeedTicks >= AGGRESSIVE_SPEED_INTERVAL_TICKS) {
            aggressiveSpeedTicks = 0;
            aggressiveAttackSpeedStacks = Math.min(10, aggressiveAttackSpeedStacks + 1);
            aggressiveMoveSpeedStacks = Math.min(10, aggressiveMoveSpeedStacks + 1);
            applyEffectiveStats(false);
            awardAbilityStarbond(STARBOND_HALF_POINT, owner);
        }

        aggressiveGrowTicks++;
        if (aggressiveGrowTicks < Math.max(1, aggressiveGrowIntervalTicks())) {
            return;
        }
        aggressiveGrowTicks = 0;
        float growMax = aggressiveGrowBonusCap();
        if (aggressiveBonusHealth >= growMax) {
            return;
        }

        float growStep = Math.max(1.0f, method_6063() * aggressiveGrowStepRatio());
        float before = aggressiveBonusHealth;
        aggressiveBonusHealth = Math.min(growMax, aggressiveBonusHealth + growStep);
        float gained = aggressiveBonusHealth - before;
        applyEffectiveStats(false);
        method_6025(gained);
    }

    /**
     * Decay only runs for an aggressive rabbit with no combat time, and clearCombatTarget keeps
     * combatTicks for aggressive rabbits. Speed stacks drop every 20 ticks and bonus health every
     * 40.
     */
    private void tickAggressiveDecay() {
        if (ensurePersonality() != RabbitPersonality.AGGRESSIVE || combatTicks > 0) {
            return;
        }
        if (field_6012 % AGGRESSIVE_SPEED_DECAY_INTERVAL_TICKS == 0) {
            boolean changed = false;
            if (aggressiveAttackSpeedStacks > 0) {
                aggressiveAttackSpeedStacks--;
                changed = true;
            }
            if (aggressiveMoveSpeedStacks > 0) {
                aggressiveMoveSpeedStacks--;
                changed = true;
            }
            if (changed) {
                applyEffectiveStats(false);
            }
        }
        if (aggressiveBonusHealth > 0.0f && field_6012 % AGGRESSIVE_DECAY_INTERVAL_TICKS == 0) {
            aggressiveBonusHealth = Math.max(0.0f, aggressiveBonusHealth - 1.0f);
            applyEffectiveStats(false);
        }
    }

    /**
     * Brave combat time drains one interval at a time once there is no target. Resistance weakens
     * step by step and is removed when the time reaches zero.
     */
    private void tickBraveResistanceDecay() {
        if (ensurePersonality() != RabbitPersonality.BRAVE || combatTicks <= 0 || method_5968() != null) {
            return;
        }
        int step = Math.max(1, braveResistanceIntervalTicks());
        if (field_6012 % step != 0) {
            return;
        }
        combatTicks = Math.max(0, combatTicks - step);
        if (combatTicks <= 0) {
            method_6016(class_1294.field_5907);
            return;
        }
        int amplifier = Math.min(3, combatTicks / step);
        method_6092(new class_1293(class_1294.field_5907, step + 20, amplifier, false, true));
    }

    /**
     * Lunges only for aggressive and brave rabbits between 1.5 and 6 blocks from the target, while
     * nearly still vertically; the cooldown is spent even when the horizontal offset is too small
     * to lunge.
     */
    private void tryCombatLunge(class_1309 target, RabbitPersonality current, double distanceSq) {
        if ((current != RabbitPersonality.AGGRESSIVE && current != RabbitPersonality.BRAVE) || combatLungeCooldown > 0) {
            return;
        }
        if (distanceSq < 2.25 || distanceSq > 36.0 || Math.abs(method_18798().field_1351) > 0.01 || blocksVoluntaryJump()) {
            return;
        }

        combatLungeCooldown = current == RabbitPersonality.AGGRESSIVE
                ? at(AGGRESSIVE_LUNGE_CD, getStarbondLevel())
                : at(BRAVE_LUNGE_CD, getStarbondLevel());
        double dx = target.method_23317() - method_23317();
        double dz = target.method_23321() - method_23321();
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 0.001) {
            return;
        }

        double speed = current == RabbitPersonality.AGGRESSIVE ? 0.7 : 0.55;
        double y = current == RabbitPersonality.AGGRESSIVE ? 0.48 : 0.42;
        method_6100(true);
        method_18800(dx / length * speed, y, dz / length * speed);
    }

    /**
     * Brave rabbits keep combatTicks so their resistance decays gradually. Aggressive rabbits keep
     * grow progress but lose speed-stack progress, and other personalities reset grow progress.
     */
    private void clearCombatTarget() {
        combatTargetUuid = null;
        combatTargetMemoryTicks = 0;
        RabbitPersonality current = ensurePersonality();
        if (current != RabbitPersonality.BRAVE) {
            combatTicks = 0;
        }
        if (current != RabbitPersonality.AGGRESSIVE) {
            aggressiveGrowTicks = 0;
        } else {
            aggressiveSpeedTicks = 0;
        }
        method_6015(null);
        method_5980(null);
    }

    /**
     * Clear if either the eye or the mid-body of the target can be reached by a ray from the
     * rabbit's eye.
     */
    private boolean hasLineOfSightTo(class_1297 target) {
        if (!(target instanceof class_1309 living) || !(method_37908() instanceof class_3218 serverWorld)) {
            return false;
        }
        class_243 eye = method_33571();
        class_243 targetEye = living.method_33571();
        class_243 targetBody = living.method_19538().method_1031(0.0, living.method_17682() * 0.5, 0.0);
        return hasClearRay(serverWorld, eye, targetEye) || hasClearRay(serverWorld, eye, targetBody);
    }

    /**
     * A hit landing at or just beyond the end point, within 0.04 squared distance, still counts as
     * clear.
     */
    private boolean hasClearRay(class_3218 serverWorld, class_243 from, class_243 to) {
        class_239 hit = serverWorld.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this));
        if (hit.method_17783() == class_239.class_240.field_1333) {
            return true;
        }
        // A hit at (almost) the target point itself still counts as a clear line
        return hit.method_17784().method_1025(from) >= to.method_1025(from) - 0.04;
    }

    /**
     * An aggressive rabbit with base 6 at level 10 deals 6 × (9.0/6.0) = 9. Brave rabbits multiply
     * further by the berserk or combat-time bonus.
     */
    private float combatDamage(RabbitPersonality current) {
        PetRabbitSettings settings = serverSettings();
        float configured = settings == null ? current.getBaseDamage() : settings.getDamage(current);
        float base = customDamage != null ? Math.max(0.0f, customDamage.floatValue()) : configured;
        float damage = base * (float) multiplier(attackTable(current), getStarbondLevel());
        if (current == RabbitPersonality.BRAVE) {
            damage *= braveBerserkActiveTicks > 0 ? braveBerserkDamageMultiplier() : braveDamageMultiplier();
        }
        return damage;
    }

   /**
    * Aggressive base 12 at level 5 scales to round(12 × 10/12) = 10; with 5 speed stacks (+40%,
    * under the 0.60 cap) that becomes ceil(10/1.4) = 8 ticks.
    */
   private int attackCooldownTicks(RabbitPersonality current) {
      PetRabbitSettings settings = this.serverSettings();
      int configured = settings == null ? current.getAttackCooldown() : settings.getAttackCooldown(current);
      int base = this.customAttackCooldown != null ? Math.max(1, this.customAttackCooldown) : configured;
      int adjusted = Math.max(1, (int)Math.round((double)base * cooldownMultiplier(current, this.getStarbondLevel())));
      if (current == RabbitPersonality.AGGRESSIVE) {
         return Math.max(1, (int)Math.ceil((double)adjusted / this.aggressiveAttackSpeedMultiplier()));
      } else {
         if (current == RabbitPersonality.BRAVE) {
            if (this.braveBerserkActiveTicks > 0) {
               return Math.max(1, (int)Math.ceil((double)adjusted / this.braveBerserkAttackSpeedMultiplier()));
            }
         }

         return adjusted;
      }
   }

   /**
    * Berserk doubles damage at tier 1 and triples it at tier 2, and speeds attacks and movement by
    * 1.5× or 2×.
    */
   private float braveBerserkDamageMultiplier() {
      return this.braveBerserkTier >= 2 ? 3.0F : 2.0F;
   }

   private double braveBerserkAttackSpeedMultiplier() {
      return this.braveBerserkTier >= 2 ? 2.0 : 1.5;
   }

   private double braveBerserkMoveSpeedMultiplier() {
      return this.braveBerserkTier >= 2 ? 2.0 : 1.5;
   }

   /**
    * Active berserk makes every brave hit fully armor-piercing.
    */
   private float braveArmorPierce() {
      return this.braveBerserkActiveTicks > 0 ? 1.0F : at(BRAVE_ARMOR_PIERCE, this.getStarbondLevel());
   }

   /**
    * Bonus grows by step per damage interval of combat time, capped per level.
    */
   private float braveDamageMultiplier() {
      int level = this.getStarbondLevel();
      int stacks = this.combatTicks / Math.max(1, at(BRAVE_DAMAGE_INTERVAL_TICKS, level));
      return 1.0F + Math.min(at(BRAVE_DAMAGE_CAP, level), (float)stacks * at(BRAVE_DAMAGE_STEP, level));
   }

   private int braveResistanceIntervalTicks() {
      return at(BRAVE_RESIST_INTERVAL_TICKS, this.getStarbondLevel());
   }

   private int aggressiveRegenAmplifier() {
      return this.getStarbondLevel() >= 6 ? 1 : 0;
   }

   private float aggressiveInstantHealChance() {
      return at(AGGRESSIVE_HEAL_CHANCE, this.getStarbondLevel());
   }

   /**
    * A custom grow cooldown overrides the table and is never below 1 tick.
    */
   private int aggressiveGrowIntervalTicks() {
      return this.customGrowCooldown != null ? Math.max(1, this.customGrowCooldown) : at(AGGRESSIVE_GROW_INTERVAL_TICKS, this.getStarbondLevel());
   }

   private float aggressiveGrowStepRatio() {
      return at(AGGRESSIVE_GROW_STEP_RATIO, this.getStarbondLevel());
   }

   /**
    * A custom cap replaces the formula and is floored at 0.
    */
   private float aggressiveGrowBonusCap() {
      if (this.customGrowMax != null) {
         return Math.max(0.0F, this.customGrowMax);
      } else {
         return this.starbondScaledBaseMaxHealth(RabbitPersonality.AGGRESSIVE, this.getStarbondLevel()) * at(AGGRESSIVE_GROW_CAP_RATIO, this.getStarbondLevel());
      }
   }

   /**
    * Active berserk adds 1 block of reach at tier 1 and 2 at tier 2.
    */
   private double combatAttackRangeBonus(RabbitPersonality current) {
      if (current != RabbitPersonality.AGGRESSIVE && current != RabbitPersonality.BRAVE) {
         return 0.0;
      } else {
         double bonus = at(COMBAT_ATTACK_RANGE_BONUS, this.getStarbondLevel());
         if (current == RabbitPersonality.BRAVE && this.braveBerserkActiveTicks > 0) {
            bonus += this.braveBerserkTier >= 2 ? 2.0 : 1.0;
         }

         return bonus;
      }
   }

   /**
    * Stacks give 8% each, or 10% at level 10, up to the level's cap.
    */
   private double aggressiveAttackSpeedMultiplier() {
      return 1.0 + (double)Math.min(at(AGGRESSIVE_ATTACK_SPEED_CAP, this.getStarbondLevel()), (float)this.aggressiveAttackSpeedStacks * this.aggressiveAttackSpeedStep());
   }

   private float aggressiveAttackSpeedStep() {
      return this.getStarbondLevel() >= 10 ? 0.1F : 0.08F;
   }

   /**
    * Each stack adds 4% movement speed, up to the level's cap.
    */
   private double aggressiveMoveSpeedMultiplier() {
      return 1.0 + (double)Math.min(at(AGGRESSIVE_MOVE_SPEED_CAP, this.getStarbondLevel()), (float)this.aggressiveMoveSpeedStacks * 0.04F);
   }

   /**
    * Helps a rabbit that is navigating on the ground but stuck at a one-block step. Once it has
    * barely moved (under 0.02 blocks) for 6 checks with a standable block ahead, it hops onto it.
    * The assist then rests for 18 ticks.
    */
   protected void assistOneBlockStepNavigation() {
      if (this.stepAssistCooldown > 0) {
         --this.stepAssistCooldown;
      }

      if (this.blocksVoluntaryJump()) {
         this.resetStepAssistState();
      } else if (this.stepAssistCooldown <= 0 && !this.method_5942().method_6357() && !this.method_5799()) {
         if (this.method_24828() && !(Math.abs(this.method_18798().field_1351) > 0.02)) {
            PetRabbitEntity.StepAhead step = this.findStepAhead();
            if (step == null) {
               this.resetStepAssistState();
            } else {
               if (Double.isNaN(this.lastStepAssistX)) {
                  this.lastStepAssistX = this.method_23317();
                  this.lastStepAssistZ = this.method_23321();
                  return;
               }

               double dx = this.method_23317() - this.lastStepAssistX;
               double dz = this.method_23321() - this.lastStepAssistZ;
               this.lastStepAssistX = this.method_23317();
               this.lastStepAssistZ = this.method_23321();
               if (dx * dx + dz * dz > 4.0E-4) {
                  this.stepAssistStillTicks = 0;
               } else {
                  // Only help with the step once the rabbit has been stuck for a few ticks
                  ++this.stepAssistStillTicks;
                  if (this.stepAssistStillTicks >= 6) {
                     this.tryStepAssist(step);
                  }
               }
            }
         } else {
            this.resetStepAssistState();
         }
      } else {
         this.resetStepAssistState();
      }
   }

   /**
    * The probe direction comes from current motion, else the navigation target, else the facing.
    * It tries 0.9 blocks ahead, then 1.45.
    */
   private PetRabbitEntity.StepAhead findStepAhead() {
      class_243 motion = this.method_18798();
      double x = motion.field_1352;
      double z = motion.field_1350;
      if (x * x + z * z < 1.0E-4) {
         class_2338 target = this.method_5942().method_6355();
         if (target != null) {
            x = (double)target.method_10263() + 0.5 - this.method_23317();
            z = (double)target.method_10260() + 0.5 - this.method_23321();
         }

         if (x * x + z * z < 1.0E-4) {
            double yaw = Math.toRadians((double)this.method_36454());
            x = -Math.sin(yaw);
            z = Math.cos(yaw);
         }
      }

      double length = Math.sqrt(x * x + z * z);
      if (length < 1.0E-4) {
         return null;
      } else {
         x /= length;
         z /= length;
         PetRabbitEntity.StepAhead close = this.findStepAt(x, z, 0.9);
         return close != null ? close : this.findStepAt(x, z, 1.45);
      }
   }

   /**
    * A step exists when the block ahead has collision and the block above it is standable.
    */
   private PetRabbitEntity.StepAhead findStepAt(double x, double z, double distance) {
      if (this.method_37908() instanceof class_3218 serverWorld) {
         class_2338 ahead = class_2338.method_49637(this.method_23317() + x * distance, this.method_23318(), this.method_23321() + z * distance);
         if (serverWorld.method_8320(ahead).method_26220(serverWorld, ahead).method_1110()) {
            return null;
         } else {
            class_2338 stand = ahead.method_10084();
            return canStandAt(serverWorld, stand) ? new PetRabbitEntity.StepAhead(stand) : null;
         }
      } else {
         return null;
      }
   }

   /**
    * Hops toward the step's centre with 0.3 horizontal and 0.52 vertical velocity; refuses when
    * the step is under 0.05 or over 2.25 blocks away horizontally.
    */
   private boolean tryStepAssist(PetRabbitEntity.StepAhead step) {
      class_243 toStep = class_243.method_24953(step.stand()).method_1020(this.method_19538());
      double length = Math.sqrt(toStep.field_1352 * toStep.field_1352 + toStep.field_1350 * toStep.field_1350);
      if (!(length < 0.05) && !(length > 2.25)) {
         this.method_6100(true);
         this.method_18800(toStep.field_1352 / length * 0.3, 0.52, toStep.field_1350 / length * 0.3);
         this.stepAssistCooldown = 18;
         this.resetStepAssistState();
         return true;
      } else {
         return false;
      }
   }

   private void resetStepAssistState() {
      this.stepAssistStillTicks = 0;
      this.lastStepAssistX = this.method_23317();
      this.lastStepAssistZ = this.method_23321();
   }

   /**
    * The block needs a true method_24794 check, no fluid, empty collision in it and the block
    * above, and a floor that method_26206 accepts on its top face.
    */
   private static boolean canStandAt(class_3218 serverWorld, class_2338 pos) {
      if (serverWorld.method_24794(pos) && serverWorld.method_8316(pos).method_15769()) {
         if (!serverWorld.method_8320(pos).method_26220(serverWorld, pos).method_1110()) {
            return false;
         } else if (!serverWorld.method_8320(pos.method_10084()).method_26220(serverWorld, pos.method_10084()).method_1110()) {
            return false;
         } else {
            return serverWorld.method_8320(pos.method_10074()).method_26206(serverWorld, pos.method_10074(), class_2350.field_11036);
         }
      } else {
         return false;
      }
   }

   /**
    * Fur only spawns where the world is a class_3218.
    */
   private void dropFurStack(class_1799 stack) {
      if (!stack.method_7960()) {
         if (this.method_37908() instanceof class_3218) {
            this.method_5775(stack);
         }
      }
   }

   private void ensureShedCooldown() {
      if (!this.shedCooldownInitialized) {
         this.resetShedCooldown();
      }
   }

   /**
    * The base is 9000–18000 ticks, scaled by season and never below 20; for example, a base of
    * 10000 in winter becomes 20000.
    */
   private void resetShedCooldown() {
      int base = MIN_SHED_TICKS + this.method_6051().method_43048(9001);
      int interval = (int)Math.round((double)base * seasonIntervalMultiplier(this.method_37908()));
      this.shedCooldownInitialized = true;
      this.shedTotalTicks = Math.max(20, interval);
      this.shedTicks = this.shedTotalTicks;
   }

   // Looks up the current season through Serene Seasons by reflection, so the mod stays optional
   private static double seasonIntervalMultiplier(class_1937 world) {
      // Falls back to 1.0 when the mod is absent, the lookup fails, or the season is not an enum;
      // only SUMMER (0.5) and WINTER (2.0) change the interval.
      if (!FabricLoader.getInstance().isModLoaded("sereneseasons")) {
         return 1.0;
      } else {
         try {
            Class<?> helperClass = Class.forName("sereneseasons.api.season.SeasonHelper");
            Method getSeasonState = helperClass.getMethod("getSeasonState", class_1937.class);
            Object seasonState = getSeasonState.invoke((Object)null, world);
            if (seasonState == null) {
               return 1.0;
            } else {
               Object season = seasonState.getClass().getMethod("getSeason").invoke(seasonState);
               if (!(season instanceof Enum)) {
                  return 1.0;
               } else {
                  Enum<?> value = (Enum)season;
                  double multiplier;
                  switch (value.name()) {
                     case "SUMMER" -> multiplier = 0.5;
                     case "WINTER" -> multiplier = 2.0;
                     default -> multiplier = 1.0;
                  }

                  return multiplier;
               }
            }
         } catch (ReflectiveOperationException | RuntimeException ignored) {
            return 1.0;
         }
      }
   }

   /**
    * Only the eight pet types map to fur items (black, blue, yellow for three types, white for
    * three types); any other type returns the empty stack, which disables shedding and shearing.
    */
   private class_1799 furStackForType() {
      class_1299<?> type = this.method_5864();
      if (type == ModEntities.BLACK_PET_RABBIT) {
         return new class_1799(ModItems.BLACK_BUNNY_FUR);
      } else if (type == ModEntities.BLUE_PET_RABBIT) {
         return new class_1799(ModItems.BLUE_BUNNY_FUR);
      } else {
         return type != ModEntities.YELLOW_PET_RABBIT && type != ModEntities.YELLOW_GRAY_PET_RABBIT && type != ModEntities.GOLDEN_PET_RABBIT ? (type != ModEntities.PET_RABBIT && type != ModEntities.SMALL_WHITE_PET_RABBIT && type != ModEntities.WHITE_GRAY_PET_RABBIT ? class_1799.field_8037 : new class_1799(ModItems.WHITE_BUNNY_FUR)) : new class_1799(ModItems.YELLOW_BUNNY_FUR);
      }
   }

   /**
    * Returns null when the owner is offline or in another world.
    */
   private class_3222 getOwner(class_3218 serverWorld) {
      if (this.ownerUuid == null) {
         return null;
      } else {
         class_3222 owner = serverWorld.method_8503().method_3760().method_14602(this.ownerUuid);
         return owner != null && owner.method_37908() == serverWorld ? owner : null;
      }
   }

   /**
    * The biome's registry key as a string, or null when the entry has no key.
    */
   private String biomeKey(class_3218 serverWorld) {
      return serverWorld.method_23753(this.method_24515()).method_40230().map((key) -> {
         return key.method_29177().toString();
      }).orElse((String)null);
   }

   /**
    * Updates the index every tamed tick, so its stored position and stats follow the rabbit.
    */
   private void tickBunnyIndex() {
      this.updateBunnyIndex();
   }

   private void updateBunnyIndex() {
      if (this.tamed) {
         if (this.method_37908() instanceof class_3218 serverWorld) {
            BunnyIndex.get(serverWorld.method_8503()).update(this);
         }
      }
   }

   /**
    * Replaces a missing or blank name, and a non-custom name starting with "Bunny-", with the
    * generated name. It then shows custom names and hides a visible non-custom one.
    */
   private String ensurePetName() {
      if (this.petName == null || this.petName.isBlank() || !this.customPetName && this.petName.startsWith("Bunny-")) {
         this.petName = this.generatedAutoName();
      }

      if (this.customPetName) {
         this.method_5665(class_2561.method_43470(this.petName));
         this.method_5880(false);
      } else if (this.method_16914() && this.method_5797() != null && this.petName.equals(this.method_5797().getString())) {
         this.method_5665((class_2561)null);
         this.method_5880(false);
      }

      return this.petName;
   }

   /**
    * The UUID hash modulo 24 picks the base, followed by a dash and the first three characters of
    * method_5845, upper-cased. The result is the same every time for the same entity.
    */
   private String generatedAutoName() {
      int index = Math.floorMod(this.method_5667().hashCode(), AUTO_PET_NAMES.length);
      return AUTO_PET_NAMES[index] + "-" + this.method_5845().substring(0, 3).toUpperCase(Locale.ROOT);
   }

   private boolean isGeneratedAutoName(String name) {
      return name != null && name.equals(this.generatedAutoName());
   }

   private void spawnHearts() {
      this.spawnHearts(4, 0.2);
   }

   private void spawnHearts(int count, double spread) {
      if (this.method_37908() instanceof class_3218 serverWorld) {
         serverWorld.method_14199(class_2398.field_11201, this.method_23317(), this.method_23318() + (double)this.method_17682(), this.method_23321(), count, spread, spread, spread, 0.0);
      }
   }

   /**
    * Threshold is a quarter of max health in tenths: with max 16 it is 40, so healing 4 health
    * earns one point and any excess carries over.
    */
   private void recordHeal(float amount, class_1657 player) {
      if (!(amount <= 0.0F)) {
         int threshold = Math.max(1, Math.round(this.method_6063() * 0.25F * 10.0F));
         this.starbondHealProgress += Math.round(amount * 10.0F);

         while(this.starbondHealProgress >= threshold) {
            this.starbondHealProgress -= threshold;
            this.addStarbondPoints(STARBOND_ONE_POINT, player);
         }

      }
   }

   /**
    * Every 10 health of damage dealt (100 tenths) earns one point; the remainder carries over.
    */
   private void recordDamageDealt(float amount, class_1657 player) {
      if (!(amount <= 0.0F)) {
         this.starbondDamageProgress += Math.round(amount * 10.0F);

         while(this.starbondDamageProgress >= 100) {
            this.starbondDamageProgress -= 100;
            this.addStarbondPoints(STARBOND_ONE_POINT, player);
         }

      }
   }

   /**
    * Mirrors recordHeal but removes a point per quarter of max health taken from the owner's side.
    */
   private void recordOwnerHurt(float amount) {
      if (!(amount <= 0.0F)) {
         int threshold = Math.max(1, Math.round(this.method_6063() * 0.25F * 10.0F));
         this.starbondHurtProgress += Math.round(amount * 10.0F);

         while(this.starbondHurtProgress >= threshold) {
            this.starbondHurtProgress -= threshold;
            this.addStarbondPoints(-STARBOND_ONE_POINT, (class_1657)null);
         }

      }
   }

   public void awardKillParticipation(class_1657 player) {
      this.addStarbondPoints(STARBOND_HALF_POINT, player);
   }

   /**
    * Clamps at zero and reapplies stats only when the level changes. Gains sparkle, and a level-up
    * adds a sound, extra particles and a message to the given player, or to the owner when no
    * player is given.
    */
   private void addStarbondPoints(int amount, class_1657 player) {
      if (amount != 0) {
         int beforeLevel = levelFor(this.starbondPoints);
         this.starbondPoints = Math.max(0, this.starbondPoints + amount);
         int afterLevel = levelFor(this.starbondPoints);
         if (amount > 0) {
            this.spawnStarbondParticles(afterLevel > beforeLevel ? 18 : 9);
         }

         if (afterLevel != beforeLevel) {
            this.applyEffectiveStats(false);
         }

         class_1657 owner = player;
         if (player == null && this.method_37908() instanceof class_3218) {
            owner = this.getOwner((class_3218)this.method_37908());
         }

         if (afterLevel > beforeLevel) {
            if (owner != null) {
               owner.method_7353(class_2561.method_43469("petrabbit.starbond.levelup", new Object[]{this.getDisplayPetName(), afterLevel}), false);
            }

            this.method_5783(class_3417.field_14709, 0.65F, 1.45F);
            this.spawnStarbondParticles(24);
         }

      }
   }

   /**
    * Each particle gets a random offset within the rabbit's body and a small random velocity,
    * cycling through the three colours.
    */
   private void spawnStarbondParticles(int count) {
      if (this.method_37908() instanceof class_3218 serverWorld) {
         for(int i = 0; i < count; ++i) {
            class_2390 color;
            switch(i % 3) {
            case 0:
               color = STARBOND_BLUE;
               break;
            case 1:
               color = STARBOND_GOLD;
               break;
            default:
               color = STARBOND_WHITE;
            }

            class_2390 effect = color;
            double ox = (this.method_6051().method_43058() - 0.5) * 0.55;
            double oy = this.method_6051().method_43058() * 0.65 + 0.15;
            double oz = (this.method_6051().method_43058() - 0.5) * 0.55;
            double vx = (this.method_6051().method_43058() - 0.5) * 0.045;
            double vy = this.method_6051().method_43058() * 0.035 + 0.015;
            double vz = (this.method_6051().method_43058() - 0.5) * 0.045;
            serverWorld.method_14199(effect, this.method_23317() + ox, this.method_23318() + oy, this.method_23321() + oz, 1, vx, vy, vz, 0.0);
         }

      }
   }

   /**
    * Grants the amount only when the shared ability cooldown is clear, then restarts it.
    */
   private void awardAbilityStarbond(int amount, class_1657 player) {
      if (this.starbondAbilityCooldown <= 0) {
         this.starbondAbilityCooldown = STARBOND_ABILITY_COOLDOWN_TICKS;
         this.addStarbondPoints(amount, player);
      }
   }

	/**
	 * Rebuilds max health (plus aggressive bonus), speed (plus aggressive or berserk bonus), and
	 * armor and toughness from stored equipment. Health is filled when asked, and otherwise only
	 * trimmed to the new max.
	 */
	private void applyEffectiveStats(boolean fillHealth) {
		RabbitPersonality current = ensurePersonality();
		class_1324 maxHealth = this.method_5996(class_5134.field_23716);

		if (maxHealth != null) {
			float configuredHealth = starbondScaledBaseMaxHealth(current, getStarbondLevel());
			maxHealth.method_6192(current == RabbitPersonality.AGGRESSIVE
				? (double) (configuredHealth + aggressiveBonusHealth)
				: configuredHealth);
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

	/**
	 * Sums the target attribute's modifier amounts from each stored armor stack, using the slot
	 * matching its index.
	 */
	private double storedEquipmentAttributeValue(class_1320 target) {
		double[] value = {0.0D};
		for (int i = 0; i < this.armor.length; i++) {
			this.armor[i].method_7926(ARMOR_EQUIPMENT_SLOTS[i]).forEach((attribute, modifier) -> {
				if (attribute.equals(target)) value[0] += modifier.method_6186();
			});
		}
		return value[0];
	}

	/**
	 * Drops each stored stack and empties its slot, so nothing drops twice.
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
			this.method_5775(stack.method_7972());
		}
	}

	/**
	 * Lazily fills a missing personality from the entity type, so every reader gets a non-null
	 * value.
	 */
	private RabbitPersonality ensurePersonality() {
		if (this.personality == null) {
			this.personality = RabbitPersonality.forRabbitType(this.method_5864());
		}
		return this.personality;
	}

	/**
	 * Protects against teammates of the owner, and, unless settings disable it, against the owner,
	 * their other pets, guards, and projectiles any of them own.
	 */
	private boolean isProtectedFriendlyDamage(class_1282 source) {
		if (isTeamProtectedPlayerHit(source)) return true;
		PetRabbitSettings settings = serverSettings();
		if (this.ownerUuid == null || (settings != null && !settings.isFriendlyProtect())) return false;
		if (isOwnedBySameOwner(source.method_5529()) || isOwnedBySameOwner(source.method_5526())) return true;
		return source.method_5526() instanceof class_1676 projectile
			&& isOwnedBySameOwner(projectile.method_24921());
	}

	/**
	 * Applies only to a player hit from someone other than the owner who satisfies method_5722
	 * against the online owner, has a non-null method_5781, and for whom method_1205 on it is
	 * false.
	 */
	private boolean isTeamProtectedPlayerHit(class_1282 source) {
		if (!(source.method_5526() instanceof class_1657 attacker) || this.ownerUuid == null) return false;
		if (!(this.method_37908() instanceof class_3218 serverWorld)) return false;
		if (this.ownerUuid.equals(attacker.method_5667())) return false;
		class_3222 owner = serverWorld.method_8503().method_3760().method_14602(this.ownerUuid);
		return owner != null
			&& attacker.method_5722(owner)
			&& attacker.method_5781() != null
			&& !attacker.method_5781().method_1205();
	}

	/**
	 * Same ownership test as friendly protection, but independent of settings; it only decides the
	 * Starbond penalty path.
	 */
	private boolean isOwnerDamage(class_1282 source) {
		if (isOwnedBySameOwner(source.method_5529()) || isOwnedBySameOwner(source.method_5526())) return true;
		return source.method_5526() instanceof class_1676 projectile
			&& isOwnedBySameOwner(projectile.method_24921());
	}

	/**
	 * Cancels hits from class_1493, class_1451 and class_3701 attackers and makes them drop this
	 * rabbit as their target.
	 */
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
		if (attacker instanceof class_1308 mob && mob.method_5968() == this) {
			mob.method_5980(null);
		}
		return true;
	}

	/**
	 * Each curious setting resolves override first, then settings. Archeology, soft-block breaking
	 * and predator protection default to on without settings; treasure dropping defaults to off.
	 */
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

	/**
	 * Checks players by UUID, pet rabbits by tracked owner, tameable mobs by owner UUID and weird
	 * guards by owner id.
	 */
	private boolean isOwnedBySameOwner(class_1297 entity) {
		if (entity == null || this.ownerUuid == null) return false;
		if (entity instanceof class_1657 player) {
			return this.ownerUuid.equals(player.method_5667());
		}
		if (entity instanceof PetRabbitEntity rabbit) {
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

	/**
	 * Also treats entities that CombatTargeting marks as friendly colony NPCs as friends.
	 */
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

	/**
	 * Reserves healing, toggle, backpack and breeding items, any stack for which method_19267 is
	 * true, and any item whose registry path contains one of the listed plant words, so using them
	 * does not open the equipment screen.
	 */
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
	 * Exact match against the pipe-separated entries; blank inputs never match.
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
	 * Appends with a pipe only when the key is new and non-blank.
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

	/**
	 * Builds the translation key "petrabbit.mode." plus the lower-case mode name.
	 */
	private static class_2561 modeTranslation(PetMode mode) {
		return class_2561.method_43471(
			"petrabbit.mode." + mode.name().toLowerCase(Locale.ROOT)
		);
	}

	/**
	 * Blank or unknown names load as FREE instead of failing.
	 */
	private static PetMode parseMode(String value) {
		if (value == null || value.isBlank()) return PetMode.FREE;
		try {
			return PetMode.valueOf(value);
		} catch (IllegalArgumentException ignored) {
			return PetMode.FREE;
		}
	}

	/**
	 * Blank or unknown names give null, which ensurePersonality later replaces with the type's
	 * personality.
	 */
	private static RabbitPersonality parsePersonality(String value) {
		if (value == null || value.isBlank()) return null;
		try {
			return RabbitPersonality.valueOf(value);
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

	/**
	 * Walks thresholds while met: 200 stored points gives level 2, 899 stays at 3, and 8000 or
	 * more gives 10.
	 */
	private static int levelFor(int points) {
		int level = 1;
		int scaledPoints = Math.max(0, points);
		for (int i = 0; i < STARBOND_LEVEL_REQUIREMENTS.length
			&& scaledPoints >= STARBOND_LEVEL_REQUIREMENTS[i] * STARBOND_SCALE; i++) {
			level = i + 2;
		}
		return Math.min(10, level);
	}

	private double gentleAuraRange() {
		return at(GENTLE_RANGE, this.getStarbondLevel());
	}

	/**
	 * The 120-tick base is shortened by 5% from level 2, 10% from level 4 and 15% from level 8,
	 * with a 20-tick minimum.
	 */
	private int gentleSaturationIntervalTicks() {
		int level = this.getStarbondLevel();
		double mult = level >= 8 ? 0.85 : level >= 4 ? 0.9 : level >= 2 ? 0.95 : 1.0;
		return Math.max(20, (int) Math.round(120.0 * mult));
	}

	/**
	 * Scales the configured base by the level row relative to its first entry: with configured 10
	 * at level 10 the range is 10 × 15/10 = 15 blocks.
	 */
	private double cautiousDetectRange() {
		PetRabbitSettings settings = this.serverSettings();
		double configured = settings == null ? 10.0 : settings.getCautiousDetectRange();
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
		return this.getStarbondLevel() >= 6 ? 1 : 0;
	}

	private int lazyCropRange() {
		return at(LAZY_CROP_RANGE, this.getStarbondLevel());
	}

	private float lazyCropSuccessChance() {
		return at(LAZY_CROP_SUCCESS, this.getStarbondLevel());
	}

	/**
	 * Lazy and brave rabbits use their own growth rows; custom health is floored at 1 before
	 * scaling.
	 */
	private float starbondScaledBaseMaxHealth(RabbitPersonality personality, int level) {
		double[] table = personality == RabbitPersonality.LAZY
			? LAZY_HEALTH
			: personality == RabbitPersonality.BRAVE ? BRAVE_HEALTH : STANDARD_HEALTH;
		PetRabbitSettings settings = serverSettings();
		float configured = this.customHealth != null
			? Math.max(1.0F, this.customHealth)
			: settings == null ? personality.baseHealth : settings.getHealth(personality);
		return configured * (float) multiplier(table, level);
	}

	private float effectiveMaxHealthWithDynamicBonus(RabbitPersonality personality, int level) {
		float base = starbondScaledBaseMaxHealth(personality, level);
		return personality == RabbitPersonality.AGGRESSIVE ? base + this.aggressiveBonusHealth : base;
	}

	/**
	 * Custom speed is floored at 0.01 before scaling.
	 */
	private double starbondScaledBaseSpeed(RabbitPersonality personality, int level) {
		double[] table = personality == RabbitPersonality.LAZY
			? LAZY_SPEED
			: personality == RabbitPersonality.AGGRESSIVE
				? AGGRESSIVE_SPEED
				: STANDARD_SPEED;
		PetRabbitSettings settings = serverSettings();
		double configured = this.customSpeed != null
			? Math.max(0.01, this.customSpeed)
			: settings == null ? personality.baseSpeed : settings.getSpeed(personality);
		return configured * multiplier(table, level);
	}

	/**
	 * Null when no server is reachable, which every caller handles with its own default.
	 */
	private PetRabbitSettings serverSettings() {
		return this.method_5682() == null ? null : PetRabbitSettings.get(this.method_5682());
	}

	private double applyDynamicSpeedBonus(RabbitPersonality personality, double base) {
		if (personality == RabbitPersonality.AGGRESSIVE) {
			return base * this.aggressiveMoveSpeedMultiplier();
		}
		if (personality == RabbitPersonality.BRAVE && this.braveBerserkActiveTicks > 0) {
			return base * this.braveBerserkMoveSpeedMultiplier();
		}
		return base;
	}

	/**
	 * Ratio of the level's entry to entry 0; levels outside 1..10 clamp to the ends.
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

	/**
	 * Every personality maps to a row; lucky and curious share one.
	 */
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
	 * Clamp the level into 1..10 before indexing, so level 0 reads entry 0 and level 11 reads
	 * entry 9.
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

	/**
	 * Blank or malformed text gives null instead of throwing.
	 */
	private static UUID parseUuid(String value) {
		if (value == null || value.isBlank()) return null;
		try {
			return UUID.fromString(value);
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}
    /**
     * Order matters: ordinals travel through TRACKED_MODE and nextMode cycles in this order, while
     * saves store the name.
     */
    public enum PetMode {
        FREE, FOLLOW, STAY
    }

    /**
     * Base stats per personality used when no settings or overrides apply. Ordinals go through
     * TRACKED_PERSONALITY, so reordering changes what the client shows; saves use the name.
     */
    public enum RabbitPersonality {
        CAUTIOUS(2.0f, 16.0f, 0.15D, 15),
        GENTLE(2.0f, 16.0f, 0.15D, 15),
        CURIOUS(2.0f, 16.0f, 0.15D, 15),
        BRAVE(5.0f, 24.0f, 0.15D, 15),
        LUCKY(2.0f, 16.0f, 0.15D, 15),
        LAZY(2.0f, 20.0f, 0.13D, 20),
        AGGRESSIVE(6.0f, 16.0f, 0.16D, 12),
        WEIRD(3.0f, 16.0f, 0.15D, 20);

        private final float baseDamage;
        private final float baseHealth;
        private final double baseSpeed;
        private final int attackCooldown;

        RabbitPersonality(float baseDamage, float baseHealth, double baseSpeed, int attackCooldown) {
            this.baseDamage = baseDamage;
            this.baseHealth = baseHealth;
            this.baseSpeed = baseSpeed;
            this.attackCooldown = attackCooldown;
        }

        public float getBaseDamage() {
            return baseDamage;
        }

        public int getAttackCooldown() {
            return attackCooldown;
        }

        // Each rabbit variant has a fixed personality; unknown types default to GENTLE.
        private static RabbitPersonality forRabbitType(class_1299<?> type) {
            if (type == ModEntities.PET_RABBIT) {
                return CAUTIOUS;
            }
            if (type == ModEntities.BLACK_PET_RABBIT) {
                return GENTLE;
            }
            if (type == ModEntities.YELLOW_PET_RABBIT) {
                return CURIOUS;
            }
            if (type == ModEntities.SMALL_WHITE_PET_RABBIT) {
                return LUCKY;
            }
            if (type == ModEntities.YELLOW_GRAY_PET_RABBIT) {
                return LAZY;
            }
            if (type == ModEntities.GOLDEN_PET_RABBIT) {
                return AGGRESSIVE;
            }
            if (type == ModEntities.BLUE_PET_RABBIT) {
                return BRAVE;
            }
            if (type == ModEntities.WHITE_GRAY_PET_RABBIT) {
                return WEIRD;
            }
            return GENTLE;
        }
    }

    /**
     * The vanilla flee behaviour, active only while the rabbit is untamed.
     */
    private static final class WildFleeGoal<T extends class_1309> extends class_1338<T> {
        private final PetRabbitEntity rabbit;

        private WildFleeGoal(PetRabbitEntity rabbit, Class<T> fleeFromType, float distance, double slowSpeed, double fastSpeed) {
            super(rabbit, fleeFromType, distance, slowSpeed, fastSpeed);
            this.rabbit = rabbit;
        }

        @Override
        public boolean method_6264() {
            return !rabbit.tamed && super.method_6264();
        }

        @Override
        public boolean method_6266() {
            return !rabbit.tamed && super.method_6266();
        }
    }

    /**
     * Holds the STAY rabbit in place with zero horizontal velocity and keeps a sleeping rabbit's
     * head and body aligned.
     */
    private final class PetRabbitStayGoal extends class_1352 {
        private PetRabbitStayGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            return tamed && mode == PetMode.STAY;
        }

        @Override
        public boolean method_6266() {
            return method_6264();
        }

        @Override
        public void method_6268() {
            method_5942().method_6340();
            method_18800(0.0, method_18798().field_1351, 0.0);
            if (sleeping) {
                method_5847(method_36454());
                field_6283 = method_36454();
            }
        }
    }

    /**
     * Runs the free-mode wandering while tamed in FREE, not on a toilet trip, and while
     * method_6479 is false; each start resets the movement state.
     */
    private final class PetRabbitFreeGoal extends class_1352 {
        private PetRabbitFreeGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
        }

        @Override
        public boolean method_6264() {
            return !isUsingToilet() && tamed && mode == PetMode.FREE && !method_6479();
        }

        @Override
        public boolean method_6266() {
            return method_6264();
        }

        @Override
        public void method_6269() {
            resetFreeMovementState();
        }

        @Override
        public void method_6268() {
            tickFreeMode();
        }
    }

    /**
     * Starts when the owner is over 4 blocks away and continues past about 3.2 blocks. Every 10
     * ticks it teleports the rabbit beyond 15 blocks, otherwise repaths at the settings' near or
     * far speed (3.1 without settings). When not blocked, it hops with a 60% chance every 6–8
     * ticks.
     */
    private final class PetRabbitFollowGoal extends class_1352 {
        private class_3222 owner;
        private int pathTimer;
        private int jumpCooldown;

        private PetRabbitFollowGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
        }

        @Override
        public boolean method_6264() {
            if (isUsingToilet() || !tamed || mode != PetMode.FOLLOW || method_6479() || ownerUuid == null) {
                return false;
            }
            owner = getActionOwner();
            return owner != null && method_5858(owner) > 16.0D;
        }

        @Override
        public boolean method_6266() {
            return owner != null
                    && owner.method_5805()
                    && !isUsingToilet()
                    && tamed
                    && mode == PetMode.FOLLOW
                    && !method_6479()
                    && method_5858(owner) > 10.0D;
        }

        @Override
        public void method_6269() {
            pathTimer = 0;
            jumpCooldown = 0;
        }

        @Override
        public void method_6270() {
            owner = null;
        }

        @Override
        public void method_6268() {
            if (owner == null) {
                return;
            }
            if (--pathTimer <= 0) {
                pathTimer = 10;
                double distanceSq = method_5858(owner);
                if (distanceSq > 225.0D) {
                    teleportNearOwner(owner);
                    return;
                }
                PetRabbitSettings settings = serverSettings();
                double speed = settings == null ? 3.1D
                        : distanceSq > 100.0D
                        ? settings.getFollowSpeedFar()
                        : settings.getFollowSpeedNear();
                method_5942().method_6335(owner, speed);
                method_5988().method_6226(owner, 10.0f, method_5986());
            }

            if (Math.abs(method_18798().field_1351) < 0.01 && !method_5799() && !blocksVoluntaryJump() && --jumpCooldown <= 0) {
                jumpCooldown = 6 + method_6051().method_43048(3);
                if (method_6051().method_43057() < 0.6F) {
                    class_243 velocity = method_18798();
                    method_6100(true);
                    method_18800(velocity.field_1352 * FOLLOW_JUMP_HORIZONTAL_MULTIPLIER, FOLLOW_JUMP_Y, velocity.field_1350 * FOLLOW_JUMP_HORIZONTAL_MULTIPLIER);
                }
            }
        }
    }

    /**
     * Runs at night for a FREE rabbit with a valid bound hutch within 30 blocks. It walks to the
     * nearest side of the hutch, and on arrival poses the rabbit inside, marks it asleep and sets
     * the hutch occupant. Stopping without sleeping frees the occupant slot.
     */
    private final class PetRabbitHutchSleepGoal extends class_1352 {
        private int repathTicks;

        private PetRabbitHutchSleepGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            if (!(tamed && mode == PetMode.FREE && !method_6479())) {
                return false;
            }
            if (!(method_37908() instanceof class_3218 serverWorld)
                    || !shouldUseHutchAtNight(serverWorld)
                    || validBoundHutchState(serverWorld) == null) {
                return false;
            }
            return isWithinHutchReturnRange();
        }

        @Override
        public boolean method_6266() {
            if (!(tamed && mode == PetMode.FREE)) {
                return false;
            }
            if (!(method_37908() instanceof class_3218 serverWorld)) {
                return false;
            }
            return shouldUseHutchAtNight(serverWorld) && validBoundHutchState(serverWorld) != null;
        }

        @Override
        public void method_6269() {
            repathTicks = 0;
            if (sleepingInHutch) {
                method_5942().method_6340();
            }
        }

        @Override
        public void method_6270() {
            if (!sleepingInHutch && method_37908() instanceof class_3218 serverWorld) {
                clearHutchOccupant(serverWorld);
            }
        }

        @Override
        public void method_6268() {
            if (!(method_37908() instanceof class_3218 serverWorld) || hutchPos == null) {
                return;
            }
            class_2680 state = serverWorld.method_8320(hutchPos);
            if (!state.method_27852(ModBlocks.BUNNY_HUTCH)) {
                return;
            }
            class_243 sleep = BunnyHutchBlock.sleepPos(state, hutchPos);

            if (sleepingInHutch) {
                poseSleepingInHutch(state, sleep, false);
                return;
            }

            if (isAtHutchEntryArea()) {
                method_5942().method_6340();
                method_5980(null);
                method_6015(null);
                poseSleepingInHutch(state, sleep, true);
                sleeping = true;
                sleepingInHutch = true;
                actionType = ACTION_ENTER_HUTCH;
                actionTicks = SLEEP_TRANSITION_TICKS;
                actionCooldownTicks = 0;
                if (serverWorld.method_8321(hutchPos) instanceof BunnyHutchBlockEntity hutch) {
                    hutch.setOccupant(method_5667());
                }
                return;
            }

            if (method_5942().method_6357() || --repathTicks <= 0) {
                repathTicks = 20;
                class_243 approach = bestHutchApproach(state, hutchPos);
                method_5942().method_6337(approach.field_1352, approach.field_1351, approach.field_1350, 0.65D);
            }
        }
    }

    /**
     * Searches every 20 ticks while awake and idle in FREE or FOLLOW. A healthy rabbit (within 2
     * of max and above 70%) only forages when full-health foraging is on. Crop targets use action
     * code 11 as the eating pose, which stop clears.
     */
    private final class PetRabbitEatGrassGoal extends class_1352 {
        private PetRabbitEatGrassGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            if (--forageSearchCooldown > 0) {
                return false;
            }
            if (isUsingToilet() || !tamed || method_6479() || (mode != PetMode.FREE && mode != PetMode.FOLLOW) || sleeping || actionType != ACTION_NONE) {
                return false;
            }
            forageSearchCooldown = FORAGE_SEARCH_INTERVAL_TICKS;
            boolean healthy = method_6032() > method_6063() - 2.0F && method_6032() > method_6063() * 0.7F;
            if (healthy && !canFullHealthForage()) {
                return false;
            }
            findForageTarget();
            return forageTarget != null;
        }

        @Override
        public boolean method_6266() {
            return forageTarget != null
                    && method_5649(forageTarget.method_10263() + 0.5D, forageTarget.method_10264(), forageTarget.method_10260() + 0.5D) <= 36.0D
                    && forageFoodType(method_37908().method_8320(forageTarget)) == forageFoodType;
        }

        @Override
        public void method_6269() {
            forageEatTimer = forageFoodType >= 3 ? 30 : 42;
            forageStuckTicks = 0;
            lastForageX = method_23317();
            lastForageZ = method_23321();
            if (forageFoodType < 3) {
                actionType = 11;
                actionTicks = forageEatTimer;
            }
        }

        @Override
        public void method_6270() {
            if (actionType == 11) {
                actionType = ACTION_NONE;
                actionTicks = 0;
            }
            clearForageTarget();
        }

        @Override
        public void method_6268() {
            tickForageGoal();
        }
    }

    /**
     * Freezes a curious rabbit in place while action code 11 is running, so digging and eating
     * poses are not interrupted by other movement goals.
     */
    private final class PetRabbitTreasureGoal extends class_1352 {
        private PetRabbitTreasureGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            return tamed && ensurePersonality() == RabbitPersonality.CURIOUS && actionType == 11 && actionTicks > 0;
        }

        @Override
        public boolean method_6266() {
            return method_6264();
        }

        @Override
        public void method_6268() {
            method_5942().method_6340();
            method_18800(0.0, method_18798().field_1351, 0.0);
        }
    }

    /**
     * Starting resets attack and lunge cooldowns so the first strike is immediate, and marks
     * combat time as begun. Stopping during a berserk charge keeps the rabbit frozen without
     * clearing its target.
     */
    private final class PetRabbitCombatGoal extends class_1352 {
        private PetRabbitCombatGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            return canRunCombatGoal();
        }

        @Override
        public boolean method_6266() {
            return canRunCombatGoal();
        }

        @Override
        public void method_6269() {
            combatAttackCooldown = 0;
            combatLungeCooldown = 0;
            if (combatTicks <= 0) {
                combatTicks = 1;
            }
        }

        @Override
        public void method_6270() {
            if (braveBerserkChargeTicks > 0) {
                method_5942().method_6340();
                method_18800(0.0, method_18798().field_1351, 0.0);
                return;
            }
            clearCombatTarget();
        }

        @Override
        public void method_6268() {
            tickCombatPersonality();
        }
    }

    /**
     * Each check may grow crops once; continuing is always false, so every run is a single tick.
     */
    private final class PetRabbitLazyCropGoal extends class_1352 {
        @Override
        public boolean method_6264() {
            return canRunLazyCropGoal();
        }

        @Override
        public boolean method_6266() {
            return false;
        }

        @Override
        public void method_6268() {
            runLazyCropGoal();
        }
    }

    /**
     * The superclass breeding goal at speed 0.8, limited to tamed rabbits.
     */
    private final class PetRabbitBreedGoal extends class_1341 {
        private PetRabbitBreedGoal() {
            super(PetRabbitEntity.this, 0.8D);
        }

        @Override
        public boolean method_6264() {
            return tamed && super.method_6264();
        }

        @Override
        public boolean method_6266() {
            return tamed && super.method_6266();
        }
    }

    /**
     * Standing position found by findStepAt for step assist.
     */
    private record StepAhead(class_2338 stand) {}

    /**
     * Forage candidate with its food code and squared distance, sorted by distance in
     * findForageTarget.
     */
    private record ForagePick(class_2338 pos, int type, double distance) {}

    /**
     * Guard kinds chosen per index and level by weirdGuardKind.
     */
    private enum WeirdGuardKind {
        ZOMBIE,
        SKELETON,
        WITHER_SKELETON,
        IRON_GOLEM
    }

    /**
     * Selects which treasure table a curious dig rolls on.
     */
    private enum DimensionTreasure {
        OVERWORLD,
        NETHER,
        END
    }
}
