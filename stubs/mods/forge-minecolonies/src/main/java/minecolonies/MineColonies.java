// Stand-in for MineColonies' mod class (its citizen entity, minecolonies:citizen), written from the Forge part's callers.
package minecolonies;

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

@Mod("minecolonies")
public final class MineColonies {
	private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "minecolonies");
	public static final RegistryObject<EntityType<CitizenEntity>> CITIZEN = ENTITY_TYPES.register("citizen",
			() -> EntityType.Builder.<CitizenEntity>m_20704_(CitizenEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.8F).m_20712_("citizen"));

	/** A colony citizen. */
	public static final class CitizenEntity extends PathfinderMob {
		public CitizenEntity(EntityType<? extends CitizenEntity> type, Level level) {
			super(type, level);
		}
	}

	public MineColonies() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		ENTITY_TYPES.register(bus);
		// Citizens get plain mob attributes here, unlike MineColonies, which builds its own
		// attribute set for them.
		bus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class,
				(EntityAttributeCreationEvent event) -> event.put(CITIZEN.get(), PathfinderMob.m_21552_().m_22265_()));
	}
}
