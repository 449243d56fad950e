/*
 * A ranged guard built on AbstractWeirdGuardEntity. It registers a RangedAttackGoal and fires
 * arrows only while the combat gate is open. It also supplies its formation values to the base
 * class and equips a fixed main-hand item plus armour whose odds rise with the given level.
 */
package com.valbetor.petrabbit.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class WeirdSkeletonEntity extends AbstractWeirdGuardEntity implements RangedAttackMob {
    public WeirdSkeletonEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerCombatGoal() {
        // Speed 1.0, 20 ticks between shots and a 15-block attack radius.
        this.f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 20, 15.0F));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        m_20095_();
    }

    @Override
    public void m_6504_(LivingEntity target, float distanceFactor) {
        // The goal may still call this, but no arrow is made while the gate is closed.
        if (!isCombatEnabled()) return;
        Arrow arrow = new Arrow(m_9236_(), this);
        arrow.m_36781_(2.0);
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Aims at one third of the target's height and adds 0.2 per horizontal block to offset
        // drop; a target 10 blocks away raises the aim by 2.0.
        double y = target.m_20227_(0.3333333333333333) - arrow.m_20186_() + horizontal * 0.2;
        // Speed 1.6, with inaccuracy of 14 minus four times the difficulty's m_19028_ value.
        arrow.m_6686_(dx, y, dz, 1.6F, 14 - m_9236_().m_46791_().m_19028_() * 4);
        // The random float lies in 0..1, so the pitch falls between about 0.83 and 1.25.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12382_, SoundSource.HOSTILE, 1.0F, 1.0F / (m_217043_().m_188501_() * 0.4F + 0.8F));
        m_9236_().m_7967_(arrow);
    }

    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12423_; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12381_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12424_; }

    /**
     * Follow distance of 16 squared is 4 blocks; these overrides give the base class this mob's
     * formation values.
     */
    @Override protected double followDistanceSqr() { return 16.0; }
    @Override protected double formationRadius() { return 2.5; }
    @Override protected double formationSpeed() { return 1.0; }

    @Override
    protected void prepareEquipment(int level) {
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        applyArmor(level);
        // m_21409_ is set to 0.0 for every slot, including any armour added just before.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            m_21409_(slot, 0.0F);
        }
    }

    private void applyArmor(int level) {
        float chance = armorChance(level);
        // Each piece is rolled on its own, and the chest, legs and feet odds are lower by 0.04,
        // 0.06 and 0.08. At level 5 that gives 0.18, 0.14, 0.12 and 0.10. From level 9 the helmet
        // item changes, and from level 8 the other pieces change.
        if (this.f_19796_.m_188501_() < chance) m_8061_(EquipmentSlot.HEAD, new ItemStack(level >= 9 ? Items.f_42468_ : Items.f_42464_));
        if (this.f_19796_.m_188501_() < chance - 0.04F) m_8061_(EquipmentSlot.CHEST, new ItemStack(level >= 8 ? Items.f_42469_ : Items.f_42465_));
        if (this.f_19796_.m_188501_() < chance - 0.06F) m_8061_(EquipmentSlot.LEGS, new ItemStack(level >= 8 ? Items.f_42470_ : Items.f_42466_));
        if (this.f_19796_.m_188501_() < chance - 0.08F) m_8061_(EquipmentSlot.FEET, new ItemStack(level >= 8 ? Items.f_42471_ : Items.f_42467_));
    }

    /**
     * Levels outside 5..10 give 0.0, and the lowered thresholds then fall below zero, so no roll
     * passes and no armour is added.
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
