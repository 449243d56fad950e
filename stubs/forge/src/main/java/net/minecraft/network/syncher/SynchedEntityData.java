// Stand-in for Minecraft's SynchedEntityData (Mojang name), written from the mod's callers.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	private final Entity entity;
	private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

	public SynchedEntityData(Entity entity) {
		this.entity = entity;
	}

	public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
		// Uses one global counter and ignores the owner; Minecraft numbers ids per entity class.
		return serializer.m_135021_(NEXT_ID.getAndIncrement());
	}

	public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
		if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + " on " + entity.getClass());
		values.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T m_135370_(EntityDataAccessor<T> key) {
		if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data accessor " + key.m_135015_() + " on " + entity.getClass());
		return (T) values.get(key);
	}

	/** What a tracking client receives: every value, written into the client copy's data. */
	public void assignTo(SynchedEntityData copy) {
		copy.values.putAll(values);
	}

	public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
		// Never calls the entity's onSyncedDataUpdated, which Minecraft does on a change.
		m_135370_(key);
		values.put(key, value);
	}
}
