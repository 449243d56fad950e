// Stand-in for Minecraft's NeutralMob (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
	UUID m_6120_();
}
