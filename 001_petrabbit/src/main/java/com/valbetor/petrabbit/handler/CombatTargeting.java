/*
 * Classifies living entities for combat and kill credit. isHostileKillTarget first rules out
 * players, pet rabbits, tameables for which method_6181 is true and MineColonies citizens. It then
 * accepts types in the class_1311.field_6302 category, subclasses of class_1588 and recognised mod
 * mobs. The mod checks look only at the registry namespace and path and at the runtime class name,
 * so they depend on other mods' naming.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.PetRabbitEntity;

import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CombatTargeting {

    private CombatTargeting() {
    }

    /**
     * Non-living entities and other namespaces return false before any string test. Within the
     * namespace, "citizen" in either the lower-cased path or the class name is enough.
     */
    public static boolean isFriendlyMineColoniesNpc(class_1297 entity) {
        if (!(entity instanceof class_1309 living)) {
            return false;
        }

        class_2960 id = class_7923.field_41177.method_10221(living.method_5864());
        if (!"minecolonies".equals(id.method_12836())) {
            return false;
        }

        String path = id.method_12832().toLowerCase(Locale.ROOT);
        String className = living.getClass().getName().toLowerCase(Locale.ROOT);

        return path.equals("citizen")
                || path.contains("citizen")
                || className.contains("citizen");
    }

    /**
     * Requires both the iceandfire namespace and "dragon" in the lower-cased class name.
     */
    public static boolean isKnownHostileModEntity(class_1309 entity) {
        class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());

        // Ice and Fire dragons count as hostile.
        return "iceandfire".equals(id.method_12836())
                && entity.getClass().getName().toLowerCase(Locale.ROOT).contains("dragon");
    }

    /**
     * The exclusions run before the hostile tests, so for example a tamed mob in the hostile
     * category is still not a target.
     */
    public static boolean isHostileKillTarget(class_1309 entity) {
        if (entity == null) {
            return false;
        }

        if (entity instanceof class_1657 || entity instanceof PetRabbitEntity) {
            return false;
        }

        if (entity instanceof class_1321 tameable && tameable.method_6181()) {
            return false;
        }

        if (isFriendlyMineColoniesNpc(entity)) {
            return false;
        }

        return entity.method_5864().method_5891() == class_1311.field_6302
                || entity instanceof class_1588
                || isKnownHostileModEntity(entity);
    }
}
