// Stand-in for Minecraft's ServerLevelAccessor (Mojang name), written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
	ServerLevel m_6018_();

	default void m_47205_(Entity entity) { m_6018_().m_7967_(entity); }
}
