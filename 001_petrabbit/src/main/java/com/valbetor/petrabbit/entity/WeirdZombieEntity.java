/*
 * Builds a zombie-based guard that a caller ties to an owner, a bunny and a tier through bind,
 * which also makes it persistent and rolls random gear. Shared guard behaviour lives in one
 * WeirdGuardState. The tick and movement hooks forward to it, and the damage, targeting and attack
 * checks ask it first before falling back to the inherited logic. The state is saved and loaded
 * after the inherited NBT data.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1400;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

public class WeirdZombieEntity extends class_1642 implements WeirdGuardMob {
	private final WeirdGuardState guardState = new WeirdGuardState(1.5, 1.5, 2.5, 0.0, 1.1);

	public WeirdZombieEntity(class_1299<? extends WeirdZombieEntity> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public void bind(UUID ownerId, UUID bunnyId, int tier) {
		// Records the owner and bunny, zeroes the inherited experience field, marks the entity
		// persistent, and only then rolls gear for the given tier.
		guardState.bind(ownerId, bunnyId);
		field_6194 = 0;
		method_5971();
		rollGear(tier);
	}

	@Override
	public UUID getOwnerId() {
		return guardState.getOwnerId();
	}

	@Override
	public UUID getBunnyId() {
		return guardState.getBunnyId();
	}

	@Override
	public void requestGuardTeleport(double x, double y, double z) {
		method_5859(x, y, z);
	}

	@Override
	protected void method_5959() {
		field_6201.method_6277(0, new class_1347(this));
		field_6201.method_6277(2, new class_1366(this, 1.15D, false));
		field_6201.method_6277(8, new class_1376(this));
		// Checks mob entities with a 1-in-10 chance and requires line of sight; the guard state
		// alone decides which candidates count as targets.
		field_6185.method_6277(3, new class_1400<>(
			this,
			class_1308.class,
			10,
			true,
			false,
			target -> target instanceof class_1308 mob && guardState.isHostileKillTarget(this, mob)
		));
	}

	@Override
	public void method_5773() {
		super.method_5773();
		guardState.tick(this, this);
	}

	@Override
	public void method_6007() {
		super.method_6007();
		guardState.tickMovement(this, this);
	}

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		// This short-circuits: when the guard state blocks the source, the inherited damage
		// handling never runs and false is returned.
		return !guardState.blocksDamage(this, source) && super.method_5643(source, amount);
	}

	@Override
	public boolean method_18395(class_1309 target) {
		return !guardState.isAlly(this, target) && super.method_18395(target);
	}

	@Override
	public boolean method_6121(class_1297 target) {
		// Non-living entities fail the pattern match and are never attacked, and allies are
		// rejected before the inherited attack runs.
		return target instanceof class_1309 living && !guardState.isAlly(this, living) && super.method_6121(target);
	}

	@Override
	protected boolean method_7216() {
		return false;
	}

	@Override
	protected boolean method_7209() {
		return false;
	}

	@Override
	public boolean method_7076(class_1657 player) {
		return false;
	}

	@Override
	public boolean method_5974(double distanceSquared) {
		return false;
	}

	@Override
	public boolean method_17326() {
		return true;
	}

	@Override
	protected boolean method_23734() {
		return false;
	}

	@Override
	public boolean method_6054() {
		return false;
	}

	@Override
	protected boolean method_27071() {
		return false;
	}

	@Override
	protected void method_16080(class_1282 damageSource) {
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// Guard data goes into the same compound after the inherited fields and is read back the
		// same way below.
		guardState.writeCustomData(new WriteView(nbt));
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		guardState.readCustomData(new ReadView(nbt));
	}

	public boolean isAlly(class_1309 entity) {
		return guardState.isAlly(this, entity);
	}

	private void rollGear(int tier) {
		// The first roll under 0.35 gives one weapon (35%); otherwise a second roll gives the
		// other (0.65 × 0.35 ≈ 22.75%), which leaves about 42% empty-handed.
		if (field_5974.method_43057() < 0.35F) {
			method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
		} else if (field_5974.method_43057() < 0.35F) {
			method_5673(class_1304.field_6173, new class_1799(class_1802.field_8528));
		}

		// Each lower slot gets a smaller chance: at tier 9 the head, chest, legs and feet roll
		// against 0.55, 0.51, 0.49 and 0.47. Tier 8 and above use the first item of each pair.
		float armorChance = armorChance(tier);
		if (field_5974.method_43057() < armorChance) {
			method_5673(class_1304.field_6169, new class_1799(tier >= 8 ? class_1802.field_8743 : class_1802.field_8267));
		}
		if (field_5974.method_43057() < armorChance - 0.04F) {
			method_5673(class_1304.field_6174, new class_1799(tier >= 8 ? class_1802.field_8523 : class_1802.field_8577));
		}
		if (field_5974.method_43057() < armorChance - 0.06F) {
			method_5673(class_1304.field_6172, new class_1799(tier >= 8 ? class_1802.field_8396 : class_1802.field_8570));
		}
		if (field_5974.method_43057() < armorChance - 0.08F) {
			method_5673(class_1304.field_6166, new class_1799(tier >= 8 ? class_1802.field_8660 : class_1802.field_8370));
		}
		// A zero drop chance is set on every slot, so rolled gear is not dropped.
		for (class_1304 slot : class_1304.values()) {
			method_5946(slot, 0.0F);
		}
	}

	/**
	 * Tiers outside 5–10 map to 0, and the random float is never below 0, so those guards get no
	 * armour.
	 */
	private static float armorChance(int tier) {
		return switch (tier) {
			case 5 -> 0.18F;
			case 6 -> 0.26F;
			case 7 -> 0.34F;
			case 8 -> 0.42F;
			case 9 -> 0.55F;
			case 10 -> 0.7F;
			default -> 0.0F;
		};
	}
}
