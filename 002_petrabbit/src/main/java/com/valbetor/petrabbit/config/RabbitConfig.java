/*
 * Keeps the pet rabbit tuning values in mutable public static fields, stores them in a properties
 * file in the Forge config directory, and applies the per-rabbit results to entities. load reads
 * the file, upgrades values written under an older configVersion, parses each key with a typed
 * fallback, and then writes the file again. save serialises the current fields, and reset restores
 * the defaults and saves. refreshLoaded walks the entities of every ServerLevel the server yields
 * and calls applyStats, which derives health, speed, armor and toughness from each rabbit's
 * RabbitTameData.
 */
package com.valbetor.petrabbit.config;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.fml.loading.FMLPaths;

public class RabbitConfig {
  /**
   * Resolved once, when the class initialises; load, save and reset all read and write this single
   * path.
   */
  private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("petrabbit-rabbit.properties");
  /**
   * migrateOldDefaults runs only for files whose configVersion is below this value, and save
   * stamps it into every file it writes. A file stamped 10 or higher is therefore never migrated
   * again.
   */
  private static final int CFG_VERSION = 10;

  /**
   * Each DEFAULT_ constant has three jobs: it is the initial runtime value, the fallback when a
   * key is missing or unparsable, and the value reset restores. Floats are written with
   * Float.toString, so 16.0F is stored as "16.0", which is the textual form migrateOldDefaults
   * compares against.
   */
  public static final float DEFAULT_GENTLE_DAMAGE = 2.0F;
  public static final float DEFAULT_GENTLE_HEALTH = 16.0F;
  public static final double DEFAULT_GENTLE_SPEED = 0.15D;
  public static final int DEFAULT_GENTLE_ATTACK_COOLDOWN = 15;

  public static final float DEFAULT_CAUTIOUS_DAMAGE = 3.0F;
  public static final float DEFAULT_CAUTIOUS_HEALTH = 16.0F;
  public static final double DEFAULT_CAUTIOUS_SPEED = 0.15D;
  public static final int DEFAULT_CAUTIOUS_ATTACK_COOLDOWN = 15;
  public static final double DEFAULT_CAUTIOUS_DETECT_RANGE = 10.0D;

  public static final float DEFAULT_CURIOUS_DAMAGE = 2.0F;
  public static final float DEFAULT_CURIOUS_HEALTH = 16.0F;
  public static final double DEFAULT_CURIOUS_SPEED = 0.15D;
  public static final int DEFAULT_CURIOUS_ATTACK_COOLDOWN = 15;
  public static final boolean DEFAULT_CURIOUS_AUTO_ARCHEOLOGY = true;
  public static final boolean DEFAULT_CURIOUS_AUTO_BREAK_BLOCKS = true;
  public static final boolean DEFAULT_CURIOUS_TREASURE_DROP = false;

  public static final float DEFAULT_LUCKY_DAMAGE = 2.0F;
  public static final float DEFAULT_LUCKY_HEALTH = 16.0F;
  public static final double DEFAULT_LUCKY_SPEED = 0.15D;
  public static final int DEFAULT_LUCKY_ATTACK_COOLDOWN = 15;

  public static final float DEFAULT_LAZY_DAMAGE = 2.0F;
  public static final float DEFAULT_LAZY_HEALTH = 16.0F;
  public static final double DEFAULT_LAZY_SPEED = 0.13D;
  public static final int DEFAULT_LAZY_ATTACK_COOLDOWN = 20;
  public static final boolean DEFAULT_LAZY_CROP_BOOST = true;

  public static final float DEFAULT_AGGRESSIVE_DAMAGE = 6.0F;
  public static final float DEFAULT_AGGRESSIVE_HEALTH = 16.0F;
  public static final double DEFAULT_AGGRESSIVE_SPEED = 0.16D;
  public static final int DEFAULT_AGGRESSIVE_ATTACK_COOLDOWN = 12;
  public static final int DEFAULT_AGGRESSIVE_GROW_COOLDOWN = 60;
  public static final float DEFAULT_AGGRESSIVE_GROW_MAX = 40.0F;

  public static final float DEFAULT_BRAVE_DAMAGE = 5.0F;
  public static final float DEFAULT_BRAVE_HEALTH = 24.0F;
  public static final double DEFAULT_BRAVE_SPEED = 0.15D;
  public static final int DEFAULT_BRAVE_ATTACK_COOLDOWN = 15;

  public static final float DEFAULT_WEIRD_DAMAGE = 3.0F;
  public static final float DEFAULT_WEIRD_HEALTH = 16.0F;
  public static final double DEFAULT_WEIRD_SPEED = 0.15D;
  public static final int DEFAULT_WEIRD_ATTACK_COOLDOWN = 20;

  public static final double DEFAULT_FOLLOW_SPEED_NEAR = 3.1D;
  public static final double DEFAULT_FOLLOW_SPEED_FAR = 5.2D;
  public static final boolean DEFAULT_FULL_HEALTH_FORAGE = false;
  public static final boolean DEFAULT_PREDATOR_PROTECT = true;
  public static final boolean DEFAULT_FRIENDLY_PROTECT = true;
  public static final boolean DEFAULT_URINE_ENABLED = false;

