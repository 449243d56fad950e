// Stand-in for Minecraft's ItemOverrides (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
	public static final ItemOverrides f_111734_ = new ItemOverrides();
}
