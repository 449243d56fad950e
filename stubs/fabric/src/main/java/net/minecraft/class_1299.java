// Stand-in for Minecraft's EntityType (intermediary net.minecraft.class_1299), written from the mod's callers.
package net.minecraft;

import java.util.function.Function;

public class class_1299<T extends class_1297> {
	public static final class_1299<class_1657> field_6097 = register("player", null, class_1311.field_17715, 0.6F, 1.8F);
	public static final class_1299<class_1542> field_6052 = register("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F);
	public static final class_1299<class_1538> field_6112 = register("lightning_bolt", class_1538::new, class_1311.field_17715, 0.0F, 0.0F);
	public static final class_1299<class_1667> field_6122 = register("arrow", class_1667::new, class_1311.field_17715, 0.5F, 0.5F);
	public static final class_1299<class_1463> field_6140 = register("rabbit", class_1463::new, class_1311.field_6294, 0.4F, 0.5F);
	private final class_4049<T> factory;
	private final class_1311 spawnGroup;
	private final class_4048 dimensions;
	private final int maxTrackDistance, trackTickInterval;

	public interface class_4049<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}

	public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, int maxTrackDistance, int trackTickInterval) {
		this.factory = factory;
		this.spawnGroup = spawnGroup;
		this.dimensions = dimensions;
		this.maxTrackDistance = maxTrackDistance;
		this.trackTickInterval = trackTickInterval;
	}

	private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, class_1311 group, float width, float height) {
		// Every type gets tracking range 8 and interval 3 and stays saveable; Minecraft sets these
		// per type, giving items, arrows and players other values.
		return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", id), new class_1299<>(factory, group, class_4048.method_18385(width, height), 8, 3));
	}

	public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }

	/** Creates the entity named by the compound's "id", loads it from the compound and hands it to the function. */
	public static class_1297 method_17842(class_2487 nbt, class_1937 world, Function<class_1297, class_1297> loader) {
		// Reads no Passengers list; Minecraft's loader also creates and mounts saved riders.
		class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
		class_1299<?> type = id == null ? null : class_7923.field_41177.method_17966(id).orElse(null);
		class_1297 entity = type == null ? null : type.method_5883(world);
		if (entity == null) return null;
		entity.method_5651(nbt);
		return loader.apply(entity);
	}

	public class_1311 method_5891() { return spawnGroup; }

	public class_4048 method_18386() { return dimensions; }

	public String method_5882() {
		class_2960 id = class_7923.field_41177.method_10221(this);
		return "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	public class_2561 method_5897() { return class_2561.method_43471(method_5882()); }

	@Override
	public String toString() { return "EntityType[" + class_7923.field_41177.method_10221(this) + "]"; }
}
