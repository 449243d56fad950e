/*
 * Registers the mod's entity types: eight pet rabbit variants that all use PetRabbitEntity, four
 * guard mobs and a poop cleaner. The types are created in static field initializers. register()
 * then attaches default attributes to each type and installs a spawn restriction for each rabbit,
 * using either the plain rabbit rule or a looser dry-biome rule. The guards get attribute sets
 * tuned per mob, while the iron golem guard and the cleaner reuse vanilla builders unchanged.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.BbyjSPetBunny;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.WeirdIronGolemEntity;
import com.valbetor.petrabbit.entity.WeirdSkeletonEntity;
import com.valbetor.petrabbit.entity.WeirdWitherSkeletonEntity;
import com.valbetor.petrabbit.entity.WeirdZombieEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1439;
import net.minecraft.class_1463;
import net.minecraft.class_1588;
import net.minecraft.class_1642;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModEntities {
    /**
     * The eight rabbit variants are separate types built by the same helper. They share size,
     * tracking and attributes, and differ only by id and spawn rule.
     */
    public static final class_1299<PetRabbitEntity> PET_RABBIT = registerPetRabbit("pet_rabbit");
    public static final class_1299<PetRabbitEntity> BLACK_PET_RABBIT = registerPetRabbit("black_pet_rabbit");
    public static final class_1299<PetRabbitEntity> BLUE_PET_RABBIT = registerPetRabbit("blue_pet_rabbit");
    public static final class_1299<PetRabbitEntity> YELLOW_PET_RABBIT = registerPetRabbit("yellow_pet_rabbit");
    public static final class_1299<PetRabbitEntity> SMALL_WHITE_PET_RABBIT = registerPetRabbit("small_white_pet_rabbit");
    public static final class_1299<PetRabbitEntity> YELLOW_GRAY_PET_RABBIT = registerPetRabbit("yellow_gray_pet_rabbit");
    public static final class_1299<PetRabbitEntity> GOLDEN_PET_RABBIT = registerPetRabbit("golden_pet_rabbit");
    public static final class_1299<PetRabbitEntity> WHITE_GRAY_PET_RABBIT = registerPetRabbit("white_gray_pet_rabbit");
    public static final class_1299<WeirdZombieEntity> WEIRD_ZOMBIE = registerGuard(
            "weird_zombie", WeirdZombieEntity::new, 0.6F, 1.95F);
    public static final class_1299<WeirdSkeletonEntity> WEIRD_SKELETON = registerGuard(
            "weird_skeleton", WeirdSkeletonEntity::new, 0.6F, 1.99F);
    public static final class_1299<WeirdWitherSkeletonEntity> WEIRD_WITHER_SKELETON = registerGuard(
            "weird_wither_skeleton", WeirdWitherSkeletonEntity::new, 0.7F, 2.4F);
    public static final class_1299<WeirdIronGolemEntity> WEIRD_IRON_GOLEM = registerGuard(
            "weird_iron_golem", WeirdIronGolemEntity::new, 1.4F, 2.7F);
    public static final class_1299<BunnyPoopCleanerEntity> BUNNY_POOP_CLEANER = registerCleaner();

    private ModEntities() {
    }

    /**
     * Each type needs its own attribute entry. rabbitAttributes() is called once per type, so each
     * type gets a fresh builder.
     */
    public static void register() {
        FabricDefaultAttributeRegistry.register(PET_RABBIT, rabbitAttributes());
        FabricDefaultAttributeRegistry.register(BLACK_PET_RABBIT, rabbitAttributes());
        FabricDefaultAttributeRegistry.register(BLUE_PET_RABBIT, rabbitAttributes());
        FabricDefaultAttributeRegistry.register(YELLOW_PET_RABBIT, rabbitAttributes());
        FabricDefaultAttributeRegistry.register(SMALL_WHITE_PET_RABBIT, rabbitAttributes());
        FabricDefaultAttributeRegistry.register(YELLOW_GRAY_PET_RABBIT, rabbitAttributes());
        FabricDefaultAttributeRegistry.register(GOLDEN_PET_RABBIT, rabbitAttributes());
        FabricDefaultAttributeRegistry.register(WHITE_GRAY_PET_RABBIT, rabbitAttributes());

        // Only YELLOW_PET_RABBIT and GOLDEN_PET_RABBIT use the dry-biome rule. The other six use
        // the vanilla rabbit check alone.
        registerRabbitSpawnRestriction(PET_RABBIT, false);
        registerRabbitSpawnRestriction(BLACK_PET_RABBIT, false);
        registerRabbitSpawnRestriction(BLUE_PET_RABBIT, false);
        registerRabbitSpawnRestriction(YELLOW_PET_RABBIT, true);
        registerRabbitSpawnRestriction(SMALL_WHITE_PET_RABBIT, false);
        registerRabbitSpawnRestriction(YELLOW_GRAY_PET_RABBIT, false);
        registerRabbitSpawnRestriction(GOLDEN_PET_RABBIT, true);
        registerRabbitSpawnRestriction(WHITE_GRAY_PET_RABBIT, false);
        FabricDefaultAttributeRegistry.register(WEIRD_ZOMBIE, zombieGuardAttributes());
        FabricDefaultAttributeRegistry.register(WEIRD_SKELETON, guardAttributes(20.0D, 4.0D, 0.25D));
        FabricDefaultAttributeRegistry.register(WEIRD_WITHER_SKELETON, guardAttributes(28.0D, 6.0D, 0.26D));
        // The iron golem guard and the cleaner take vanilla attribute builders as they are, with
        // no overrides.
        FabricDefaultAttributeRegistry.register(WEIRD_IRON_GOLEM, class_1439.method_26886());
        FabricDefaultAttributeRegistry.register(BUNNY_POOP_CLEANER, class_1646.method_26955());

        BbyjSPetBunny.LOGGER.info("Registered pet rabbit entities.");
    }

    /**
     * Starts from the vanilla rabbit builder in class_1463 and sets two of its attributes to 0.0D.
     */
    private static class_5132.class_5133 rabbitAttributes() {
        return class_1463.method_26892()
                .method_26868(class_5134.field_23724, 0.0D)
                .method_26868(class_5134.field_23725, 0.0D);
    }

    /**
     * Both referenced methods match the predicate shape, so the boolean only chooses which one is
     * installed. The placement arguments are the same for every rabbit.
     */
    private static void registerRabbitSpawnRestriction(class_1299<PetRabbitEntity> type, boolean dryBiome) {
        class_1317.class_4306<PetRabbitEntity> predicate =
                dryBiome ? ModEntities::canDryBiomeRabbitSpawn : ModEntities::canVanillaRabbitSpawn;
        class_1317.method_20637(
                type,
                class_1317.class_1319.field_6317,
                class_2902.class_2903.field_13203,
                predicate
        );
    }

    // Beyond the vanilla rule, also allows bright spots on dirt, sand and a few dry-biome blocks.
    private static boolean canDryBiomeRabbitSpawn(
            class_1299<PetRabbitEntity> type,
            class_5425 world,
            class_3730 reason,
            class_2338 pos,
            class_5819 random
    ) {
        // The vanilla check runs first, so the extra rule can only widen where rabbits spawn. It
        // never rejects a spot that vanilla accepts.
        if (canVanillaRabbitSpawn(type, world, reason, pos, random)) {
            return true;
        }

        // The value returned by method_22339 must be above 8. At 8 the spawn is rejected; at 9 it
        // goes on to the ground check.
        if (world.method_22339(pos) <= 8) {
            return false;
        }

        // Looks at the block directly under pos. The check passes if that block is in either of
        // the two tags or is one of the two listed blocks.
        class_2680 below = world.method_8320(pos.method_10074());
        return below.method_26164(class_3481.field_15466)
                || below.method_26164(class_3481.field_36265)
                || below.method_27852(class_2246.field_9979)
                || below.method_27852(class_2246.field_10344);
    }

    private static boolean canVanillaRabbitSpawn(
            class_1299<PetRabbitEntity> type,
            class_5425 world,
            class_3730 reason,
            class_2338 pos,
            class_5819 random
    ) {
        // Delegates to class_1463's own spawn check, so types using this predicate follow the
        // plain rabbit rule exactly.
        return class_1463.method_20669(type, world, reason, pos, random);
    }

    /**
     * Starts from the class_1588 builder and overrides three attributes. For example,
     * WEIRD_WITHER_SKELETON gets 28.0D, 6.0D and 0.26D, against the skeleton's 20.0D, 4.0D and
     * 0.25D.
     */
    private static class_5132.class_5133 guardAttributes(double health, double damage, double speed) {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, health)
                .method_26868(class_5134.field_23721, damage)
                .method_26868(class_5134.field_23719, speed);
    }

    /**
     * Applies the same three overrides as guardAttributes(20.0D, 4.0D, 0.23D) would, but on the
     * class_1642 builder. The zombie guard therefore keeps whatever other attributes that builder
     * adds.
     */
    private static class_5132.class_5133 zombieGuardAttributes() {
        return class_1642.method_26940()
                .method_26868(class_5134.field_23716, 20.0D)
                .method_26868(class_5134.field_23721, 4.0D)
                .method_26868(class_5134.field_23719, 0.23D);
    }

    /**
     * Every rabbit gets a 0.4F by 0.5F box, an 8-chunk tracking range and an update rate of 1. The
     * guards and the cleaner use an update rate of 2.
     */
    private static class_1299<PetRabbitEntity> registerPetRabbit(String path) {
        class_2960 id = new class_2960("petrabbit", path);
        class_5321<class_1299<?>> key = class_5321.method_29179(class_7924.field_41266, id);
        class_1299<PetRabbitEntity> type = FabricEntityTypeBuilder.create(class_1311.field_6294, PetRabbitEntity::new)
                .dimensions(class_4048.method_18385(0.4F, 0.5F))
                .trackRangeChunks(8)
                .trackedUpdateRate(1)
                .build();
        return class_2378.method_39197(class_7923.field_41177, key, type);
    }

    /**
     * Width and height come from the caller, for example 1.4F by 2.7F for the iron golem guard.
     * The type parameter lets one helper serve any class_1308 subclass that has a matching
     * factory.
     */
    private static <T extends class_1308> class_1299<T> registerGuard(
            String path,
            class_1299.class_4049<T> factory,
            float width,
            float height
    ) {
        class_2960 id = new class_2960("petrabbit", path);
        class_5321<class_1299<?>> key = class_5321.method_29179(class_7924.field_41266, id);
        class_1299<T> type = FabricEntityTypeBuilder.create(class_1311.field_6294, factory)
                .dimensions(class_4048.method_18385(width, height))
                .trackRangeChunks(8)
                .trackedUpdateRate(2)
                .build();
        return class_2378.method_39197(class_7923.field_41177, key, type);
    }

    /**
     * Built the same way as a guard, with a fixed 0.6F by 1.95F box that matches WEIRD_ZOMBIE's
     * size, but typed to BunnyPoopCleanerEntity.
     */
    private static class_1299<BunnyPoopCleanerEntity> registerCleaner() {
        class_2960 id = new class_2960("petrabbit", "bunny_poop_cleaner");
        class_5321<class_1299<?>> key = class_5321.method_29179(class_7924.field_41266, id);
        class_1299<BunnyPoopCleanerEntity> type = FabricEntityTypeBuilder
                .create(class_1311.field_6294, BunnyPoopCleanerEntity::new)
                .dimensions(class_4048.method_18385(0.6F, 1.95F))
                .trackRangeChunks(8)
                .trackedUpdateRate(2)
                .build();
        return class_2378.method_39197(class_7923.field_41177, key, type);
    }
}
