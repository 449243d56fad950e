/*
 * A class_1613 guard whose lifetime, formation, ally and damage rules come from a WeirdGuardState
 * with teleport radius 1.5, walking radius 2.5, move-back distance 4.0, a 0.2 height offset and
 * speed 1.0. bind stores the owner and rabbit ids and then equips the guard by tier through
 * rollGear. The tick hooks forward to the shared state, with method_5646 running just before each
 * movement step. Its goals pair a class_1381 goal (arguments 1.0, 20, 15.0F) with a target goal
 * filtered by the shared hostility test.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1376;
import net.minecraft.class_1381;
import net.minecraft.class_1400;
import net.minecraft.class_1613;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

public class WeirdSkeletonEntity extends class_1613 implements WeirdGuardMob {
    private final WeirdGuardState guardState = new WeirdGuardState(1.5, 2.5, 4.0, 0.2, 1.0);

    public WeirdSkeletonEntity(class_1299<? extends WeirdSkeletonEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void bind(UUID ownerId, UUID bunnyId, int tier) {
        this.guardState.bind(ownerId, bunnyId);
        this.field_6194 = 0;
        this.method_5971();
        // Gear is rolled after binding, so the tier passed in decides the equipment once per bind.
        this.rollGear(tier);
    }

    @Override
    public UUID getOwnerId() {
        return this.guardState.getOwnerId();
    }

    @Override
    public UUID getBunnyId() {
        return this.guardState.getBunnyId();
    }

    @Override
    public void requestGuardTeleport(double x, double y, double z) {
        this.method_5859(x, y, z);
    }

    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(2, new class_1381(this, 1.0, 20, 15.0F));
        this.field_6201.method_6277(8, new class_1376(this));
        // Target goal at priority 3; only mobs the shared state's isHostileKillTarget approves
        // pass the predicate.
        this.field_6185.method_6277(3, new class_1400(this, class_1308.class, 10, true, false, target -> target instanceof class_1308 mob && this.guardState.isHostileKillTarget(this, mob)));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        this.guardState.tick(this, this);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // method_5646 runs after the inherited update and before the formation step on every call.
        this.method_5646();
        this.guardState.tickMovement(this, this);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Blocked damage returns false before the inherited handler runs.
        if (this.guardState.blocksDamage(this, source)) {
            return false;
        }
        return super.method_5643(source, amount);
    }

    @Override
    public boolean method_18395(class_1309 target) {
        // Allies are refused before the inherited targeting check.
        if (this.guardState.isAlly(this, target)) {
            return false;
        }
        return super.method_18395(target);
    }

    public boolean method_7076(class_1657 player) {
        return false;
    }

    public boolean method_5974(double distanceSquared) {
        return false;
    }

    public boolean method_17326() {
        return true;
    }

    protected boolean method_23734() {
        return false;
    }

    public boolean method_6054() {
        return false;
    }

    protected boolean method_27071() {
        return false;
    }

    protected void method_16080(class_1282 damageSource) {
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Only the shared state is saved; this guard keeps no extra fields.
        this.guardState.writeCustomData(new WriteView(nbt));
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.guardState.readCustomData(new ReadView(nbt));
    }

    public boolean isAlly(class_1309 entity) {
        return this.guardState.isAlly(this, entity);
    }

    /**
     * Always sets the field_6173 item, then rolls each armor slot independently against thresholds
     * that shrink from the tier's base chance. For tier 8 (0.42) that gives field_6169 0.42,
     * field_6174 0.38, field_6172 0.36 and field_6166 0.34. Tier 9 and up switches the field_6169
     * item; tier 8 and up switches the other three.
     */
    private void rollGear(int tier) {
        this.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
        float armorChance = armorChance(tier);
        // Tiers outside 5..10 get 0.0F, so no armor roll happens at all.
        if (armorChance > 0.0F) {
            if (this.field_5974.method_43057() < armorChance) {
                this.method_5673(class_1304.field_6169, new class_1799(tier >= 9 ? class_1802.field_8743 : class_1802.field_8283));
            }
            if (this.field_5974.method_43057() < armorChance - 0.04F) {
                this.method_5673(class_1304.field_6174, new class_1799(tier >= 8 ? class_1802.field_8523 : class_1802.field_8873));
            }
            if (this.field_5974.method_43057() < armorChance - 0.06F) {
                this.method_5673(class_1304.field_6172, new class_1799(tier >= 8 ? class_1802.field_8396 : class_1802.field_8218));
            }
            if (this.field_5974.method_43057() < armorChance - 0.08F) {
                this.method_5673(class_1304.field_6166, new class_1799(tier >= 8 ? class_1802.field_8660 : class_1802.field_8313));
            }
        }
        // Every slot in class_1304.values() gets 0.0F from method_5946, including slots left
        // empty.
        for (class_1304 slot : class_1304.values()) {
            this.method_5946(slot, 0.0F);
        }
    }

    /**
     * Base chance per tier; any other tier, below 5 or above 10, maps to 0.0F.
     */
    private static float armorChance(int tier) {
        return switch (tier) {
            case 5 -> 0.18F;
            case 6 -> 0.26F;
            case 7 -> 0.34F;
            case 8 -> 0.42F;
            case 9 -> 0.55F;
            case 10 -> 0.70F;
            default -> 0.0F;
        };
    }
}
