// Stand-in for Minecraft's BufferBuilder (Mojang name): records the vertices written to it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
	/** One finished vertex: position, colour (ARGB), texture uv, overlay, light and normal. */
	public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
	}

	public final List<Vertex> vertices = new ArrayList<>();
	private float x, y, z, u, v, nx, ny, nz;
	private int color = -1, overlay, light;

	/** The capacity only sizes the host's byte buffer; vertices are recorded as they come. */
	public BufferBuilder(int capacity) {
	}

	@Override
	public VertexConsumer m_5483_(double x, double y, double z) {
		this.x = (float) x;
		this.y = (float) y;
		this.z = (float) z;
		return this;
	}

	@Override
	public VertexConsumer m_6122_(int r, int g, int b, int a) {
		color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
		return this;
	}

	@Override
	public VertexConsumer m_7421_(float u, float v) {
		this.u = u;
		this.v = v;
		return this;
	}

	@Override
	public VertexConsumer m_86008_(int overlay) {
		this.overlay = overlay;
		return this;
	}

	@Override
	public VertexConsumer m_85969_(int light) {
		this.light = light;
		return this;
	}

	@Override
	public VertexConsumer m_5601_(float x, float y, float z) {
		nx = x;
		ny = y;
		nz = z;
		return this;
	}

	@Override
	public void m_5752_() {
		vertices.add(new Vertex(x, y, z, color, u, v, overlay, light, nx, ny, nz));
		color = -1;
	}
}
