/*
 * A class_1439 guard that delegates lifetime, formation, ally and damage rules to a
 * WeirdGuardState built with ring radii 2.25, move-back distance 3.5, no height offset and speed
 * 0.95. It registers three goals and a target goal filtered by the shared hostility test, and
 * refuses allies before the inherited attack and targeting run. It also keeps its own
 * attackTicksLeft counter, which is set to 10 on each successful method_6121 call, counted down
 * each tick and saved as GuardAttackTicks.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1400;
import net.minecraft.class_1439;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

public class WeirdIronGolemEntity extends class_1439 implements WeirdGuardMob {
    private final WeirdGuardState guardState = new WeirdGuardState(2.25, 2.25, 3.5, 0.0, 0.95);
    /**
     * Counts down from 10 after each successful attack; method_6501 exposes it and saves persist
     * it.
     */
    private int attackTicksLeft;

    public WeirdIronGolemEntity(class_1299<? extends WeirdIronGolemEntity> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void bind(UUID ownerId, UUID bunnyId, int tier) {
        this.guardState.bind(ownerId, bunnyId);
        this.field_6194 = 0;
        this.method_5971();
        this.method_6499(true);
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
        this.field_6201.method_6277(2, new class_1366(this, 1.0, false));
        this.field_6201.method_6277(8, new class_1376(this));
        // Target goal at priority 3 over class_1308 mobs, accepting only those the shared state's
        // isHostileKillTarget approves.
        this.field_6185.method_6277(3, new class_1400(this, class_1308.class, 10, true, false, target -> target instanceof class_1308 mob && this.guardState.isHostileKillTarget(this, mob)));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        this.guardState.tick(this, this);
        // Decremented after the shared tick and never below 0.
        if (this.attackTicksLeft > 0) {
            this.attackTicksLeft--;
        }
    }

    @Override
    public void method_6007() {
        super.method_6007();
        this.guardState.tickMovement(this, this);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Blocked damage returns false before the inherited handler runs, so nothing is applied.
        if (this.guardState.blocksDamage(this, source)) {
            return false;
        }
        return super.method_5643(source, amount);
    }

    @Override
    public boolean method_18395(class_1309 target) {
        if (this.guardState.isAlly(this, target)) {
            return false;
        }
        return super.method_18395(target);
    }

    @Override
    public boolean method_6121(class_1297 target) {
        // Allies are never hit, and only a successful attack restarts the 10-tick counter.
        if (target instanceof class_1309 living && this.guardState.isAlly(this, living)) {
            return false;
        }
        boolean attacked = super.method_6121(target);
        if (attacked) {
            this.attackTicksLeft = 10;
        }
        return attacked;
    }

    public int method_6501() {
        return this.attackTicksLeft;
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
        WriteView view = new WriteView(nbt);
        this.guardState.writeCustomData(view);
        // Saved alongside the shared state; reading clamps a negative value to 0.
        view.putInt("GuardAttackTicks", this.attackTicksLeft);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        ReadView view = new ReadView(nbt);
        this.guardState.readCustomData(view);
        this.attackTicksLeft = Math.max(0, view.getInt("GuardAttackTicks", 0));
    }

    public boolean isAlly(class_1309 entity) {
        return this.guardState.isAlly(this, entity);
    }
}
