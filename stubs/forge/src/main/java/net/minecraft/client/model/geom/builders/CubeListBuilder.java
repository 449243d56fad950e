// Stand-in for Minecraft's CubeListBuilder (Mojang name), written from the mod's callers.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
	private record Box(int u, int v, float x, float y, float z, float w, float h, float d, float grow) {
	}

	private final List<Box> boxes = new ArrayList<>();
	/**
	 * There is no mirror() here, unlike Minecraft's builder, so every box is baked unmirrored.
	 */
	private int u, v;

	public static CubeListBuilder m_171558_() {
		return new CubeListBuilder();
	}

	public CubeListBuilder m_171514_(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
		return m_171488_(x, y, z, w, h, d, new CubeDeformation(0));
	}

	public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) {
		boxes.add(new Box(u, v, x, y, z, w, h, d, deformation.grow));
		return this;
	}

	List<ModelPart.Cube> bake(int texW, int texH) {
		return boxes.stream().map(b -> new ModelPart.Cube(b.u, b.v, b.x, b.y, b.z, b.w, b.h, b.d, b.grow, texW, texH)).toList();
	}
}
