/*
 * Shared behaviour for guard mobs bound to an owner and a pet rabbit, where implementors store the
 * two ids given to bind. isCombatEnabled resolves the bound rabbit on the server and reads its
 * RabbitTameData, so every guard's fighting is switched by the rabbit's state.
 * findSafeFormationPosition builds a ring of block positions around the rabbit and sorts them by
 * how close they are to a preferred radius and to the guard's current bearing. It then returns the
 * first position whose floor, headroom and space pass every check.
 */
package com.valbetor.petrabbit.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface WeirdGuardMob extends OwnableEntity {
    UUID getOwnerId();

    UUID getBunnyId();

    void bind(UUID owner, UUID bunny, int personalityValue);

    /**
     * Reports the bound owner id as the OwnableEntity owner.
     */
    @Override
    default UUID m_21805_() {
        return getOwnerId();
    }

    default boolean isCombatEnabled() {
        // Returns false on the client and for any implementor that is not an Entity, so combat can
        // only be enabled server-side.
        if (!(this instanceof Entity self) || !(self.m_9236_() instanceof ServerLevel level)) return false;
        UUID bunnyId = getBunnyId();
        if (bunnyId == null) return false;
        Entity bunny = level.m_8791_(bunnyId);
        // Every link must hold: a PetRabbitEntity passing m_6084_, tame data present, tamed, WEIRD
        // personality and attack mode. Losing any one of them disables combat at once.
        if (!(bunny instanceof PetRabbitEntity rabbit) || !rabbit.m_6084_()) return false;
        RabbitTameData data = RabbitTameData.get(rabbit);
        return data != null && data.isTamed()
                && data.getPersonality() == RabbitTameData.RabbitPersonality.WEIRD
                && data.isAttackMode();
    }

    @Nullable
    default Vec3 findSafeFormationPosition(ServerLevel level, PetRabbitEntity bunny, double preferredRadius) {
        if (!(this instanceof Entity self)) return null;
        List<BlockPos> candidates = new ArrayList<>();
        // The centre is the rabbit's block position; the same conversion is repeated for each
        // axis.
        int centerX = BlockPos.m_274561_(bunny.m_20185_(), bunny.m_20186_(), bunny.m_20189_()).m_123341_();
        int centerY = BlockPos.m_274561_(bunny.m_20185_(), bunny.m_20186_(), bunny.m_20189_()).m_123342_();
        int centerZ = BlockPos.m_274561_(bunny.m_20185_(), bunny.m_20186_(), bunny.m_20189_()).m_123343_();
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                double distance = Math.sqrt(x * x + z * z);
                // Keeps columns whose horizontal offset lies between 2.0 and 5.25: (3,4) gives 5.0
                // and is kept, (4,4) gives 5.66 and is skipped, (1,1) gives 1.41 and is skipped.
                // Each kept column adds five heights, from y-2 to y+2.
                if (distance < 2.0 || distance > 5.25) continue;
                for (int y = -2; y <= 2; y++) {
                    candidates.add(new BlockPos(centerX + x, centerY + y, centerZ + z));
                }
            }
        }
        // Bearing from the rabbit to this guard, so candidates on the guard's current side rank
        // first and the guard does not cross the formation.
        double desiredAngle = Math.atan2(self.m_20189_() - bunny.m_20189_(), self.m_20185_() - bunny.m_20185_());
        // Clamps the radius to 2..5: 2.25 stays 2.25, 8.0 becomes 5.0 and 1.0 becomes 2.0.
        double desiredRadius = Math.max(2.0, Math.min(5.0, preferredRadius));
        candidates.sort(Comparator.comparingDouble(pos -> {
            double candidateX = pos.m_123341_() + 0.5;
            double candidateZ = pos.m_123343_() + 0.5;
            // Radius is measured horizontally at the rabbit's own height, so the five heights of
            // one column tie here.
            double radiusDelta = Math.abs(Math.sqrt(bunny.m_20275_(candidateX, bunny.m_20186_(), candidateZ)) - desiredRadius);
            double angle = Math.atan2(candidateZ - bunny.m_20189_(), candidateX - bunny.m_20185_());
            // atan2 of sin and cos wraps the difference into -π..π, so the absolute value is the
            // shortest angular gap, from 0 to π.
            double angleDelta = Math.abs(Math.atan2(Math.sin(angle - desiredAngle), Math.cos(angle - desiredAngle)));
            // One block of radius error costs 4.0, more than the largest angle gap of π. A
            // candidate exactly on the radius but opposite the guard (3.14) therefore beats one a
            // block off the radius but directly in line (4.0).
            return radiusDelta * 4.0 + angleDelta;
        }));
        // List.sort is stable, so tied heights keep insertion order and the lowest y in a column
        // is tried first. Returns null if no candidate passes.
        for (BlockPos pos : candidates) {
            if (!level.m_46805_(pos)) continue;
            if (!level.m_6857_().m_61937_(pos)) continue;
            if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) continue;
            // The golem needs three blocks of headroom and other guards need two.
            int clearance = self instanceof WeirdIronGolemEntity ? 3 : 2;
            boolean unsafe = false;
            for (int i = 0; i < clearance; i++) {
                BlockPos check = pos.m_6630_(i);
                // Each headroom cell must pass the m_76178_ fluid check and must not be
                // Blocks.f_50083_ or Blocks.f_50084_.
                if (!level.m_6425_(check).m_76178_() || level.m_8055_(check).m_60713_(Blocks.f_50083_) || level.m_8055_(check).m_60713_(Blocks.f_50084_)) {
                    unsafe = true;
                    break;
                }
            }
            if (unsafe) continue;
            double x = pos.m_123341_() + 0.5;
            double y = pos.m_123342_();
            double z = pos.m_123343_() + 0.5;
            // Moves the guard's current bounding box to the candidate spot, so the space checks
            // use its real size.
            AABB body = self.m_20191_().m_82386_(x - self.m_20185_(), y - self.m_20186_(), z - self.m_20189_());
            if (!level.m_45756_(self, body)) continue;
            // Any other entity passing m_6084_ inside the slightly inflated box rejects the spot;
            // the rabbit itself is ignored.
            if (!level.m_6249_(self, body.m_82400_(0.05), entity -> entity.m_6084_() && entity != bunny).isEmpty()) continue;
            return new Vec3(x, y, z);
        }
        return null;
    }
}
