package com.valbetor.petrabbit.entity;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1463;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import org.joml.Vector3f;

public class PetRabbitEntity extends class_1463 {
   private static final class_2390 STARBOND_WHITE;
   private static final class_2390 STARBOND_BLUE;
   private static final class_2390 STARBOND_GOLD;
   private static final int[] AGGRESSIVE_GROW_INTERVAL_TICKS;
   private static final float[] AGGRESSIVE_GROW_STEP_RATIO;
   private static final float[] AGGRESSIVE_GROW_CAP_RATIO;
   private static final float[] AGGRESSIVE_ATTACK_SPEED_CAP;
   private static final float[] AGGRESSIVE_MOVE_SPEED_CAP;
   private static final float[] AGGRESSIVE_HEAL_CHANCE;
   private boolean tamed;
   private UUID ownerUuid;
   private String petName;
   private boolean customPetName;
   private int starbondPoints;
   private int starbondHealProgress;
   private int starbondAbilityCooldown;
   private Integer customAttackCooldown;
   private Integer customGrowCooldown;
   private Float customGrowMax;
   private int starbondHurtProgress;
   private int starbondDamageProgress;
   private boolean shedCooldownInitialized;
   private int shedTicks;
   private int shedTotalTicks;
   private int stepAssistCooldown;
   private int stepAssistStillTicks;
   /**
    * NaN marks that no step-assist position has been recorded yet.
    */
   private double lastStepAssistX = Double.NaN;
   private double lastStepAssistZ = Double.NaN;
   private int combatTicks;
   private int aggressiveAttackSpeedStacks;
   private int aggressiveMoveSpeedStacks;
   private int braveBerserkTier;
   private int braveBerserkActiveTicks;
   private static final int[] BRAVE_RESIST_INTERVAL_TICKS;
   private static final int[] BRAVE_DAMAGE_INTERVAL_TICKS;
   private static final float[] BRAVE_ARMOR_PIERCE;
   private static final float[] BRAVE_DAMAGE_STEP;
   private static final float[] BRAVE_DAMAGE_CAP;
   private static final double[] COMBAT_ATTACK_RANGE_BONUS;

