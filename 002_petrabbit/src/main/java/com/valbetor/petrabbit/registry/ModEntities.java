/*
 * Declares every entity type of the petrabbit mod through one Forge DeferredRegister, sixteen in
 * all, each a public RegistryObject constant that pairs a registry name with a supplier building
 * the EntityType from an entity constructor, a MobCategory and a fixed chain of builder calls.
 * Nothing is built when the class loads: the suppliers run only when ENTITY_TYPES is registered
 * with the mod event bus and the entity registry fires, and a RegistryObject holds no value before
 * that. Eight rabbit variants share PetRabbitEntity and two ball sizes share BunnyBallEntity, so
 * code must tell these variants apart by the registered type, not by the Java class.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.WeirdIronGolemEntity;
import com.valbetor.petrabbit.entity.WeirdLightningEntity;
import com.valbetor.petrabbit.entity.WeirdSkeletonEntity;
import com.valbetor.petrabbit.entity.WeirdWitherSkeletonEntity;
import com.valbetor.petrabbit.entity.WeirdZombieEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static final constants and is never instantiated by the shown code, so the whole
 * mod's entity list is fixed at class-load time. Every rabbit entry passes the same
 * MobCategory.CREATURE, float pair 0.4 and 0.5, and ints 8 and 1, differing only in name. The five
 * weird and cleaner entries use 8 and 2. The two balls and the lightning use MobCategory.MISC with
 * 10 or 32 as the first int. Each chain ends with m_20712_ given the same string as the registry
 * name, so a new entry should keep those two strings equal.
 */
