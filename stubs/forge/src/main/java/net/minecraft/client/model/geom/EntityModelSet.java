// Stand-in for Minecraft's EntityModelSet (Mojang name): the layer definitions renderers bake from.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
	public final Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new HashMap<>();

	public EntityModelSet() {
		// Only six layers exist here, and the wither skeleton's main one is a plain humanoid;
		// Minecraft's has thinner skeleton arms and legs.
		humanoid(ModelLayers.f_171216_, ModelLayers.f_171217_, ModelLayers.f_171218_, 32);
		humanoid(ModelLayers.f_171223_, ModelLayers.f_171226_, ModelLayers.f_171227_, 64);
	}

	private void humanoid(ModelLayerLocation main, ModelLayerLocation inner, ModelLayerLocation outer, int texH) {
		definitions.put(main, () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0), 0), 64, texH));
		definitions.put(inner, () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0), 64, 32));
		definitions.put(outer, () -> LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1), 0), 64, 32));
	}

	public ModelPart m_171103_(ModelLayerLocation layer) {
		Supplier<LayerDefinition> definition = definitions.get(layer);
		if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
		return definition.get().m_171564_();
	}
}
