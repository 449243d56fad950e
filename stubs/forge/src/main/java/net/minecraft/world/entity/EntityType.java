// Stand-in for Minecraft's EntityType (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	public static final EntityType<Player> f_20532_ = register("player", null, MobCategory.MISC, 0.6F, 1.8F);
	public static final EntityType<ItemEntity> f_20461_ = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
	public static final EntityType<Arrow> f_20548_ = register("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F);
	public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F);
	public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<Wolf> f_20499_ = register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F);
	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final EntityDimensions dimensions;

	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}

	public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
		this.factory = factory;
		this.category = category;
		this.dimensions = dimensions;
	}

	private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, MobCategory category, float width, float height) {
		return Registry.m_122961_(BuiltInRegistries.f_256780_, id, new EntityType<>(factory, category, EntityDimensions.m_20395_(width, height)));
	}

	public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }

	/**
	 * An id that is not a valid resource location throws here, where the game parses it leniently
	 * and gives an empty result.
	 */
	public static Optional<EntityType<?>> m_20632_(String id) { return BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation(id)); }

	/** Creates a new entity of this type; a living type without registered attributes refuses, as the host does. */
	public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

	public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
		return m_20632_(tag.m_128461_("id")).map(type -> type.m_20615_(level)).map(entity -> {
			entity.m_20258_(tag);
			return entity;
		});
	}

	/**
	 * Passengers stored in the tag are not loaded here, unlike the game, which loads them
	 * recursively and sets them riding.
	 */
	public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
		return m_20642_(tag, level).map(onLoaded).orElse(null);
	}

	public MobCategory m_20674_() { return category; }

	public EntityDimensions m_20680_() { return dimensions; }

	public String m_20675_() {
		ResourceLocation id = m_20613_(this);
		return "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
	}

	public Component m_20676_() { return Component.m_237115_(m_20675_()); }

	public Holder.Reference<EntityType<?>> m_204041_() {
		return BuiltInRegistries.f_256780_.m_246971_(ResourceKey.m_135785_(Registries.f_256939_, m_20613_(this)));
	}

	public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(m_20613_(this)); }

	@Override
	public String toString() { return "EntityType[" + m_20613_(this) + "]"; }

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

		public Builder<T> m_20699_(float width, float height) {
			dimensions = EntityDimensions.m_20395_(width, height);
			return this;
		}

		/**
		 * Tracking range and update interval are ignored by this stub; the game's builder keeps
		 * them on the built type.
		 */
		public Builder<T> m_20702_(int range) { return this; }

		public Builder<T> m_20717_(int interval) { return this; }

		public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions); }
	}
}
