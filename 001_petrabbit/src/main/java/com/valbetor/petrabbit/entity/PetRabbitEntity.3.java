package com.valbetor.petrabbit.entity;
import com.valbetor.petrabbit.item.StarfluffTuftItem;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;
import com.mojang.serialization.Codec;
import java.util.UUID;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1429;
import net.minecraft.class_1463;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3468;

public class PetRabbitEntity extends class_1463 {
    /**
     * Each key pairs with the slot of the same index in weirdGuardUuids, and the save loop walks
     * this array's length. The two arrays must stay the same size and order, because these strings
     * are the saved key names.
     */
    private static final String[] WEIRD_GUARD_KEYS = {
        "WeirdGuardA",
        "WeirdGuardB",
        "WeirdGuardC",
        "WeirdGuardD",
        "WeirdGuardE",
        "WeirdGuardF"
    };

    private boolean tamed;
    private UUID ownerUuid;
    private PetMode mode = PetMode.FREE;
    private String petName;
    private boolean customPetName;
    private boolean attackMode;
    private int starbondPoints;
    private int starbondHealProgress;
    private int starbondCompanionTicks;
    private int starbondAbilityCooldown;
    private int starbondBiomeCooldown;
    private String starbondVisitedDimensions = "";
    private String starbondVisitedBiomes = "";
    private int warningCooldown;
    /**
     * Boxed so that null, meaning no value stored, stays apart from false or zero.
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
    private final class_1799[] armor = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
    private class_1799 backpack = class_1799.field_8037;
    private class_1799 feedingUpgrade = class_1799.field_8037;
    /**
     * Entries start as null, unlike armor, whose slots start as the empty stack.
     */
    private final class_1799[] backpackItems = new class_1799[36];
    private int starbondHurtProgress;
    private int starbondDamageProgress;
    private int starbondLastAwardTick;
    private int starbondAwardBuffer;
    private int backpackFeedCooldown;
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
    private UUID combatTargetUuid;
    private int combatTargetMemoryTicks;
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
    /**
     * Six slots, matching WEIRD_GUARD_KEYS. A null slot is skipped when saving.
     */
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
     * The order of checks matters. Friendly or predator protection cancels first. The totem is
     * tried before the owner check, so an owner's hit can still use the totem. Owner damage skips
     * berserk protection and combat adjustment. Untamed rabbits, and calls off the server world,
     * go straight to the superclass.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (this.method_37908() instanceof class_3218 world) {
            if (this.tamed && (this.isProtectedFriendlyDamage(source) || this.isProtectedPredatorDamage(source))) {
                return false;
            }
            if (this.tamed && this.tryUseWeirdTotem(world, source, amount)) {
                return false;
            }
            // Owner hits are recorded and passed on at full amount. They still land while berserk
            // protection would block any other source.
            if (this.tamed && this.isOwnerDamage(source)) {
                this.recordOwnerHurt(amount);
                this.wakeFromDamage();
                return super.method_5643(source, amount);
            }
            if (this.tamed && this.isBraveBerserkProtected()) {
                return false;
            }
            // Returning false without calling the superclass cancels the hit. Either the combat
            // adjustment or berserk can reduce it to zero or below.
            if (this.tamed) {
                amount = this.adjustedCombatDamage(source, amount);
                if (amount <= 0.0F) {
                    return false;
                }
                float berserkAdjusted = this.maybeStartBraveBerserk(amount);
                if (berserkAdjusted <= 0.0F) {
                    return false;
                }
                amount = berserkAdjusted;
                this.wakeFromDamage();
            }
            boolean damaged = super.method_5643(source, amount);
            // A retaliation target is remembered only when the superclass reports that damage was
            // applied.
            if (damaged && this.tamed) {
                this.rememberRetaliationTarget(source);
            }
            return damaged;
        }
        return super.method_5643(source, amount);
    }

    /**
     * A pet with a custom name is marked as returned to the bunny star and its owner is told. An
     * unnamed pet is dropped from the index. Stored equipment drops on the server only, before the
     * superclass death handling runs.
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

    @Override
    public boolean method_5974(double distanceSquared) {
        // A tamed rabbit never answers true here, whatever the distance.
        return !this.tamed && super.method_5974(distanceSquared);
    }

    /**
     * Breeding needs two distinct PetRabbitEntity adults that both answer method_6479(). Both must
     * be tamed or both untamed. A tamed pair also needs neither rabbit in STAY.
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
        // Only this one item counts as breeding food.
        return stack.method_31574(class_1802.field_8071);
    }

    /**
     * If the randomly chosen type gives no entity, the plain PET_RABBIT type is tried. Parent data
     * is copied only when the other parent is also a PetRabbitEntity. The result can still be
     * null.
     */
    public class_1463 method_6620(class_3218 serverWorld, class_1296 otherParent) {
        class_1299<? extends PetRabbitEntity> type = this.randomBabyType(otherParent);
        PetRabbitEntity baby = type.method_5883(serverWorld);
        if (baby == null) {
            baby = (PetRabbitEntity) ModEntities.PET_RABBIT.method_5883(serverWorld);
        }
        if (baby != null && otherParent instanceof PetRabbitEntity otherRabbit) {
            baby.initBabyFromParents(this, otherRabbit);
        }
        return baby;
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Branch order sets priority. A sneaking starfluff bind comes first, then shearing, then
        // owner commands while sneaking, then taming, then tamed actions while not sneaking.
        // Anything unmatched goes to the superclass.
        class_1799 held = player.method_5998(hand);
        if (player.method_5715()
            && (StarfluffTuftItem.isStarfluff(player.method_6047())
            || StarfluffTuftItem.isStarfluff(player.method_6079()))) {
            // Calls with this hand value succeed without acting, so the bind runs once per click
            // and not once per hand.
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
                    // The toggle flips the effective value from canBoostCrops(), not the raw
                    // field, because cropBoost may still be null.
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
                    // The message follows the mode value nextMode() returns. Navigation is stopped
                    // so the new mode starts from rest.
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
            // A creative-mode non-owner gets no message and falls through. Being tamed and
            // sneaking, they match no later branch and reach the superclass.
            if (!player.method_7337()) {
                if (!this.method_37908().method_8608()) {
                    player.method_7353(class_2561.method_43471("petrabbit.message.not_owner"), true);
                }
                return class_1269.method_29236(this.method_37908().method_8608());
            }
        }
        if (!this.tamed && isTamingItem(held)) {
            if (!this.method_37908().method_8608()) {
                this.tryTame(player, held);
            }
            return class_1269.method_29236(this.method_37908().method_8608());
        }
        if (this.tamed && !player.method_5715()) {
            boolean owner = this.isOwner(player);
            // Healing needs the owner, a healing item and health below max. The item is read
            // before the stack shrinks, because the stack may then be empty. Only health actually
            // gained is recorded. For example, at 18 of 20 with a heal of 4, 2 is recorded.
            if (owner && isHealingItem(held) && this.method_6032() < this.method_6063()) {
                if (!this.method_37908().method_8608()) {
                    class_1792 item = held.method_7909();
                    float healAmount = getHealAmount(held);
                    // Creative-style abilities keep the item.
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
            // Equipping a backpack is limited to main-hand use. Non-owners only get a message, and
            // creative non-owners get nothing.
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
            // This is the catch-all for main-hand use. It opens the equipment screen for the owner
            // unless the held item is reserved for another rabbit action.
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

    @Override
    public void method_5652(class_2487 nbt) {
        // The superclass data is written first, and this class's keys are added to the same
        // compound.
        super.method_5652(nbt);
        this.writePetRabbitData(new WriteView(nbt));
    }

    private void writePetRabbitData(WriteView view) {
        // The data version is written on every save, whatever else is present.
        view.putInt("PetRabbitDataVersion", 140);
        view.putInt("RecallGeneration", this.recallGeneration);
        view.putBoolean("PetRabbitTamed", this.tamed);
        // Modes are saved by constant name, so renaming a PetMode constant changes the saved data.
        view.putString("PetRabbitMode", this.mode.name());
        // ensurePersonality() runs here, so a personality is always saved even if none was set
        // yet.
        view.putString("Personality", this.ensurePersonality().name());
        view.putBoolean("AttackMode", this.attackMode);
        view.putInt("StarbondPoints", this.starbondPoints);
        view.putInt("StarbondHealProgress", this.starbondHealProgress);
        view.putInt("StarbondCompanionTicks", this.starbondCompanionTicks);
        view.putInt("StarbondAbilityCd", this.starbondAbilityCooldown);
        view.putInt("StarbondBiomeCd", this.starbondBiomeCooldown);
        // Null or blank visit lists are left out rather than written as empty strings.
        if (this.starbondVisitedDimensions != null && !this.starbondVisitedDimensions.isBlank()) {
            view.putString("StarbondVisitedDimensions", this.starbondVisitedDimensions);
        }
        if (this.starbondVisitedBiomes != null && !this.starbondVisitedBiomes.isBlank()) {
            view.putString("StarbondVisitedBiomes", this.starbondVisitedBiomes);
        }
        view.putInt("WarningCooldown", this.warningCooldown);
        putNullable(view, "CropBoost", Codec.BOOL, this.cropBoost);
        // Written only when set, so a missing key stands apart from an explicit false.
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
        // The hutch is saved only when both a position and a non-blank dimension are present. A
        // partial hutch writes no keys.
        if (this.hutchPos != null && this.hutchDimension != null && !this.hutchDimension.isBlank()) {
            view.putString("HutchDimension", this.hutchDimension);
            view.putInt("HutchX", this.hutchPos.method_10263());
            view.putInt("HutchY", this.hutchPos.method_10264());
            view.putInt("HutchZ", this.hutchPos.method_10260());
        }
        // The fur-shed and waste timers are written only after they have been initialized. A
        // rabbit saved before that reloads without these keys.
        if (this.shedCooldownInitialized) {
            view.putInt("PetBunnyFurShedTicks", this.shedTicks);
            view.putInt("PetBunnyFurShedTotalTicks", this.shedTotalTicks);
        }
        if (this.wasteCooldownsInitialized) {
            view.putInt("PetBunnyWasteCycleTicks", this.wasteCycleTicks);
            view.putInt("PetBunnyUrineTicks", this.urineTicks);
            view.putInt("PetBunnyPoopTicks", this.poopTicks);
        }
        // The toilet, with its timers, is saved only when a nonzero type and a position are both
        // present.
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
        // An empty pending delivery is left out. The archeology flag is always written.
        if (!this.curiousPendingDelivery.method_7960()) {
            view.get("PendingDelivery").putItemStack(this.curiousPendingDelivery);
        }
        view.putBoolean("PendingDeliveryArcheology", this.curiousPendingDeliveryArcheology);
        if (this.ownerUuid != null) {
            view.putString("PetRabbitOwner", this.ownerUuid.toString());
        }
        // The combat target is kept only while its memory still has ticks left.
        if (this.combatTargetUuid != null && this.combatTargetMemoryTicks > 0) {
            view.putString("PetRabbitCombatTarget", this.combatTargetUuid.toString());
            view.putInt("PetRabbitCombatTargetMemoryTicks", this.combatTargetMemoryTicks);
        }
        for (int i = 0; i < WEIRD_GUARD_KEYS.length; i++) {
            if (this.weirdGuardUuids[i] != null) {
                view.putString(WEIRD_GUARD_KEYS[i], this.weirdGuardUuids[i].toString());
            }
        }
        // A null or blank name is left out, but CustomPetName is always written.
        if (this.petName != null && !this.petName.isBlank()) {
            view.putString("PetRabbitName", this.petName);
        }
        view.putBoolean("CustomPetName", this.customPetName);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        // The superclass reads first, then this class's own keys from the same compound.
        super.method_5749(nbt);
        this.readPetRabbitData(new ReadView(nbt));
    }

    /**
     * The constant names are what save data holds, so renaming or reordering them affects stored
     * rabbits.
     */
    public enum PetMode {
        FREE,
        FOLLOW,
        STAY
    }
}
