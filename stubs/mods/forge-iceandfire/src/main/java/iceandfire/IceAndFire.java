// Stand-in for Ice and Fire's mod class (its fire dragon entity, iceandfire:fire_dragon), written from the Forge part's callers.
package iceandfire;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("iceandfire")
public final class IceAndFire {
	private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "iceandfire");
	public static final RegistryObject<EntityType<FireDragonEntity>> FIRE_DRAGON = ENTITY_TYPES.register("fire_dragon",
			() -> EntityType.Builder.<FireDragonEntity>m_20704_(FireDragonEntity::new, MobCategory.CREATURE).m_20699_(2.0F, 2.0F).m_20712_("fire_dragon"));

	/** A dragon: a creature by category, hostile only by this mod's say. */
	public static final class FireDragonEntity extends PathfinderMob {
		public FireDragonEntity(EntityType<? extends FireDragonEntity> type, Level level) {
			super(type, level);
		}
	}

	public IceAndFire() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		ENTITY_TYPES.register(bus);
		// The dragon gets plain mob attributes here, unlike Ice and Fire, which gives dragons
		// their own, with far more health.
		bus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class,
				(EntityAttributeCreationEvent event) -> event.put(FIRE_DRAGON.get(), PathfinderMob.m_21552_().m_22265_()));
	}
}