  /**
   * Spawn defaults. Both chances are 0.016, and migrateOldDefaults rewrites several older literals
   * for these keys to these values.
   */
  public static final boolean DEFAULT_INDEPENDENT_CHUNK_SPAWNS = true;
  public static final double DEFAULT_CHUNK_SPAWN_COMMON_CHANCE = 0.016D;
  public static final double DEFAULT_CHUNK_SPAWN_RARE_CHANCE = 0.016D;
  public static final int DEFAULT_CHUNK_SPAWN_LOCAL_LIMIT = 2;

  /**
   * Live values that other code reads. They start equal to the defaults and are overwritten only
   * by load and reset, or by direct assignment before a save.
   */
  public static float GENTLE_DAMAGE = DEFAULT_GENTLE_DAMAGE;
  public static float GENTLE_HEALTH = DEFAULT_GENTLE_HEALTH;
  public static double GENTLE_SPEED = DEFAULT_GENTLE_SPEED;
  public static int GENTLE_ATTACK_COOLDOWN = DEFAULT_GENTLE_ATTACK_COOLDOWN;

  public static float CAUTIOUS_DAMAGE = DEFAULT_CAUTIOUS_DAMAGE;
  public static float CAUTIOUS_HEALTH = DEFAULT_CAUTIOUS_HEALTH;
  public static double CAUTIOUS_SPEED = DEFAULT_CAUTIOUS_SPEED;
  public static int CAUTIOUS_ATTACK_COOLDOWN = DEFAULT_CAUTIOUS_ATTACK_COOLDOWN;
  public static double CAUTIOUS_DETECT_RANGE = DEFAULT_CAUTIOUS_DETECT_RANGE;

  public static float CURIOUS_DAMAGE = DEFAULT_CURIOUS_DAMAGE;
  public static float CURIOUS_HEALTH = DEFAULT_CURIOUS_HEALTH;
  public static double CURIOUS_SPEED = DEFAULT_CURIOUS_SPEED;
  public static int CURIOUS_ATTACK_COOLDOWN = DEFAULT_CURIOUS_ATTACK_COOLDOWN;
  public static boolean CURIOUS_AUTO_ARCHEOLOGY = DEFAULT_CURIOUS_AUTO_ARCHEOLOGY;
  public static boolean CURIOUS_AUTO_BREAK_BLOCKS = DEFAULT_CURIOUS_AUTO_BREAK_BLOCKS;
  public static boolean CURIOUS_TREASURE_DROP = DEFAULT_CURIOUS_TREASURE_DROP;

  public static float LUCKY_DAMAGE = DEFAULT_LUCKY_DAMAGE;
  public static float LUCKY_HEALTH = DEFAULT_LUCKY_HEALTH;
  public static double LUCKY_SPEED = DEFAULT_LUCKY_SPEED;
  public static int LUCKY_ATTACK_COOLDOWN = DEFAULT_LUCKY_ATTACK_COOLDOWN;

  public static float LAZY_DAMAGE = DEFAULT_LAZY_DAMAGE;
  public static float LAZY_HEALTH = DEFAULT_LAZY_HEALTH;
  public static double LAZY_SPEED = DEFAULT_LAZY_SPEED;
  public static int LAZY_ATTACK_COOLDOWN = DEFAULT_LAZY_ATTACK_COOLDOWN;
  public static boolean LAZY_CROP_BOOST = DEFAULT_LAZY_CROP_BOOST;

  public static float AGGRESSIVE_DAMAGE = DEFAULT_AGGRESSIVE_DAMAGE;
  public static float AGGRESSIVE_HEALTH = DEFAULT_AGGRESSIVE_HEALTH;
  public static double AGGRESSIVE_SPEED = DEFAULT_AGGRESSIVE_SPEED;
  public static int AGGRESSIVE_ATTACK_COOLDOWN = DEFAULT_AGGRESSIVE_ATTACK_COOLDOWN;
  public static int AGGRESSIVE_GROW_COOLDOWN = DEFAULT_AGGRESSIVE_GROW_COOLDOWN;
  public static float AGGRESSIVE_GROW_MAX = DEFAULT_AGGRESSIVE_GROW_MAX;

  public static float BRAVE_DAMAGE = DEFAULT_BRAVE_DAMAGE;
  public static float BRAVE_HEALTH = DEFAULT_BRAVE_HEALTH;
  public static double BRAVE_SPEED = DEFAULT_BRAVE_SPEED;
  public static int BRAVE_ATTACK_COOLDOWN = DEFAULT_BRAVE_ATTACK_COOLDOWN;

  public static float WEIRD_DAMAGE = DEFAULT_WEIRD_DAMAGE;
  public static float WEIRD_HEALTH = DEFAULT_WEIRD_HEALTH;
  public static double WEIRD_SPEED = DEFAULT_WEIRD_SPEED;
  public static int WEIRD_ATTACK_COOLDOWN = DEFAULT_WEIRD_ATTACK_COOLDOWN;

  public static double FOLLOW_SPEED_NEAR = DEFAULT_FOLLOW_SPEED_NEAR;
  public static double FOLLOW_SPEED_FAR = DEFAULT_FOLLOW_SPEED_FAR;
  public static boolean FULL_HEALTH_FORAGE = DEFAULT_FULL_HEALTH_FORAGE;
  public static boolean PREDATOR_PROTECT = DEFAULT_PREDATOR_PROTECT;
  public static boolean FRIENDLY_PROTECT = DEFAULT_FRIENDLY_PROTECT;
  public static boolean URINE_ENABLED = DEFAULT_URINE_ENABLED;

