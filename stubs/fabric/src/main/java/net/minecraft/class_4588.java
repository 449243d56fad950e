// Stand-in for Minecraft's VertexConsumer (intermediary net.minecraft.class_4588), written from the mod's callers.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
	class_4588 method_22912(double x, double y, double z);

	class_4588 method_1336(int r, int g, int b, int a);

	class_4588 method_22913(float u, float v);

	class_4588 method_22922(int overlay);

	class_4588 method_22916(int light);

	class_4588 method_22914(float x, float y, float z);

	/** Finishes the vertex being written; one that is never finished is not drawn. */
	void method_1344();

	default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
		Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
		return method_22912(p.x, p.y, p.z);
	}

	default class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
		Vector3f n = matrix.transform(new Vector3f(x, y, z)).normalize();
		return method_22914(n.x, n.y, n.z);
	}
}
