/*
 * Grants petrabbit advancements when a player tames a rabbit. trigger first grants the root
 * advancement with criterion "auto_unlock", then the tame advancement with "rabbit_tame", then a
 * per-colour profile advancement with "profile" when the rabbit's entity type is one of the listed
 * pet types. Each grant looks the advancement up by id on the player's server and is skipped when
 * that id has no advancement.
 */
package com.valbetor.petrabbit.advancement;

import com.valbetor.petrabbit.registry.ModEntities;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Rabbit;

public class RabbitTameTrigger {

    public static final ResourceLocation ROOT_ADVANCEMENT_ID =
            new ResourceLocation("petrabbit", "root");
    public static final ResourceLocation TAME_ADVANCEMENT_ID =
            new ResourceLocation("petrabbit", "tame_rabbit");

    public static void trigger(ServerPlayer player, Rabbit rabbit) {
        // Without a player or a server reference there is nowhere to look up advancements, so
        // nothing is granted at all.
        if (player == null || player.f_8924_ == null) return;

        Advancement root = player.f_8924_.m_129889_().m_136041_(ROOT_ADVANCEMENT_ID);
        // The root is granted before the tame and profile advancements; if the root id is missing,
        // only this step is skipped.
        if (root != null) {
            player.m_8960_().m_135988_(root, "auto_unlock");
        }

        award(player, TAME_ADVANCEMENT_ID, "rabbit_tame");

        ResourceLocation profileAdvancement = profileFor(rabbit);
        if (profileAdvancement != null) {
            award(player, profileAdvancement, "profile");
        }
    }

    /**
     * Looks the id up on the player's server and passes the criterion to the player's advancement
     * tracker; an unknown id is ignored without error.
     */
    private static void award(ServerPlayer player, ResourceLocation id, String criterion) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    /**
     * Maps the rabbit's exact entity type to a profile name by identity comparison with the
     * registered types. For example, a BLACK_PET_RABBIT yields petrabbit:bunny_profiles/black. A
     * null rabbit or any unlisted type yields null, so no profile is awarded.
     */
    private static ResourceLocation profileFor(Rabbit rabbit) {
        if (rabbit == null) return null;
        String profile;
        if (rabbit.m_6095_() == ModEntities.PET_RABBIT.get()) {
            profile = "white";
        } else if (rabbit.m_6095_() == ModEntities.BLACK_PET_RABBIT.get()) {
            profile = "black";
        } else if (rabbit.m_6095_() == ModEntities.YELLOW_PET_RABBIT.get()) {
            profile = "yellow";
        } else if (rabbit.m_6095_() == ModEntities.SMALL_WHITE_PET_RABBIT.get()) {
            profile = "small_white";
        } else if (rabbit.m_6095_() == ModEntities.YELLOW_GRAY_PET_RABBIT.get()) {
            profile = "yellow_gray";
        } else if (rabbit.m_6095_() == ModEntities.GOLDEN_PET_RABBIT.get()) {
            profile = "golden";
        } else if (rabbit.m_6095_() == ModEntities.BLUE_PET_RABBIT.get()) {
            profile = "blue";
        } else if (rabbit.m_6095_() == ModEntities.WHITE_GRAY_PET_RABBIT.get()) {
            profile = "white_gray";
        } else {
            return null;
        }
        return new ResourceLocation("petrabbit", "bunny_profiles/" + profile);
    }
}
