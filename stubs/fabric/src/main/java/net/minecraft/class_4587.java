// Stand-in for Minecraft's MatrixStack (intermediary net.minecraft.class_4587), written from the mod's callers.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
	}

	public void method_22904(double x, double y, double z) {
		method_46416((float) x, (float) y, (float) z);
	}

	public void method_46416(float x, float y, float z) {
		stack.peek().position.translate(x, y, z);
	}

	public void method_22905(float x, float y, float z) {
		class_4665 e = stack.peek();
		e.position.scale(x, y, z);
		// Normals get the plain inverse scale, without Minecraft's cube-root normalization, and a
		// uniform negative scale gives 1/x instead of a bare sign flip.
		if (x != y || y != z || x < 0) e.normal.scale(1 / x, 1 / y, 1 / z);
	}

	public void method_22907(Quaternionf q) {
		stack.peek().position.rotate(q);
		stack.peek().normal.rotate(q);
	}

	public void method_22903() {
		class_4665 e = stack.peek();
		stack.push(new class_4665(new Matrix4f(e.position), new Matrix3f(e.normal)));
	}

	public void method_22909() {
		stack.pop();
	}

	public class_4665 method_23760() {
		return stack.peek();
	}

	public static final class class_4665 {
		final Matrix4f position;
		final Matrix3f normal;

		class_4665(Matrix4f position, Matrix3f normal) {
			this.position = position;
			this.normal = normal;
		}

		public Matrix4f method_23761() {
			return position;
		}

		public Matrix3f method_23762() {
			return normal;
		}
	}
}