  public static boolean INDEPENDENT_CHUNK_SPAWNS = DEFAULT_INDEPENDENT_CHUNK_SPAWNS;
  public static double CHUNK_SPAWN_COMMON_CHANCE = DEFAULT_CHUNK_SPAWN_COMMON_CHANCE;
  public static double CHUNK_SPAWN_RARE_CHANCE = DEFAULT_CHUNK_SPAWN_RARE_CHANCE;
  public static int CHUNK_SPAWN_LOCAL_LIMIT = DEFAULT_CHUNK_SPAWN_LOCAL_LIMIT;

  /**
   * A missing file is created from the current field values. An existing file is parsed key by
   * key, and each key falls back to its DEFAULT_ constant independently, so one bad entry does not
   * discard the others.
   */
  public static void load() {
    // On first start the fields still hold their initialisers, so this writes a file full of
    // defaults and leaves the fields untouched.
    if (!Files.exists(FILE)) {
      save();
      return;
    }
    Properties p = new Properties();
    try (InputStream in = Files.newInputStream(FILE)) {
      p.load(in);
      // Runs before any getX call so that replaced legacy values are the ones parsed. For example,
      // a file with configVersion=7 and gentle.health=8.0 yields GENTLE_HEALTH 16.0.
      migrateOldDefaults(p);
      GENTLE_DAMAGE = getFloat(p, "gentle.damage", DEFAULT_GENTLE_DAMAGE);
      GENTLE_HEALTH = getFloat(p, "gentle.health", DEFAULT_GENTLE_HEALTH);
      GENTLE_SPEED = getDouble(p, "gentle.speed", DEFAULT_GENTLE_SPEED);
      GENTLE_ATTACK_COOLDOWN = getInt(p, "gentle.attackCooldown", DEFAULT_GENTLE_ATTACK_COOLDOWN);

      CAUTIOUS_DAMAGE = getFloat(p, "cautious.damage", DEFAULT_CAUTIOUS_DAMAGE);
      CAUTIOUS_HEALTH = getFloat(p, "cautious.health", DEFAULT_CAUTIOUS_HEALTH);
      CAUTIOUS_SPEED = getDouble(p, "cautious.speed", DEFAULT_CAUTIOUS_SPEED);
      CAUTIOUS_ATTACK_COOLDOWN = getInt(p, "cautious.attackCooldown", DEFAULT_CAUTIOUS_ATTACK_COOLDOWN);
      CAUTIOUS_DETECT_RANGE = getDouble(p, "cautious.detectRange", DEFAULT_CAUTIOUS_DETECT_RANGE);

      CURIOUS_DAMAGE = getFloat(p, "curious.damage", DEFAULT_CURIOUS_DAMAGE);
      CURIOUS_HEALTH = getFloat(p, "curious.health", DEFAULT_CURIOUS_HEALTH);
      CURIOUS_SPEED = getDouble(p, "curious.speed", DEFAULT_CURIOUS_SPEED);
      CURIOUS_ATTACK_COOLDOWN = getInt(p, "curious.attackCooldown", DEFAULT_CURIOUS_ATTACK_COOLDOWN);
      CURIOUS_AUTO_ARCHEOLOGY = getBool(p, "curious.autoArcheology", DEFAULT_CURIOUS_AUTO_ARCHEOLOGY);
      CURIOUS_AUTO_BREAK_BLOCKS = getBool(p, "curious.autoBreakBlocks", DEFAULT_CURIOUS_AUTO_BREAK_BLOCKS);
      CURIOUS_TREASURE_DROP = getBool(p, "curious.treasureDrop", DEFAULT_CURIOUS_TREASURE_DROP);

      LUCKY_DAMAGE = getFloat(p, "lucky.damage", DEFAULT_LUCKY_DAMAGE);
      LUCKY_HEALTH = getFloat(p, "lucky.health", DEFAULT_LUCKY_HEALTH);
      LUCKY_SPEED = getDouble(p, "lucky.speed", DEFAULT_LUCKY_SPEED);
      LUCKY_ATTACK_COOLDOWN = getInt(p, "lucky.attackCooldown", DEFAULT_LUCKY_ATTACK_COOLDOWN);

      LAZY_DAMAGE = getFloat(p, "lazy.damage", DEFAULT_LAZY_DAMAGE);
      LAZY_HEALTH = getFloat(p, "lazy.health", DEFAULT_LAZY_HEALTH);
      LAZY_SPEED = getDouble(p, "lazy.speed", DEFAULT_LAZY_SPEED);
      LAZY_ATTACK_COOLDOWN = getInt(p, "lazy.attackCooldown", DEFAULT_LAZY_ATTACK_COOLDOWN);
      LAZY_CROP_BOOST = getBool(p, "lazy.cropBoost", DEFAULT_LAZY_CROP_BOOST);

      AGGRESSIVE_DAMAGE = getFloat(p, "aggressive.damage", DEFAULT_AGGRESSIVE_DAMAGE);
      AGGRESSIVE_HEALTH = getFloat(p, "aggressive.health", DEFAULT_AGGRESSIVE_HEALTH);
      AGGRESSIVE_SPEED = getDouble(p, "aggressive.speed", DEFAULT_AGGRESSIVE_SPEED);
      AGGRESSIVE_ATTACK_COOLDOWN = getInt(p, "aggressive.attackCooldown", DEFAULT_AGGRESSIVE_ATTACK_COOLDOWN);
      AGGRESSIVE_GROW_COOLDOWN = getInt(p, "aggressive.growCooldown", DEFAULT_AGGRESSIVE_GROW_COOLDOWN);
      AGGRESSIVE_GROW_MAX = getFloat(p, "aggressive.growMax", DEFAULT_AGGRESSIVE_GROW_MAX);

      BRAVE_DAMAGE = getFloat(p, "brave.damage", DEFAULT_BRAVE_DAMAGE);
      BRAVE_HEALTH = getFloat(p, "brave.health", DEFAULT_BRAVE_HEALTH);
      BRAVE_SPEED = getDouble(p, "brave.speed", DEFAULT_BRAVE_SPEED);
      BRAVE_ATTACK_COOLDOWN = getInt(p, "brave.attackCooldown", DEFAULT_BRAVE_ATTACK_COOLDOWN);

      WEIRD_DAMAGE = getFloat(p, "weird.damage", DEFAULT_WEIRD_DAMAGE);
      WEIRD_HEALTH = getFloat(p, "weird.health", DEFAULT_WEIRD_HEALTH);
      WEIRD_SPEED = getDouble(p, "weird.speed", DEFAULT_WEIRD_SPEED);
      WEIRD_ATTACK_COOLDOWN = getInt(p, "weird.attackCooldown", DEFAULT_WEIRD_ATTACK_COOLDOWN);

      FOLLOW_SPEED_NEAR = getDouble(p, "follow.speedNear", DEFAULT_FOLLOW_SPEED_NEAR);
      FOLLOW_SPEED_FAR = getDouble(p, "follow.speedFar", DEFAULT_FOLLOW_SPEED_FAR);
      FULL_HEALTH_FORAGE = getBool(p, "forage.fullHealth", DEFAULT_FULL_HEALTH_FORAGE);
      PREDATOR_PROTECT = getBool(p, "predator.protect", DEFAULT_PREDATOR_PROTECT);
      FRIENDLY_PROTECT = getBool(p, "friendly.protect", DEFAULT_FRIENDLY_PROTECT);
      URINE_ENABLED = getBool(p, "urine.enabled", DEFAULT_URINE_ENABLED);

      INDEPENDENT_CHUNK_SPAWNS = getBool(p, "spawn.independentChunks", DEFAULT_INDEPENDENT_CHUNK_SPAWNS);
      CHUNK_SPAWN_COMMON_CHANCE = getDouble(p, "spawn.commonChance", DEFAULT_CHUNK_SPAWN_COMMON_CHANCE);
      CHUNK_SPAWN_RARE_CHANCE = getDouble(p, "spawn.rareChance", DEFAULT_CHUNK_SPAWN_RARE_CHANCE);
      CHUNK_SPAWN_LOCAL_LIMIT = getInt(p, "spawn.localLimit", DEFAULT_CHUNK_SPAWN_LOCAL_LIMIT);
      // Rewrites the file from the parsed fields. Missing keys are added with their defaults,
      // unknown keys are dropped, and a migrated file is stamped with CFG_VERSION so it is not
      // migrated again.
      save();
    } catch (IOException ignored) {
      // A read failure discards anything already assigned above and replaces every field with its
      // default. Because reset calls save, the unreadable file is then overwritten with defaults.
      reset();
    }
  }

