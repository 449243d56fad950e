/*
 * A class_1639 guard with the same delegation to WeirdGuardState as the other guard mobs, built
 * with teleport radius 1.5, walking radius 1.75, move-back distance 2.5 and speed 1.1. It
 * therefore walks back sooner and stays closer to the rabbit than the skeleton guard. bind stores
 * the ids and rolls gear by tier. Its class_1366 goal runs at speed 1.15, and its target goal uses
 * the shared hostility test.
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
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1400;
import net.minecraft.class_1639;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

public class WeirdWitherSkeletonEntity extends class_1639 implements WeirdGuardMob {
    private final WeirdGuardState guardState = new WeirdGuardState(1.5, 1.75, 2.5, 0.0, 1.1);

    public WeirdWitherSkeletonEntity(class_1299<? extends WeirdWitherSkeletonEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void bind(UUID ownerId, UUID bunnyId, int tier) {
        this.guardState.bind(ownerId, bunnyId);
        this.field_6194 = 0;
        this.method_5971();
        // Gear is rolled after binding, so each bind re-equips by the given tier.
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
        this.field_6201.method_6277(2, new class_1366(this, 1.15, false));
        this.field_6201.method_6277(8, new class_1376(this));
        // Target goal at priority 3, limited to mobs the shared state's isHostileKillTarget
        // approves.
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
        // method_5646 runs between the inherited update and the formation step on every call.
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
     * The field_6173 item is one choice at tier 10 and another below it. Armor always uses the
     * same four items, each rolled independently with thresholds 0, 0.05, 0.07 and 0.10 below the
     * chance.
     */
    private void rollGear(int tier) {
        this.method_5673(class_1304.field_6173, new class_1799(tier >= 10 ? class_1802.field_8371 : class_1802.field_8528));
        // The 0.45 floor means tiers up to 8, and unlisted tiers mapped to 0, all roll at 0.45:
        // field_6169 0.45, field_6174 0.40, field_6172 0.38, field_6166 0.35. Only tier 9 (0.55)
        // and tier 10 (0.70) go higher.
        float armorChance = Math.max(0.45F, armorChance(tier));
        if (this.field_5974.method_43057() < armorChance) {
            this.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8743));
        }
        if (this.field_5974.method_43057() < armorChance - 0.05F) {
            this.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8523));
        }
        if (this.field_5974.method_43057() < armorChance - 0.07F) {
            this.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8396));
        }
        if (this.field_5974.method_43057() < armorChance - 0.10F) {
            this.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8660));
        }
        // Every slot in class_1304.values() gets 0.0F from method_5946, whether or not it was
        // filled.
        for (class_1304 slot : class_1304.values()) {
            this.method_5946(slot, 0.0F);
        }
    }

    /**
     * Same table as the skeleton guard; values below 0.45 are lifted by the floor in rollGear.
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