public class ModEntities {
    /**
     * Every entry below is queued on this register under the "petrabbit" namespace, so
     * "pet_rabbit" becomes petrabbit:pet_rabbit in the entity registry. Each name must be unique
     * within this register, and entries have to be added before the register is attached to the
     * event bus, because registration happens only once. Adding a type therefore means adding one
     * more static register call in this class. Its supplier is called by the registry, not by this
     * code, so it should return a new EntityType each time it runs rather than reuse a shared
     * instance.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES,
                    "petrabbit");

    // 白色小兔子
    public static final RegistryObject<EntityType<PetRabbitEntity>> PET_RABBIT = ENTITY_TYPES.register(
            "pet_rabbit",
            () -> EntityType.Builder.<PetRabbitEntity>m_20704_(PetRabbitEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("pet_rabbit")
    );

    // 黑色小兔子
    public static final RegistryObject<EntityType<PetRabbitEntity>> BLACK_PET_RABBIT = ENTITY_TYPES.register(
            "black_pet_rabbit",
            () -> EntityType.Builder.<PetRabbitEntity>m_20704_(PetRabbitEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("black_pet_rabbit")
    );

    // 蓝色小兔子
    public static final RegistryObject<EntityType<PetRabbitEntity>> BLUE_PET_RABBIT = ENTITY_TYPES.register(
            "blue_pet_rabbit",
            () -> EntityType.Builder.<PetRabbitEntity>m_20704_(PetRabbitEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("blue_pet_rabbit")
    );

    // 黄色小兔子
    public static final RegistryObject<EntityType<PetRabbitEntity>> YELLOW_PET_RABBIT = ENTITY_TYPES.register(
            "yellow_pet_rabbit",
            () -> EntityType.Builder.<PetRabbitEntity>m_20704_(PetRabbitEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("yellow_pet_rabbit")
    );

    // 小白色毛色小兔子
    public static final RegistryObject<EntityType<PetRabbitEntity>> SMALL_WHITE_PET_RABBIT = ENTITY_TYPES.register(
            "small_white_pet_rabbit",
            () -> EntityType.Builder.<PetRabbitEntity>m_20704_(PetRabbitEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("small_white_pet_rabbit")
    );

    // 黄灰色小兔子
    public static final RegistryObject<EntityType<PetRabbitEntity>> YELLOW_GRAY_PET_RABBIT = ENTITY_TYPES.register(
            "yellow_gray_pet_rabbit",
            () -> EntityType.Builder.<PetRabbitEntity>m_20704_(PetRabbitEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("yellow_gray_pet_rabbit")
    );

    // 金色小兔子
    public static final RegistryObject<EntityType<PetRabbitEntity>> GOLDEN_PET_RABBIT = ENTITY_TYPES.register(
            "golden_pet_rabbit",
            () -> EntityType.Builder.<PetRabbitEntity>m_20704_(PetRabbitEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("golden_pet_rabbit")
    );

    // 白灰色小兔子
    public static final RegistryObject<EntityType<PetRabbitEntity>> WHITE_GRAY_PET_RABBIT = ENTITY_TYPES.register(
            "white_gray_pet_rabbit",
            () -> EntityType.Builder.<PetRabbitEntity>m_20704_(PetRabbitEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("white_gray_pet_rabbit")
    );

    // 怪异僵尸
    public static final RegistryObject<EntityType<WeirdZombieEntity>> WEIRD_ZOMBIE = ENTITY_TYPES.register(
            "weird_zombie",
            () -> EntityType.Builder.<WeirdZombieEntity>m_20704_(WeirdZombieEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f) // 与普通僵尸相同大小
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_("weird_zombie")
    );

    // 实体类型：怪异骷髅
    public static final RegistryObject<EntityType<WeirdSkeletonEntity>> WEIRD_SKELETON = ENTITY_TYPES.register(
            "weird_skeleton",
            () -> EntityType.Builder.<WeirdSkeletonEntity>m_20704_(WeirdSkeletonEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.99f) // 与普通骷髅相同大小
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_("weird_skeleton")
    );

    // 实体类型：怪异凋零骷髅
    public static final RegistryObject<EntityType<WeirdWitherSkeletonEntity>> WEIRD_WITHER_SKELETON = ENTITY_TYPES.register(
            "weird_wither_skeleton",
            () -> EntityType.Builder.<WeirdWitherSkeletonEntity>m_20704_(WeirdWitherSkeletonEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.7f, 2.4f) // 稍微大一点点
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_("weird_wither_skeleton")
    );

    // 实体类型：怪异铁傀儡
    public static final RegistryObject<EntityType<WeirdIronGolemEntity>> WEIRD_IRON_GOLEM = ENTITY_TYPES.register(
            "weird_iron_golem",
            () -> EntityType.Builder.<WeirdIronGolemEntity>m_20704_(WeirdIronGolemEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.4F, 2.7F)  // 铁傀儡的原始尺寸
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_("weird_iron_golem")
    );

    // 实体类型：兔子便便清洁精灵
    public static final RegistryObject<EntityType<BunnyPoopCleanerEntity>> BUNNY_POOP_CLEANER = ENTITY_TYPES.register(
            "bunny_poop_cleaner",
            () -> EntityType.Builder.<BunnyPoopCleanerEntity>m_20704_(BunnyPoopCleanerEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f) // 与普通僵尸相同大小
                    .m_20702_(8)
                    .m_20717_(2)
                    .m_20712_("bunny_poop_cleaner")
    );

    // 实体类型：兔子球
    public static final RegistryObject<EntityType<BunnyBallEntity>> BUNNY_BALL = ENTITY_TYPES.register(
            "bunny_ball",
            () -> EntityType.Builder.<BunnyBallEntity>m_20704_(BunnyBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("bunny_ball")
    );

    // 大兔子球
    public static final RegistryObject<EntityType<BunnyBallEntity>> LARGE_BUNNY_BALL = ENTITY_TYPES.register(
            "large_bunny_ball",
            () -> EntityType.Builder.<BunnyBallEntity>m_20704_(BunnyBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F) // 比普通兔子球大
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("large_bunny_ball")
    );

    // 怪异雷电实体
    public static final RegistryObject<EntityType<WeirdLightningEntity>> WEIRD_LIGHTNING = ENTITY_TYPES.register(
            "weird_lightning",
            () -> EntityType.Builder.<WeirdLightningEntity>m_20704_(WeirdLightningEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 12.0F)  // 非常细长
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_("weird_lightning")
    );
}
