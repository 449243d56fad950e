/*
 * Registers, on the mod event bus, the attribute sets and spawn placement rules for the mod's
 * entities. registerAttributes maps each entity type from ModEntities to an AttributeSupplier. The
 * eight rabbit variants share attrs(), the two skeleton guards come from guard(), and the
 * remaining three are built inline from vanilla builders. registerSpawns gives all eight rabbit
 * variants ground placement over the MOTION_BLOCKING_NO_LEAVES heightmap. Six of them use the
 * vanilla rabbit check, while the yellow and golden variants use checkDryBiomeRabbitSpawnRules,
 * which accepts more ground.
 */
package com.valbetor.petrabbit.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The MOD bus is needed because Forge posts attribute creation and spawn placement registration
 * events there, not on the game bus.
 */
@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEventBusEvents {

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // attrs() runs once per variant, so each type receives its own freshly built supplier
        // rather than one shared instance.
        event.put(ModEntities.PET_RABBIT.get(), attrs());
        event.put(ModEntities.BLACK_PET_RABBIT.get(), attrs());
        event.put(ModEntities.BLUE_PET_RABBIT.get(), attrs());
        event.put(ModEntities.YELLOW_PET_RABBIT.get(), attrs());
        event.put(ModEntities.SMALL_WHITE_PET_RABBIT.get(), attrs());
        event.put(ModEntities.YELLOW_GRAY_PET_RABBIT.get(), attrs());
        event.put(ModEntities.GOLDEN_PET_RABBIT.get(), attrs());
        event.put(ModEntities.WHITE_GRAY_PET_RABBIT.get(), attrs());
        // WEIRD_ZOMBIE overrides the same three keys that guard() sets, but it starts from the
        // Zombie builder instead of Monster.m_33035_(), so it keeps whatever extra entries that
        // base carries.
        event.put(ModEntities.WEIRD_ZOMBIE.get(),
                Zombie.m_34328_()
                        .m_22268_(Attributes.f_22276_, 20.0)
                        .m_22268_(Attributes.f_22281_, 4.0)
                        .m_22268_(Attributes.f_22279_, 0.23)
                        .m_22265_());
        // guard() writes health, damage and speed under f_22276_, f_22281_ and f_22279_ in that
        // order. So this skeleton gets the zombie's 20.0 and 4.0, with 0.25 instead of 0.23.
        event.put(ModEntities.WEIRD_SKELETON.get(), guard(20.0, 4.0, 0.25));
        // The wither skeleton gets higher values than the plain skeleton: 28 against 20, 6 against
        // 4, and 0.26 against 0.25.
        event.put(ModEntities.WEIRD_WITHER_SKELETON.get(), guard(28.0, 6.0, 0.26));
        // These two reuse the vanilla builders with no overrides. Like every other entry, they are
        // finished with m_22265_.
        event.put(ModEntities.WEIRD_IRON_GOLEM.get(), IronGolem.m_28883_().m_22265_());
        event.put(ModEntities.BUNNY_POOP_CLEANER.get(), Villager.m_35503_().m_22265_());
    }

    private static AttributeSupplier guard(double health, double damage, double speed) {
        // The caller's values are applied after the Monster base set, so they take the place of
        // any base entries under the same three keys.
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22281_, damage)
                .m_22268_(Attributes.f_22279_, speed).m_22265_();
    }

    // Shared attribute set for all pet rabbit variants
    private static AttributeSupplier attrs() {
        // Both f_22284_ and f_22285_ are pinned to 0.0 on top of the Rabbit base set.
        return Rabbit.m_29717_()
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22285_, 0.0)
                .m_22265_();
    }

    @SubscribeEvent
    public static void registerSpawns(SpawnPlacementRegisterEvent event) {
        // With Operation.OR, this predicate is combined with any other predicate registered for
        // the same type, so a spawn passes if either one allows it.
        event.register(ModEntities.PET_RABBIT.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModEventBusEvents::checkRabbitSpawnRules,
                SpawnPlacementRegisterEvent.Operation.OR);
        event.register(ModEntities.BLACK_PET_RABBIT.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModEventBusEvents::checkRabbitSpawnRules,
                SpawnPlacementRegisterEvent.Operation.OR);
        event.register(ModEntities.BLUE_PET_RABBIT.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModEventBusEvents::checkRabbitSpawnRules,
                SpawnPlacementRegisterEvent.Operation.OR);
        // Yellow and golden are the only variants that use the dry-biome check; the other six use
        // the plain rabbit rule.
        event.register(ModEntities.YELLOW_PET_RABBIT.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModEventBusEvents::checkDryBiomeRabbitSpawnRules,
                SpawnPlacementRegisterEvent.Operation.OR);
        event.register(ModEntities.SMALL_WHITE_PET_RABBIT.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModEventBusEvents::checkRabbitSpawnRules,
                SpawnPlacementRegisterEvent.Operation.OR);
        event.register(ModEntities.YELLOW_GRAY_PET_RABBIT.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModEventBusEvents::checkRabbitSpawnRules,
                SpawnPlacementRegisterEvent.Operation.OR);
        event.register(ModEntities.GOLDEN_PET_RABBIT.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModEventBusEvents::checkDryBiomeRabbitSpawnRules,
                SpawnPlacementRegisterEvent.Operation.OR);
        event.register(ModEntities.WHITE_GRAY_PET_RABBIT.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModEventBusEvents::checkRabbitSpawnRules,
                SpawnPlacementRegisterEvent.Operation.OR);
    }

    private static boolean checkRabbitSpawnRules(EntityType<? extends Rabbit> entityType, ServerLevelAccessor level,
                                                 MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Delegates unchanged to the Rabbit check, so the six plain variants follow exactly the
        // vanilla rabbit conditions.
        return Rabbit.m_218255_(entityType, level, spawnType, pos, random);
    }

    // Falls back to a bright-enough spot on one of the listed ground blocks when the vanilla rabbit rules fail
    private static boolean checkDryBiomeRabbitSpawnRules(EntityType<? extends Rabbit> entityType, ServerLevelAccessor level,
                                                         MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // The vanilla result is tried first, so nothing it allows is ever narrowed by the extra
        // checks below.
        if (checkRabbitSpawnRules(entityType, level, spawnType, pos, random)) {
            return true;
        }
        // A value of 8 or lower at pos rejects the spawn before the ground is read; only 9 or more
        // reaches the block test.
        if (level.m_45524_(pos, 0) <= 8) {
            return false;
        }
        // The state is read at pos.m_7495_(), not at pos itself. A match on either tag or either
        // block is enough.
        BlockState groundState = level.m_8055_(pos.m_7495_());
        return groundState.m_204336_(BlockTags.f_13029_)
                || groundState.m_204336_(BlockTags.f_198156_)
                || groundState.m_60713_(Blocks.f_50062_)
                || groundState.m_60713_(Blocks.f_50394_);
    }
}
