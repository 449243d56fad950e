/*
 * Decides whether a mob should be kept from targeting another entity, where true means block.
 * Three fixed pairings are checked first, with no owner involved. After that, blocking applies
 * only when the attacker has an owner and the target is a tamed pet rabbit or a tameable with that
 * same owner UUID.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.WeirdGuardMob;

import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1439;
import net.minecraft.class_1451;
import net.minecraft.class_1493;
import net.minecraft.class_3701;

public final class CompanionTargeting {
    private CompanionTargeting() {}

    public static boolean shouldBlockTarget(class_1308 self, class_1309 target) {
        if (target == null) return false;
        if (self instanceof class_1439 && target instanceof WeirdGuardMob) return true;

        if (target instanceof WeirdGuardMob && CombatTargeting.isFriendlyMineColoniesNpc(self)) return true;

        // A protected pet rabbit is shielded only from class_1493, class_1451 and class_3701
        // attackers. Other attackers fall through to the owner check.
        if (target instanceof PetRabbitEntity rabbit
                && rabbit.isPetRabbitPredatorProtected()
                && (self instanceof class_1493 || self instanceof class_1451 || self instanceof class_3701)) return true;

        UUID owner = ownerOf(self);
        if (owner == null) return false;

        if (target instanceof PetRabbitEntity rabbit) {
            return rabbit.isPetRabbitTamed() && owner.equals(rabbit.getPetRabbitOwnerUuid());
        }

        if (target instanceof class_1321 tameable) {
            return tameable.method_6139() != null && owner.equals(tameable.method_6139());
        }

        return false;
    }

    /**
     * Untamed pet rabbits count as ownerless, so they block nothing by ownership. Tameables report
     * whatever method_6139 returns, which may be null.
     */
    private static UUID ownerOf(class_1308 entity) {
        if (entity instanceof PetRabbitEntity rabbit) {
            return rabbit.isPetRabbitTamed() ? rabbit.getPetRabbitOwnerUuid() : null;
        }

        if (entity instanceof class_1321 tameable) {
            return tameable.method_6139();
        }

        return null;
    }
}
