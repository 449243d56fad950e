/*
 * A guard mob variant with a melee combat goal, its own hurt, death and ambient-style sound events
 * and a formation radius of 1.75. When asked to prepare equipment for an integer level, it gives
 * itself a level-dependent weapon and rolls each armor slot separately. The armor chance has a
 * floor of 0.45, so it can still wear armor at levels the chance table does not cover.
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

public class WeirdWitherSkeletonEntity extends AbstractWeirdGuardEntity {

    public WeirdWitherSkeletonEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerCombatGoal() {
        // Adds the melee goal at priority 2 with a speed modifier of 1.15.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15D, false));
    }

    @Override
    public void m_8107_() {
        // The base update runs first and m_20095_ runs after it on every call, so anything the
        // base logic sets for that state is overridden each update.
        super.m_8107_();
        this.m_20095_();
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12559_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12561_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12560_;
    }

    @Override
    protected double formationRadius() {
        return 1.75D;
    }

    @Override
    protected void prepareEquipment(int level) {
        // Every level gets a weapon: levels 10 and above get the first item, and all lower levels,
        // including ones outside the table, get the second.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(level >= 10 ? Items.f_42383_ : Items.f_42425_));
        // The 0.45 floor covers levels 5 to 8 and any level the table maps to 0. Only level 9
        // (0.52) and level 10 (0.65) raise it.
        float armorChance = Math.max(0.45F, this.armorChance(level));
        // Each piece rolls on its own against a smaller threshold. At the 0.45 floor that is head
        // 0.45, chest 0.40, legs 0.38 and feet 0.35, so lower pieces can appear without a head
        // piece.
        if (this.f_19796_.m_188501_() < armorChance) {
            this.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        }
        if (this.f_19796_.m_188501_() < armorChance - 0.05F) {
            this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        }
        if (this.f_19796_.m_188501_() < armorChance - 0.07F) {
            this.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42470_));
        }
        if (this.f_19796_.m_188501_() < armorChance - 0.10F) {
            this.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42471_));
        }
        // Passes 0 for every equipment slot to m_21409_, including slots this method never filled.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_21409_(slot, 0.0F);
        }
    }

    /**
     * Only levels 5 to 10 have a chance. Every other level, including 0, negatives and anything
     * above 10, falls to 0.
     */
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
