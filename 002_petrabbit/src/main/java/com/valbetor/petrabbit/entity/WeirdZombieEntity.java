/*
 * A guard mob variant with a melee combat goal and its own three sound events. When asked to
 * prepare equipment for a level, it rolls for one of two weapons and then for armor. Armor chance
 * comes straight from a level table with no floor, and level 8 and above switches every armor
 * piece to a second item set.
 */
package com.valbetor.petrabbit.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class WeirdZombieEntity extends AbstractWeirdGuardEntity {

    public WeirdZombieEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerCombatGoal() {
        // Uses the same goal priority (2) and speed modifier (1.15) as the other guard variant.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15D, false));
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12598_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12608_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12603_;
    }

    @Override
    protected void prepareEquipment(int level) {
        // Two chained rolls: the first item has a 0.35 chance. Only if that fails does a fresh
        // roll give the second item 0.35 of the remaining 0.65, about 0.23 overall. That leaves
        // about 0.42 with no weapon.
        if (this.f_19796_.m_188501_() < 0.35F) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        } else if (this.f_19796_.m_188501_() < 0.35F) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
        }
        // Armor is rolled after the weapon, so the weapon rolls come first in the random sequence.
        this.applyArmor(level);
    }

    private void applyArmor(int level) {
        // There is no floor here, so a level outside 5 to 10 gets chance 0 and each threshold
        // below is 0 or negative.
        float chance = this.armorChance(level);
        if (this.f_19796_.m_188501_() < chance) {
            // Worked example at level 5 (0.18): head 0.18, chest 0.14, legs 0.12, feet 0.10, each
            // rolled on its own. At level 8 and above every slot uses the first item of its pair.
            this.m_8061_(EquipmentSlot.HEAD, new ItemStack(level >= 8 ? Items.f_42468_ : Items.f_42407_));
        }
        if (this.f_19796_.m_188501_() < chance - 0.04F) {
            this.m_8061_(EquipmentSlot.CHEST, new ItemStack(level >= 8 ? Items.f_42469_ : Items.f_42408_));
        }
        if (this.f_19796_.m_188501_() < chance - 0.06F) {
            this.m_8061_(EquipmentSlot.LEGS, new ItemStack(level >= 8 ? Items.f_42470_ : Items.f_42462_));
        }
        if (this.f_19796_.m_188501_() < chance - 0.08F) {
            this.m_8061_(EquipmentSlot.FEET, new ItemStack(level >= 8 ? Items.f_42471_ : Items.f_42463_));
        }
        // Runs after the armor rolls and covers every slot, including the weapon slot set earlier.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_21409_(slot, 0.0F);
        }
    }

    private float armorChance(int level) {
        return switch (level) {
            case 5 -> 0.18F;
            case 6 -> 0.26F;
            case 7 -> 0.34F;
            case 8 -> 0.42F;
            case 9 -> 0.52F;
            case 10 -> 0.65F;
            default -> 0.0F;
        };
    }
}
