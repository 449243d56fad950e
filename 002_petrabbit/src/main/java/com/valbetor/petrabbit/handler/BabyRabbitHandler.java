/*
 * Controls breeding among pet rabbits and sets up their babies. onBabySpawn and canPetMate only
 * act when both parents are pet rabbits. canBreedPair requires two distinct rabbits that both pass
 * m_27593_, neither passing m_6162_, with equal tamed status, and when tamed neither in STAY mode.
 * Parent personalities are recomputed before each check. A baby of two tamed parents gets an owner
 * from decideOwner, FOLLOW mode, a name, stats and full health. Any other baby is set untamed and
 * FREE.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BabyRabbitHandler {
    @SubscribeEvent
    public static void onBabySpawn(BabyEntitySpawnEvent event) {
        // Pairs where either parent is not a pet rabbit return without touching the event.
        if (!(event.getParentA() instanceof PetRabbitEntity parentA)
                || !(event.getParentB() instanceof PetRabbitEntity parentB)) {
            return;
        }

        RabbitTameData dataA = RabbitTameData.get(parentA);
        RabbitTameData dataB = RabbitTameData.get(parentB);
        // Missing tame data leaves the event as it is, without cancelling.
        if (dataA == null || dataB == null) {
            return;
        }

        ensurePersonality(parentA, dataA);
        ensurePersonality(parentB, dataB);
        // A rejected pair cancels the spawn, so no baby appears.
        if (!canBreedPair(parentA, parentB)) {
            event.setCanceled(true);
            return;
        }

        // Only a pet rabbit child is initialized and set back on the event. Other child types pass
        // through unchanged.
        if (event.getChild() instanceof PetRabbitEntity baby) {
            initBaby(baby, parentA, parentB, dataA, dataB);
            event.setChild(baby);
        }
    }

    public static boolean canPetMate(PetRabbitEntity a, Animal other) {
        return other instanceof PetRabbitEntity b && canBreedPair(a, b);
    }

    public static boolean canBreedPair(Rabbit first, Rabbit second) {
        // The identity check stops a rabbit from pairing with itself.
        if (first != second
                && !first.m_6162_()
                && !second.m_6162_()
                && first.m_27593_()
                && second.m_27593_()) {
            RabbitTameData firstData = RabbitTameData.get(first);
            RabbitTameData secondData = RabbitTameData.get(second);
            if (firstData == null || secondData == null) {
                return false;
            }

            ensurePersonality(first, firstData);
            ensurePersonality(second, secondData);
            // A tamed rabbit and a wild one can never breed. Two wild rabbits are allowed
            // regardless of mode.
            if (firstData.isTamed() != secondData.isTamed()) {
                return false;
            }
            if (firstData.isTamed()) {
                return !isStay(firstData) && !isStay(secondData);
            }
            return true;
        }
        return false;
    }

    /**
     * The player must be the owner of a tamed, non-STAY rabbit that fails m_6162_. Missing data
     * counts as not allowed.
     */
    public static boolean canUseBreedingItem(Rabbit rabbit, Player player) {
        RabbitTameData data = RabbitTameData.get(rabbit);
        return data != null
                && data.isTamed()
                && data.isOwner(player)
                && !isStay(data)
                && !rabbit.m_6162_();
    }

    /**
     * Returns null when the chosen type does not create a pet rabbit. The baby is initialized only
     * when the mate is also a pet rabbit and both parents have data and are tamed. Otherwise it is
     * returned with whatever defaults creation gave it.
     */
    public static PetRabbitEntity createBaby(ServerLevel level, PetRabbitEntity parent, AgeableMob mate) {
        var type = randomBabyType(parent, mate);
        if (!(type.m_20615_(level) instanceof PetRabbitEntity baby)) {
            return null;
        }

        if (mate instanceof PetRabbitEntity other) {
            RabbitTameData parentData = RabbitTameData.get(parent);
            RabbitTameData otherData = RabbitTameData.get(other);
            if (parentData != null && otherData != null && parentData.isTamed() && otherData.isTamed()) {
                initBaby(baby, parent, other, parentData, otherData);
            }
        }
        return baby;
    }

    public static EntityType<? extends Rabbit> randomBabyType(PetRabbitEntity a, AgeableMob b) {
        // Parents of different types each have a 50/50 chance through m_188499_. A same-type or
        // non-pet mate always gives the parent's type.
        if (b instanceof PetRabbitEntity other && other.m_6095_() != a.m_6095_()) {
            return a.m_217043_().m_188499_() ? a.m_6095_() : other.m_6095_();
        }
        return a.m_6095_();
    }

    private static void initBaby(Rabbit baby, Rabbit first, Rabbit second, RabbitTameData firstData, RabbitTameData secondData) {
        RabbitTameData babyData = RabbitTameData.get(baby);
        if (babyData == null) {
            return;
        }

        // The baby's personality comes from the baby itself, not from either parent.
        babyData.setPersonality(RabbitTameData.RabbitPersonality.forRabbit(baby));
        if (firstData.isTamed() && secondData.isTamed()) {
            babyData.setOwnerUUID(decideOwner(firstData, secondData));
            babyData.setTamed(true, null);
            babyData.setMode(RabbitTameData.PetMode.FOLLOW);
            babyData.ensurePetName(baby);
            // Stats are applied before m_21153_ so the health set uses the max health those stats
            // produce.
            RabbitConfig.applyStats(baby, babyData);
            baby.m_21153_(babyData.getMaxHealth());
            FollowHandler.setupAI(baby);
        } else {
            // Both branches set tamed, owner and mode explicitly, so the baby never keeps values
            // from creation.
            babyData.setTamed(false, null);
            babyData.setOwnerUUID(null);
            babyData.setMode(RabbitTameData.PetMode.FREE);
        }
    }

    /**
     * Overwrites the stored personality with forRabbit's result on each call. Null data is
     * ignored.
     */
    public static void ensurePersonality(Rabbit rabbit, RabbitTameData data) {
        if (data != null) {
            data.setPersonality(RabbitTameData.RabbitPersonality.forRabbit(rabbit));
        }
    }

    /**
     * A shared owner wins. Otherwise the owner of the parent not in STAY is preferred, for example
     * A (owner X, STAY) with B (owner Y, FOLLOW) gives Y. Ties fall back to the first non-null
     * owner, which may still be null.
     */
    private static UUID decideOwner(RabbitTameData a, RabbitTameData b) {
        UUID firstOwner = a.getOwnerUUID();
        UUID secondOwner = b.getOwnerUUID();
        if (firstOwner != null && firstOwner.equals(secondOwner)) {
            return firstOwner;
        }

        boolean firstStay = a.getMode() == RabbitTameData.PetMode.STAY;
        boolean secondStay = b.getMode() == RabbitTameData.PetMode.STAY;
        if (firstStay && !secondStay) {
            return secondOwner != null ? secondOwner : firstOwner;
        }
        if (!firstStay && secondStay) {
            return firstOwner != null ? firstOwner : secondOwner;
        }
        return firstOwner != null ? firstOwner : secondOwner;
    }

    private static boolean isStay(RabbitTameData data) {
        return data.getMode() == RabbitTameData.PetMode.STAY;
    }
}
