// Stand-in for Minecraft's WorldGenLevel (Mojang name), written from the mod's callers.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
	long m_7328_();
}
