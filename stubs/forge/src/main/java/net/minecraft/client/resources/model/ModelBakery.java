// Stand-in for Minecraft's ModelBakery (Mojang name), written from the mod's callers.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
	public static final ModelResourceLocation f_119230_ = new ModelResourceLocation(new ResourceLocation("builtin/missing"), "missing");
}
