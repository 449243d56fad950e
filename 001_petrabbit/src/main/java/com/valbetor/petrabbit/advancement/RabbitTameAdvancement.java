/*
 * Grants two advancements in turn by awarding one named criterion on each: root with
 * "auto_unlock", then tame_rabbit with "rabbit_tame".
 */
package com.valbetor.petrabbit.advancement;

import net.minecraft.class_161;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class RabbitTameAdvancement {
    private static final class_2960 ROOT = new class_2960("petrabbit", "root");
    private static final class_2960 TAME_RABBIT = new class_2960("petrabbit", "tame_rabbit");

    private RabbitTameAdvancement() {
    }

    public static void trigger(class_3222 player) {
        grant(player, ROOT, "auto_unlock");
        grant(player, TAME_RABBIT, "rabbit_tame");
    }

    /**
     * Looks up the advancement by id through the player's server. If the lookup returns null, the
     * call does nothing and throws nothing, so a missing advancement is skipped silently.
     */
    private static void grant(class_3222 player, class_2960 id, String criterion) {
        class_161 advancement = player.method_5682().method_3851().method_12896(id);
        if (advancement != null) {
            player.method_14236().method_12878(advancement, criterion);
        }
    }
}