  /**
   * Builds a fresh Properties object from the fields, so only the keys listed here reach the file.
   * Write failures are swallowed, which leaves the in-memory values in effect either way.
   */
  public static void save() {
    Properties p = new Properties();
    // The version stamp makes the next load skip migrateOldDefaults.
    p.setProperty("configVersion", Integer.toString(CFG_VERSION));
    p.setProperty("gentle.damage", Float.toString(GENTLE_DAMAGE));
    p.setProperty("gentle.health", Float.toString(GENTLE_HEALTH));
    p.setProperty("gentle.speed", Double.toString(GENTLE_SPEED));
    p.setProperty("gentle.attackCooldown", Integer.toString(GENTLE_ATTACK_COOLDOWN));

    p.setProperty("cautious.damage", Float.toString(CAUTIOUS_DAMAGE));
    p.setProperty("cautious.health", Float.toString(CAUTIOUS_HEALTH));
    p.setProperty("cautious.speed", Double.toString(CAUTIOUS_SPEED));
    p.setProperty("cautious.attackCooldown", Integer.toString(CAUTIOUS_ATTACK_COOLDOWN));
    p.setProperty("cautious.detectRange", Double.toString(CAUTIOUS_DETECT_RANGE));

    p.setProperty("curious.damage", Float.toString(CURIOUS_DAMAGE));
    p.setProperty("curious.health", Float.toString(CURIOUS_HEALTH));
    p.setProperty("curious.speed", Double.toString(CURIOUS_SPEED));
    p.setProperty("curious.attackCooldown", Integer.toString(CURIOUS_ATTACK_COOLDOWN));
    p.setProperty("curious.autoArcheology", Boolean.toString(CURIOUS_AUTO_ARCHEOLOGY));
    p.setProperty("curious.autoBreakBlocks", Boolean.toString(CURIOUS_AUTO_BREAK_BLOCKS));
    p.setProperty("curious.treasureDrop", Boolean.toString(CURIOUS_TREASURE_DROP));

    p.setProperty("lucky.damage", Float.toString(LUCKY_DAMAGE));
    p.setProperty("lucky.health", Float.toString(LUCKY_HEALTH));
    p.setProperty("lucky.speed", Double.toString(LUCKY_SPEED));
    p.setProperty("lucky.attackCooldown", Integer.toString(LUCKY_ATTACK_COOLDOWN));

    p.setProperty("lazy.damage", Float.toString(LAZY_DAMAGE));
    p.setProperty("lazy.health", Float.toString(LAZY_HEALTH));
    p.setProperty("lazy.speed", Double.toString(LAZY_SPEED));
    p.setProperty("lazy.attackCooldown", Integer.toString(LAZY_ATTACK_COOLDOWN));
    p.setProperty("lazy.cropBoost", Boolean.toString(LAZY_CROP_BOOST));

    p.setProperty("aggressive.damage", Float.toString(AGGRESSIVE_DAMAGE));
    p.setProperty("aggressive.health", Float.toString(AGGRESSIVE_HEALTH));
    p.setProperty("aggressive.speed", Double.toString(AGGRESSIVE_SPEED));
    p.setProperty("aggressive.attackCooldown", Integer.toString(AGGRESSIVE_ATTACK_COOLDOWN));
    p.setProperty("aggressive.growCooldown", Integer.toString(AGGRESSIVE_GROW_COOLDOWN));
    p.setProperty("aggressive.growMax", Float.toString(AGGRESSIVE_GROW_MAX));

    p.setProperty("brave.damage", Float.toString(BRAVE_DAMAGE));
    p.setProperty("brave.health", Float.toString(BRAVE_HEALTH));
    p.setProperty("brave.speed", Double.toString(BRAVE_SPEED));
    p.setProperty("brave.attackCooldown", Integer.toString(BRAVE_ATTACK_COOLDOWN));

    p.setProperty("weird.damage", Float.toString(WEIRD_DAMAGE));
    p.setProperty("weird.health", Float.toString(WEIRD_HEALTH));
    p.setProperty("weird.speed", Double.toString(WEIRD_SPEED));
    p.setProperty("weird.attackCooldown", Integer.toString(WEIRD_ATTACK_COOLDOWN));

    p.setProperty("follow.speedNear", Double.toString(FOLLOW_SPEED_NEAR));
    p.setProperty("follow.speedFar", Double.toString(FOLLOW_SPEED_FAR));
    p.setProperty("forage.fullHealth", Boolean.toString(FULL_HEALTH_FORAGE));
    p.setProperty("predator.protect", Boolean.toString(PREDATOR_PROTECT));
    p.setProperty("friendly.protect", Boolean.toString(FRIENDLY_PROTECT));
    p.setProperty("urine.enabled", Boolean.toString(URINE_ENABLED));

    p.setProperty("spawn.independentChunks", Boolean.toString(INDEPENDENT_CHUNK_SPAWNS));
    p.setProperty("spawn.commonChance", Double.toString(CHUNK_SPAWN_COMMON_CHANCE));
    p.setProperty("spawn.rareChance", Double.toString(CHUNK_SPAWN_RARE_CHANCE));
    p.setProperty("spawn.localLimit", Integer.toString(CHUNK_SPAWN_LOCAL_LIMIT));
    try {
      // Creates the config directory if it is absent, so the first save works even before that
      // directory exists.
      Files.createDirectories(FILE.getParent());
      try (OutputStream out = Files.newOutputStream(FILE)) {
        // The try-with-resources block closes the stream. An IOException from either the directory
        // creation or the write is caught below and ignored.
        p.store(out, "PetRabbit runtime config");
      }
    } catch (IOException ignored) {
    }
  }

