// Stand-in for Minecraft's BufferBuilder (intermediary net.minecraft.class_287), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_287 implements class_4588 {
	/**
	 * Vertices are kept as objects in this list, whereas Minecraft's BufferBuilder writes them
	 * into a byte buffer.
	 */
	public final List<Vertex> vertices = new ArrayList<>();

	public static final class Vertex {
		public float x, y, z, u, v, nx, ny, nz;
		public int color = -1, overlay, light;
	}

	/** The vertex being written; method_1344 finishes it. */
	private Vertex current = new Vertex();

	@Override
	public class_4588 method_22912(double x, double y, double z) {
		Vertex v = new Vertex();
		v.x = (float) x;
		v.y = (float) y;
		v.z = (float) z;
		current = v;
		return this;
	}

	@Override
	public class_4588 method_1336(int r, int g, int b, int a) {
		current.color = a << 24 | r << 16 | g << 8 | b;
		return this;
	}

	@Override
	public class_4588 method_22913(float u, float v) {
		current.u = u;
		current.v = v;
		return this;
	}

	@Override
	public class_4588 method_22922(int overlay) {
		current.overlay = overlay;
		return this;
	}

	@Override
	public class_4588 method_22916(int light) {
		current.light = light;
		return this;
	}

	@Override
	public class_4588 method_22914(float x, float y, float z) {
		Vertex v = current;
		v.nx = x;
		v.ny = y;
		v.nz = z;
		return this;
	}

	@Override
	public void method_1344() {
		vertices.add(current);
		current = new Vertex();
	}
}
