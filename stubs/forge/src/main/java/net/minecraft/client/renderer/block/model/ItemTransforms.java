// Stand-in for Minecraft's ItemTransforms (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
	public static final ItemTransforms f_111786_ = new ItemTransforms();
}