  /**
   * Restores every runtime field to its DEFAULT_ constant and then persists the result. This
   * discards any customised values in the file.
   */
  public static void reset() {
    GENTLE_DAMAGE = DEFAULT_GENTLE_DAMAGE;
    GENTLE_HEALTH = DEFAULT_GENTLE_HEALTH;
    GENTLE_SPEED = DEFAULT_GENTLE_SPEED;
    GENTLE_ATTACK_COOLDOWN = DEFAULT_GENTLE_ATTACK_COOLDOWN;

    CAUTIOUS_DAMAGE = DEFAULT_CAUTIOUS_DAMAGE;
    CAUTIOUS_HEALTH = DEFAULT_CAUTIOUS_HEALTH;
    CAUTIOUS_SPEED = DEFAULT_CAUTIOUS_SPEED;
    CAUTIOUS_ATTACK_COOLDOWN = DEFAULT_CAUTIOUS_ATTACK_COOLDOWN;
    CAUTIOUS_DETECT_RANGE = DEFAULT_CAUTIOUS_DETECT_RANGE;

    CURIOUS_DAMAGE = DEFAULT_CURIOUS_DAMAGE;
    CURIOUS_HEALTH = DEFAULT_CURIOUS_HEALTH;
    CURIOUS_SPEED = DEFAULT_CURIOUS_SPEED;
    CURIOUS_ATTACK_COOLDOWN = DEFAULT_CURIOUS_ATTACK_COOLDOWN;
    CURIOUS_AUTO_ARCHEOLOGY = DEFAULT_CURIOUS_AUTO_ARCHEOLOGY;
    CURIOUS_AUTO_BREAK_BLOCKS = DEFAULT_CURIOUS_AUTO_BREAK_BLOCKS;
    CURIOUS_TREASURE_DROP = DEFAULT_CURIOUS_TREASURE_DROP;

    LUCKY_DAMAGE = DEFAULT_LUCKY_DAMAGE;
    LUCKY_HEALTH = DEFAULT_LUCKY_HEALTH;
    LUCKY_SPEED = DEFAULT_LUCKY_SPEED;
    LUCKY_ATTACK_COOLDOWN = DEFAULT_LUCKY_ATTACK_COOLDOWN;

    LAZY_DAMAGE = DEFAULT_LAZY_DAMAGE;
    LAZY_HEALTH = DEFAULT_LAZY_HEALTH;
    LAZY_SPEED = DEFAULT_LAZY_SPEED;
    LAZY_ATTACK_COOLDOWN = DEFAULT_LAZY_ATTACK_COOLDOWN;
    LAZY_CROP_BOOST = DEFAULT_LAZY_CROP_BOOST;

    AGGRESSIVE_DAMAGE = DEFAULT_AGGRESSIVE_DAMAGE;
    AGGRESSIVE_HEALTH = DEFAULT_AGGRESSIVE_HEALTH;
    AGGRESSIVE_SPEED = DEFAULT_AGGRESSIVE_SPEED;
    AGGRESSIVE_ATTACK_COOLDOWN = DEFAULT_AGGRESSIVE_ATTACK_COOLDOWN;
    AGGRESSIVE_GROW_COOLDOWN = DEFAULT_AGGRESSIVE_GROW_COOLDOWN;
    AGGRESSIVE_GROW_MAX = DEFAULT_AGGRESSIVE_GROW_MAX;

    BRAVE_DAMAGE = DEFAULT_BRAVE_DAMAGE;
    BRAVE_HEALTH = DEFAULT_BRAVE_HEALTH;
    BRAVE_SPEED = DEFAULT_BRAVE_SPEED;
    BRAVE_ATTACK_COOLDOWN = DEFAULT_BRAVE_ATTACK_COOLDOWN;

    WEIRD_DAMAGE = DEFAULT_WEIRD_DAMAGE;
    WEIRD_HEALTH = DEFAULT_WEIRD_HEALTH;
    WEIRD_SPEED = DEFAULT_WEIRD_SPEED;
    WEIRD_ATTACK_COOLDOWN = DEFAULT_WEIRD_ATTACK_COOLDOWN;

    FOLLOW_SPEED_NEAR = DEFAULT_FOLLOW_SPEED_NEAR;
    FOLLOW_SPEED_FAR = DEFAULT_FOLLOW_SPEED_FAR;
    FULL_HEALTH_FORAGE = DEFAULT_FULL_HEALTH_FORAGE;
    PREDATOR_PROTECT = DEFAULT_PREDATOR_PROTECT;
    FRIENDLY_PROTECT = DEFAULT_FRIENDLY_PROTECT;
    URINE_ENABLED = DEFAULT_URINE_ENABLED;

    INDEPENDENT_CHUNK_SPAWNS = DEFAULT_INDEPENDENT_CHUNK_SPAWNS;
    CHUNK_SPAWN_COMMON_CHANCE = DEFAULT_CHUNK_SPAWN_COMMON_CHANCE;
    CHUNK_SPAWN_RARE_CHANCE = DEFAULT_CHUNK_SPAWN_RARE_CHANCE;
    CHUNK_SPAWN_LOCAL_LIMIT = DEFAULT_CHUNK_SPAWN_LOCAL_LIMIT;
    save();
  }

