// Stand-in for Minecraft's EntityDataSerializer (Mojang name), written from the mod's callers.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
	default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id); }
}
