// Stand-in for Minecraft's TooltipFlag (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

public interface TooltipFlag {
	TooltipFlag f_256752_ = () -> false;
	TooltipFlag f_256730_ = () -> true;

	boolean m_7050_();
}