  /**
   * Re-applies stats to every tamed PetRabbitEntity found across all levels and returns how many
   * it updated. A null personality means no filter. For example, with one tamed AGGRESSIVE rabbit
   * and one tamed BRAVE rabbit, passing AGGRESSIVE returns 1 and passing null returns 2.
   */
  public static int refreshLoaded(MinecraftServer server, RabbitTameData.RabbitPersonality personality) {
    int count = 0;
    for (ServerLevel level : server.m_129785_()) {
      for (Entity entity : level.m_8583_()) {
        // Only PetRabbitEntity instances are considered. The pattern binding passes the same
        // object to applyStats as a Rabbit.
        if (!(entity instanceof PetRabbitEntity rabbit)) continue;
        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        // Untamed rabbits, rabbits without data, and tamed rabbits with no personality are skipped
        // and not counted.
        if (data == null || !data.isTamed() || data.getPersonality() == null) continue;
        if (personality != null && data.getPersonality() != personality) continue;
        // ensurePetName runs before applyStats, so every counted rabbit has had ensurePetName
        // called on it.
        data.ensurePetName(rabbit);
        applyStats(rabbit, data);
        count++;
      }
    }
    return count;
  }

  /**
   * Sets the base value of four attributes through m_22100_: the maxHealth instance, the speed
   * instance, and armor and toughness summed from the stored armor. Any attribute the rabbit lacks
   * (a null instance) is skipped rather than failing.
   */
  public static void applyStats(Rabbit rabbit, RabbitTameData data) {
    // Without a personality there are no derived stats, so the entity is left unchanged.
    if (data == null || data.getPersonality() == null) return;
    AttributeInstance maxHealth = rabbit.m_21051_(Attributes.f_22276_);
    if (maxHealth != null) {
      maxHealth.m_22100_(getEffectiveMaxHealth(data));
      // Runs after the new base value is set. If m_21223_() now exceeds m_21233_(), it is set to
      // m_21233_() through m_21153_, so lowering the maximum leaves no excess above it.
      if (rabbit.m_21223_() > rabbit.m_21233_()) rabbit.m_21153_(rabbit.m_21233_());
    }
    AttributeInstance speed = rabbit.m_21051_(Attributes.f_22279_);
    if (speed != null) speed.m_22100_(getEffectiveSpeed(data));
    AttributeInstance armor = rabbit.m_21051_(Attributes.f_22284_);
    if (armor != null) armor.m_22100_(getArmorValue(data));
    AttributeInstance toughness = rabbit.m_21051_(Attributes.f_22285_);
    if (toughness != null) toughness.m_22100_(getArmorToughness(data));
  }

