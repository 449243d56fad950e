// Stand-in for Minecraft's ModelLayers (Mojang name), written from the mod's callers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
	public static final ModelLayerLocation f_171216_ = layer("wither_skeleton", "main");
	public static final ModelLayerLocation f_171217_ = layer("wither_skeleton", "inner_armor");
	public static final ModelLayerLocation f_171218_ = layer("wither_skeleton", "outer_armor");
	public static final ModelLayerLocation f_171223_ = layer("zombie", "main");
	public static final ModelLayerLocation f_171226_ = layer("zombie", "inner_armor");
	public static final ModelLayerLocation f_171227_ = layer("zombie", "outer_armor");

	/**
	 * Unlike Minecraft, layers aren't collected into a set nor checked for duplicates.
	 */
	private static ModelLayerLocation layer(String model, String layer) {
		return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
	}
}
