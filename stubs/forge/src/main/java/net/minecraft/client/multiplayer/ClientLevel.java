// Stand-in for Minecraft's ClientLevel (Mojang name): the client's copy of a dimension.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
	public ClientLevel(ResourceKey<Level> key, long seed) {
		super(key, true, seed);
	}

	/** A tracked entity arrives: it takes the server's id. */
	public void m_104627_(int id, Entity entity) {
		entity.m_20234_(id);
		entities.add(entity);
	}

	public void m_171642_(int id, Entity.RemovalReason reason) {
		Entity entity = m_6815_(id);
		if (entity != null) entity.m_142687_(reason);
		entities.remove(entity);
	}

	/** The server's game and day time, as its time updates set them. */
	public void setTime(long gameTime, long dayTime) {
		this.gameTime = gameTime;
		this.dayTime = dayTime;
	}

	public Iterable<Entity> m_104735_() {
		return entities;
	}

	public Collection<BlockEntity> blockEntities() {
		return blockEntities.values();
	}
}