  /**
   * Only AGGRESSIVE rabbits add their bonus health to the stored base. For example, a base of 16.0
   * with a bonus of 4.0 gives 20.0, while any other personality returns 16.0 whatever its bonus
   * field holds.
   */
  public static float getEffectiveMaxHealth(RabbitTameData data) {
    float base = data.getMaxHealth();
    return data.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE
      ? base + data.getAggressiveBonusHealth()
      : base;
  }

  /**
   * Only AGGRESSIVE rabbits are scaled by their move-speed multiplier. For example, a base of 0.16
   * times 1.25 gives 0.2; every other personality returns the base unchanged.
   */
  public static double getEffectiveSpeed(RabbitTameData data) {
    double base = data.getSpeed();
    return data.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE
      ? base * data.getAggressiveMoveSpeedMul()
      : base;
  }

  /**
   * Delegates to StarbondBalance.scaledAttackDamage. applyStats does not call this, so callers
   * that need damage use this method directly.
   */
  public static float getEffectiveAttackDamage(RabbitTameData data) {
    return StarbondBalance.scaledAttackDamage(data);
  }

  /**
   * Passes StarbondBalance.scaledMaxHealth(data) as the second argument to aggressiveGrowBonusCap,
   * so the returned cap depends on the scaled health and not on AGGRESSIVE_GROW_MAX directly.
   */
  public static float getEffectiveAggressiveGrowMax(RabbitTameData data) {
    return StarbondBalance.aggressiveGrowBonusCap(data, StarbondBalance.scaledMaxHealth(data));
  }

  /**
   * Sums m_40404_() over armor slots 0 to 3. Slots whose item from m_41720_() is not an ArmorItem
   * add nothing. For example, two armor pieces giving 2 and 6 plus two other slots produce 8.0,
   * and no armor produces 0.0.
   */
  private static double getArmorValue(RabbitTameData data) {
    double value = 0.0D;
    for (int i = 0; i < 4; i++) {
      if (data.getArmor(i).m_41720_() instanceof ArmorItem armor) value += armor.m_40404_();
    }
    return value;
  }

  /**
   * Uses the same four-slot loop as getArmorValue, but sums m_40405_() instead, so slots without
   * an ArmorItem contribute zero here as well.
   */
  private static double getArmorToughness(RabbitTameData data) {
    double value = 0.0D;
    for (int i = 0; i < 4; i++) {
      if (data.getArmor(i).m_41720_() instanceof ArmorItem armor) value += armor.m_40405_();
    }
    return value;
  }