   private int attackCooldownTicks(RabbitPersonality current) {
      PetRabbitSettings settings = this.serverSettings();
      int configured = settings == null ? current.getAttackCooldown() : settings.getAttackCooldown(current);
      // A custom cooldown overrides the configured one and is clamped to at least 1. Without
      // server settings, the personality default is used.
      int base = this.customAttackCooldown != null ? Math.max(1, this.customAttackCooldown) : configured;
      // The cooldown is scaled by level and personality and never drops below 1 tick. For example,
      // a base of 20 with a multiplier of 0.75 gives 15.
      int adjusted = Math.max(1, (int)Math.round((double)base * cooldownMultiplier(current, this.getStarbondLevel())));
      if (current == RabbitPersonality.AGGRESSIVE) {
         // Dividing by the speed multiplier and rounding up keeps the cooldown at 1 tick or more.
         // For example, 15 / 1.4 = 10.71, which becomes 11.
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

   private float braveBerserkDamageMultiplier() {
      // Tier 2 and above uses the higher values; any lower tier, including 0, uses the smaller
      // ones.
      return this.braveBerserkTier >= 2 ? 3.0F : 2.0F;
   }

   private double braveBerserkAttackSpeedMultiplier() {
      return this.braveBerserkTier >= 2 ? 2.0 : 1.5;
   }

   private double braveBerserkMoveSpeedMultiplier() {
      return this.braveBerserkTier >= 2 ? 2.0 : 1.5;
   }

   private float braveArmorPierce() {
      // While berserk is active, armour pierce is a full 1.0 regardless of level.
      return this.braveBerserkActiveTicks > 0 ? 1.0F : at(BRAVE_ARMOR_PIERCE, this.getStarbondLevel());
   }

   private float braveDamageMultiplier() {
      int level = this.getStarbondLevel();
      // Stacks grow by one per full interval of combat ticks, and the bonus is capped per level.
      // The max(1, ...) guards against division by zero. For example, 250 combat ticks with an
      // interval of 80 give 3 stacks; at step 0.2 that is 0.6, and a cap of 0.4 makes the
      // multiplier 1.4.
      int stacks = this.combatTicks / Math.max(1, at(BRAVE_DAMAGE_INTERVAL_TICKS, level));
      return 1.0F + Math.min(at(BRAVE_DAMAGE_CAP, level), (float)stacks * at(BRAVE_DAMAGE_STEP, level));
   }

   private int braveResistanceIntervalTicks() {
      return at(BRAVE_RESIST_INTERVAL_TICKS, this.getStarbondLevel());
   }

   private int aggressiveRegenAmplifier() {
      // The amplifier rises to 1 from level 6.
      return this.getStarbondLevel() >= 6 ? 1 : 0;
   }

   private float aggressiveInstantHealChance() {
      return at(AGGRESSIVE_HEAL_CHANCE, this.getStarbondLevel());
   }

   private int aggressiveGrowIntervalTicks() {
      // A custom grow interval overrides the table and is clamped to at least 1 tick.
      return this.customGrowCooldown != null ? Math.max(1, this.customGrowCooldown) : at(AGGRESSIVE_GROW_INTERVAL_TICKS, this.getStarbondLevel());
   }

   private float aggressiveGrowStepRatio() {
      return at(AGGRESSIVE_GROW_STEP_RATIO, this.getStarbondLevel());
   }

   private float aggressiveGrowBonusCap() {
      if (this.customGrowMax != null) {
         // A custom cap overrides the scaled cap and is clamped to be non-negative.
         return Math.max(0.0F, this.customGrowMax);
      } else {
         // For example, a scaled base of 10 with ratio 2.5 caps the bonus at 25.
         return this.starbondScaledBaseMaxHealth(RabbitPersonality.AGGRESSIVE, this.getStarbondLevel()) * at(AGGRESSIVE_GROW_CAP_RATIO, this.getStarbondLevel());
      }
   }

   private double combatAttackRangeBonus(RabbitPersonality current) {
      if (current != RabbitPersonality.AGGRESSIVE && current != RabbitPersonality.BRAVE) {
         return 0.0;
      } else {
         double bonus = at(COMBAT_ATTACK_RANGE_BONUS, this.getStarbondLevel());
         if (current == RabbitPersonality.BRAVE && this.braveBerserkActiveTicks > 0) {
            // The berserk bonus is added on top of the level bonus.
            bonus += this.braveBerserkTier >= 2 ? 2.0 : 1.0;
         }

         return bonus;
      }
   }

   private double aggressiveAttackSpeedMultiplier() {
      // The speed bonus is stacks times step, clamped to the level cap. For example, 7 stacks at
      // 0.08 give 0.56; a cap of 0.5 makes the multiplier 1.5.
      return 1.0 + (double)Math.min(at(AGGRESSIVE_ATTACK_SPEED_CAP, this.getStarbondLevel()), (float)this.aggressiveAttackSpeedStacks * this.aggressiveAttackSpeedStep());
   }

   private float aggressiveAttackSpeedStep() {
      // The step rises to 0.1 from level 10.
      return this.getStarbondLevel() >= 10 ? 0.1F : 0.08F;
   }

   private double aggressiveMoveSpeedMultiplier() {
      // Each stack adds 0.04 up to the level cap. For example, 6 stacks give 0.24; a cap of 0.22
      // makes the multiplier 1.22.
      return 1.0 + (double)Math.min(at(AGGRESSIVE_MOVE_SPEED_CAP, this.getStarbondLevel()), (float)this.aggressiveMoveSpeedStacks * 0.04F);
   }

   protected void assistOneBlockStepNavigation() {
      if (this.stepAssistCooldown > 0) {
         // The cooldown counts down on every call, even when the remaining conditions fail and the
         // state is reset.
         --this.stepAssistCooldown;
      }

      // Resetting keeps the last sampled position current, so stillness is never measured from a
      // stale point.
      if (this.blocksVoluntaryJump()) {
         this.resetStepAssistState();
      } else if (this.stepAssistCooldown <= 0 && !this.method_5942().method_6357() && !this.method_5799()) {
         // Assist only applies while grounded with vertical speed at most 0.02. Otherwise the
         // rabbit could be launched mid-jump or mid-fall.
         if (this.method_24828() && !(Math.abs(this.method_18798().field_1351) > 0.02)) {
            PetRabbitEntity.StepAhead step = this.findStepAhead();
            if (step == null) {
               this.resetStepAssistState();
            } else {
               // NaN means no position has been sampled yet. The first eligible tick only records
               // the position, so there is never a bogus movement delta.
               if (Double.isNaN(this.lastStepAssistX)) {
                  this.lastStepAssistX = this.method_23317();
                  this.lastStepAssistZ = this.method_23321();
                  return;
               }

               double dx = this.method_23317() - this.lastStepAssistX;
               double dz = this.method_23321() - this.lastStepAssistZ;
               this.lastStepAssistX = this.method_23317();
               this.lastStepAssistZ = this.method_23321();
               // This compares squared distance. Moving more than 0.02 blocks horizontally since
               // the last tick counts as moving and restarts the stillness count.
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

   private PetRabbitEntity.StepAhead findStepAhead() {
      class_243 motion = this.method_18798();
      double x = motion.field_1352;
      double z = motion.field_1350;
      // The direction falls back in order. First comes current horizontal motion, then the offset
      // to the centre of the target block (+0.5), then the facing yaw.
      if (x * x + z * z < 1.0E-4) {
         class_2338 target = this.method_5942().method_6355();
         if (target != null) {
            x = (double)target.method_10263() + 0.5 - this.method_23317();
            z = (double)target.method_10260() + 0.5 - this.method_23321();
         }

         if (x * x + z * z < 1.0E-4) {
            double yaw = Math.toRadians((double)this.method_36454());
            // This turns the yaw into a horizontal unit vector, so a still rabbit with no target
            // still probes the way it faces.
            x = -Math.sin(yaw);
            z = Math.cos(yaw);
         }
      }

      double length = Math.sqrt(x * x + z * z);
      // If every source gives a near-zero vector, there is no usable direction and no step.
      if (length < 1.0E-4) {
         return null;
      } else {
         x /= length;
         z /= length;
         // The nearer probe wins. 1.45 blocks is tried only when nothing is found at 0.9.
         PetRabbitEntity.StepAhead close = this.findStepAt(x, z, 0.9);
         return close != null ? close : this.findStepAt(x, z, 1.45);
      }
   }

   private PetRabbitEntity.StepAhead findStepAt(double x, double z, double distance) {
      // Only a server world is probed, so on the client no step is ever found.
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

   private boolean tryStepAssist(PetRabbitEntity.StepAhead step) {
      class_243 toStep = class_243.method_24953(step.stand()).method_1020(this.method_19538());
      double length = Math.sqrt(toStep.field_1352 * toStep.field_1352 + toStep.field_1350 * toStep.field_1350);
      // Targets under 0.05 blocks away give an unstable direction. Targets over 2.25 blocks away
      // are too far for one hop, so both are refused.
      if (!(length < 0.05) && !(length > 2.25)) {
         this.method_6100(true);
         // The horizontal push is normalised to 0.3 toward the step centre, plus a fixed upward
         // 0.52.
         this.method_18800(toStep.field_1352 / length * 0.3, 0.52, toStep.field_1350 / length * 0.3);
         // This allows 18 ticks before another assist, and the reset clears the stillness count so
         // the hop is not retried at once.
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

   private static boolean canStandAt(class_3218 serverWorld, class_2338 pos) {
      // All of these checks must pass for the spot to count; any one failing rejects it.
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

   private void resetShedCooldown() {
      // This rolls a fresh base interval, then scales it by season. For example, a base of 12000
      // becomes 6000 in summer and 24000 in winter, never below 20 ticks.
      int base = 9000 + this.method_6051().method_43048(9001);
      int interval = (int)Math.round((double)base * seasonIntervalMultiplier(this.method_37908()));
      // Setting the flag here makes ensureShedCooldown roll the interval only once until the next
      // reset.
      this.shedCooldownInitialized = true;
      this.shedTotalTicks = Math.max(20, interval);
      this.shedTicks = this.shedTotalTicks;
   }

   // Looks up the current season through Serene Seasons by reflection, so the mod stays optional
   private static double seasonIntervalMultiplier(class_1937 world) {
      // The method returns 1.0 when the mod is absent, the state is null, the season is not an
      // enum, or any reflective or runtime call fails. Seasons are matched by enum constant name
      // only.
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

   private class_1799 furStackForType() {
      class_1299<?> type = this.method_5864();
      if (type == ModEntities.BLACK_PET_RABBIT) {
         return new class_1799(ModItems.BLACK_BUNNY_FUR);
      } else if (type == ModEntities.BLUE_PET_RABBIT) {
         return new class_1799(ModItems.BLUE_BUNNY_FUR);
      } else {
         // Yellow-family types give yellow fur and white-family types give white fur. Any other
         // type gets class_1799.field_8037.
         return type != ModEntities.YELLOW_PET_RABBIT && type != ModEntities.YELLOW_GRAY_PET_RABBIT && type != ModEntities.GOLDEN_PET_RABBIT ? (type != ModEntities.PET_RABBIT && type != ModEntities.SMALL_WHITE_PET_RABBIT && type != ModEntities.WHITE_GRAY_PET_RABBIT ? class_1799.field_8037 : new class_1799(ModItems.WHITE_BUNNY_FUR)) : new class_1799(ModItems.YELLOW_BUNNY_FUR);
      }
   }

   private class_3222 getOwner(class_3218 serverWorld) {
      if (this.ownerUuid == null) {
         return null;
      } else {
         class_3222 owner = serverWorld.method_8503().method_3760().method_14602(this.ownerUuid);
         // An owner is returned only when online and in the same world as this rabbit; otherwise
         // the result is null.
         return owner != null && owner.method_37908() == serverWorld ? owner : null;
      }
   }

   private String biomeKey(class_3218 serverWorld) {
      return (String)serverWorld.method_23753(this.method_24515()).method_40230().map((key) -> {
         // This yields null when the biome entry has no key.
         return key.method_29177().toString();
      }).orElse((String)null);
   }

   private void tickBunnyIndex() {
      this.updateBunnyIndex();
   }

   private void updateBunnyIndex() {
      // Only tamed rabbits in a server world are written to the index.
      if (this.tamed) {
         if (this.method_37908() instanceof class_3218 serverWorld) {
            BunnyIndex.get(serverWorld.method_8503()).update(this);
         }
      }
   }

   private String ensurePetName() {
      // The name is regenerated when it is null, blank, or a leftover "Bunny-" name that was never
      // customised.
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

   private String generatedAutoName() {
      // floorMod keeps the index non-negative for negative hash codes. The same entity therefore
      // always gets the same name.
      int index = Math.floorMod(this.method_5667().hashCode(), AUTO_PET_NAMES.length);
      // This requires method_5845 to return at least 3 characters.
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

   private void recordHeal(float amount, class_1657 player) {
      if (!(amount <= 0.0F)) {
         // Progress is counted in tenths of health. With method_6063 at 20, the threshold is 50,
         // so every 5.0 healed grants 10 points.
         int threshold = Math.max(1, Math.round(this.method_6063() * 0.25F * 10.0F));
         this.starbondHealProgress += Math.round(amount * 10.0F);

         // The loop grants several awards for one large heal, and the remainder carries over to
         // the next heal.
         while(this.starbondHealProgress >= threshold) {
            this.starbondHealProgress -= threshold;
            this.addStarbondPoints(10, player);
         }

      }
   }

   private void recordDamageDealt(float amount, class_1657 player) {
      if (!(amount <= 0.0F)) {
         this.starbondDamageProgress += Math.round(amount * 10.0F);

         // Every 10.0 damage dealt (100 tenths) grants 10 points, and partial progress is kept.
         while(this.starbondDamageProgress >= 100) {
            this.starbondDamageProgress -= 100;
            this.addStarbondPoints(10, player);
         }

      }
   }

   private void recordOwnerHurt(float amount) {
      if (!(amount <= 0.0F)) {
         int threshold = Math.max(1, Math.round(this.method_6063() * 0.25F * 10.0F));
         this.starbondHurtProgress += Math.round(amount * 10.0F);

         while(this.starbondHurtProgress >= threshold) {
            this.starbondHurtProgress -= threshold;
            // The player is null here, so addStarbondPoints falls back to the owner for messages.
            this.addStarbondPoints(-10, (class_1657)null);
         }

      }
   }

   public void awardKillParticipation(class_1657 player) {
      this.addStarbondPoints(5, player);
   }

   private void addStarbondPoints(int amount, class_1657 player) {
      if (amount != 0) {
         int beforeLevel = levelFor(this.starbondPoints);
         // Points never go below 0, so losses past zero are discarded.
         this.starbondPoints = Math.max(0, this.starbondPoints + amount);
         int afterLevel = levelFor(this.starbondPoints);
         if (amount > 0) {
            // Gains show 9 particles, or 18 on a level-up, on top of the 24-particle burst below.
            this.spawnStarbondParticles(afterLevel > beforeLevel ? 18 : 9);
         }

         if (afterLevel != beforeLevel) {
            // Stats are reapplied only when the level changes, in either direction.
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

   private void spawnStarbondParticles(int count) {
      if (this.method_37908() instanceof class_3218 serverWorld) {
         for(int i = 0; i < count; ++i) {
            class_2390 color;
            // The colours cycle blue, gold, white by index.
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

   private void awardAbilityStarbond(int amount, class_1657 player) {
      // Ability awards are rate-limited. After one is granted, none follow until
      // starbondAbilityCooldown is back to 0 or below.
      if (this.starbondAbilityCooldown <= 0) {
         this.starbondAbilityCooldown = 400;
         this.addStarbondPoints(amount, player);
      }
   }

   static {
      STARBOND_WHITE = new class_2390(new Vector3f(0.85F, 0.95F, 1.0F), 0.75F);
      STARBOND_BLUE = new class_2390(new Vector3f(0.35F, 0.7F, 1.0F), 0.7F);
      STARBOND_GOLD = new class_2390(new Vector3f(1.0F, 0.82F, 0.32F), 0.7F);
      // Each table has ten entries and is read through at() with the starbond level.
      AGGRESSIVE_GROW_INTERVAL_TICKS = new int[]{20, 20, 10, 10, 10, 10, 10, 10, 10, 10};
      AGGRESSIVE_GROW_STEP_RATIO = new float[]{0.1F, 0.1F, 0.1F, 0.1F, 0.15F, 0.2F, 0.2F, 0.25F, 0.3F, 0.3F};
      AGGRESSIVE_GROW_CAP_RATIO = new float[]{1.5F, 2.0F, 2.5F, 3.0F, 3.5F, 4.0F, 4.5F, 5.0F, 5.1F, 6.0F};
      AGGRESSIVE_ATTACK_SPEED_CAP = new float[]{0.4F, 0.45F, 0.5F, 0.55F, 0.6F, 0.65F, 0.7F, 0.75F, 0.8F, 1.0F};
      AGGRESSIVE_MOVE_SPEED_CAP = new float[]{0.2F, 0.22F, 0.25F, 0.28F, 0.3F, 0.32F, 0.34F, 0.36F, 0.38F, 0.4F};
      AGGRESSIVE_HEAL_CHANCE = new float[]{0.05F, 0.08F, 0.1F, 0.12F, 0.14F, 0.16F, 0.18F, 0.2F, 0.25F, 0.3F};
      BRAVE_RESIST_INTERVAL_TICKS = new int[]{200, 190, 180, 170, 160, 150, 140, 130, 120, 120};
      BRAVE_DAMAGE_INTERVAL_TICKS = new int[]{100, 100, 100, 80, 80, 60, 60, 60, 60, 60};
      BRAVE_ARMOR_PIERCE = new float[]{0.1F, 0.15F, 0.2F, 0.25F, 0.3F, 0.35F, 0.4F, 0.45F, 0.5F, 0.5F};
      BRAVE_DAMAGE_STEP = new float[]{0.1F, 0.1F, 0.1F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F, 0.2F};
      BRAVE_DAMAGE_CAP = new float[]{0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.8F, 0.9F, 1.0F, 1.0F};
      COMBAT_ATTACK_RANGE_BONUS = new double[]{0.0, 0.0, 0.0, 0.0, 0.5, 0.5, 0.5, 0.5, 1.0, 1.5};
   }

   private static record StepAhead(class_2338 stand) {
   }
}