  /**
   * Rewrites legacy literals to the current defaults in the loaded Properties only; the change
   * reaches disk through the save at the end of load. Matching uses exact text, so a value edited
   * to "8" instead of "8.0" is kept as written.
   */
  private static void migrateOldDefaults(Properties p) {
    // A file without configVersion counts as version 1 and is migrated. A file at or above
    // CFG_VERSION is returned untouched.
    if (getInt(p, "configVersion", 1) >= CFG_VERSION) return;
    // Each health key is checked against every earlier default it may hold. Running the 8.0 check
    // before the 10.0 check is harmless because the replacement "16.0" matches neither literal.
    if (is(p, "gentle.health", "8.0")) p.setProperty("gentle.health", Float.toString(DEFAULT_GENTLE_HEALTH));
    if (is(p, "cautious.health", "8.0")) p.setProperty("cautious.health", Float.toString(DEFAULT_CAUTIOUS_HEALTH));
    if (is(p, "gentle.health", "10.0")) p.setProperty("gentle.health", Float.toString(DEFAULT_GENTLE_HEALTH));
    if (is(p, "cautious.health", "10.0")) p.setProperty("cautious.health", Float.toString(DEFAULT_CAUTIOUS_HEALTH));
    if (is(p, "curious.health", "10.0")) p.setProperty("curious.health", Float.toString(DEFAULT_CURIOUS_HEALTH));
    if (is(p, "lucky.health", "10.0")) p.setProperty("lucky.health", Float.toString(DEFAULT_LUCKY_HEALTH));
    if (is(p, "lazy.health", "14.0")) p.setProperty("lazy.health", Float.toString(DEFAULT_LAZY_HEALTH));
    if (is(p, "aggressive.health", "10.0")) p.setProperty("aggressive.health", Float.toString(DEFAULT_AGGRESSIVE_HEALTH));
    if (is(p, "brave.health", "20.0")) p.setProperty("brave.health", Float.toString(DEFAULT_BRAVE_HEALTH));
    if (is(p, "weird.health", "10.0")) p.setProperty("weird.health", Float.toString(DEFAULT_WEIRD_HEALTH));
    if (is(p, "gentle.speed", "0.3")) p.setProperty("gentle.speed", Double.toString(DEFAULT_GENTLE_SPEED));
    if (is(p, "cautious.speed", "0.3")) p.setProperty("cautious.speed", Double.toString(DEFAULT_CAUTIOUS_SPEED));
    // The commonChance checks are mutually exclusive literals, so at most one of them fires. Each
    // one replaces the old value with "0.016".
    if (is(p, "spawn.commonChance", "0.35")) p.setProperty("spawn.commonChance", Double.toString(DEFAULT_CHUNK_SPAWN_COMMON_CHANCE));
    if (is(p, "spawn.commonChance", "0.2")) p.setProperty("spawn.commonChance", Double.toString(DEFAULT_CHUNK_SPAWN_COMMON_CHANCE));
    if (is(p, "spawn.commonChance", "0.08")) p.setProperty("spawn.commonChance", Double.toString(DEFAULT_CHUNK_SPAWN_COMMON_CHANCE));
    if (is(p, "spawn.commonChance", "0.05")) p.setProperty("spawn.commonChance", Double.toString(DEFAULT_CHUNK_SPAWN_COMMON_CHANCE));
    if (is(p, "spawn.rareChance", "0.2")) p.setProperty("spawn.rareChance", Double.toString(DEFAULT_CHUNK_SPAWN_RARE_CHANCE));
    if (is(p, "spawn.rareChance", "0.05")) p.setProperty("spawn.rareChance", Double.toString(DEFAULT_CHUNK_SPAWN_RARE_CHANCE));
    if (is(p, "spawn.rareChance", "0.033")) p.setProperty("spawn.rareChance", Double.toString(DEFAULT_CHUNK_SPAWN_RARE_CHANCE));
    if (is(p, "spawn.rareChance", "0.1")) p.setProperty("spawn.rareChance", Double.toString(DEFAULT_CHUNK_SPAWN_RARE_CHANCE));
    // Because the comparison is on text, "0.1" and "0.10" need separate checks to catch both
    // spellings.
    if (is(p, "spawn.rareChance", "0.10")) p.setProperty("spawn.rareChance", Double.toString(DEFAULT_CHUNK_SPAWN_RARE_CHANCE));
    if (is(p, "spawn.localLimit", "6")) p.setProperty("spawn.localLimit", Integer.toString(DEFAULT_CHUNK_SPAWN_LOCAL_LIMIT));
    if (is(p, "spawn.localLimit", "4")) p.setProperty("spawn.localLimit", Integer.toString(DEFAULT_CHUNK_SPAWN_LOCAL_LIMIT));
    if (is(p, "spawn.localLimit", "3")) p.setProperty("spawn.localLimit", Integer.toString(DEFAULT_CHUNK_SPAWN_LOCAL_LIMIT));
    // With both checks in place, a pre-version file ends up holding the default whether it held
    // "true" or "false". Only other text, such as "TRUE", survives migration.
    if (is(p, "spawn.independentChunks", "true")) p.setProperty("spawn.independentChunks", Boolean.toString(DEFAULT_INDEPENDENT_CHUNK_SPAWNS));
    if (is(p, "spawn.independentChunks", "false")) p.setProperty("spawn.independentChunks", Boolean.toString(DEFAULT_INDEPENDENT_CHUNK_SPAWNS));
    // Stamped even when nothing matched, so the save that follows records the file as current.
    p.setProperty("configVersion", Integer.toString(CFG_VERSION));
  }

  /**
   * The literal is the receiver of equals, so an absent key (null from getProperty) simply yields
   * false.
   */
  private static boolean is(Properties p, String key, String value) {
    return value.equals(p.getProperty(key));
  }

  /**
   * A missing key parses the fallback's own text and returns it unchanged. Malformed text such as
   * "abc" also returns the fallback through the NumberFormatException branch.
   */
  private static float getFloat(Properties p, String key, float fallback) {
    try {
      return Float.parseFloat(p.getProperty(key, Float.toString(fallback)));
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  private static double getDouble(Properties p, String key, double fallback) {
    try {
      return Double.parseDouble(p.getProperty(key, Double.toString(fallback)));
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /**
   * Integer.parseInt rejects decimals, so spawn.localLimit=2.5 falls back to the default of 2.
   */
  private static int getInt(Properties p, String key, int fallback) {
    try {
      return Integer.parseInt(p.getProperty(key, Integer.toString(fallback)));
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /**
   * Only a missing key uses the fallback. Any present text other than "true" (case-insensitive)
   * parses as false, so curious.autoBreakBlocks=yes disables that flag rather than keeping its
   * default true.
   */
  private static boolean getBool(Properties p, String key, boolean fallback) {
    String value = p.getProperty(key);
    return value == null ? fallback : Boolean.parseBoolean(value);
  }
}
