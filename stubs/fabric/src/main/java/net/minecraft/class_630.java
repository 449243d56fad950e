// Stand-in for Minecraft's ModelPart (intermediary net.minecraft.class_630), written from the mod's callers.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;

public final class class_630 {
	public float field_3657, field_3656, field_3655;
	public float field_3654, field_3675, field_3674;
	public float field_37938 = 1, field_37939 = 1, field_37940 = 1;
	public boolean field_3665 = true;
	public boolean field_38456;
	final List<class_628> cuboids;
	final Map<String, class_630> children;

	public class_630(List<class_628> cuboids, Map<String, class_630> children) {
		this.cuboids = cuboids;
		this.children = children;
	}

	public class_630 method_32086(String name) {
		class_630 child = children.get(name);
		if (child == null) throw new NoSuchElementException("Can't find part " + name);
		return child;
	}

	public void method_32085(class_5603 t) {
		method_2851(t.field_27702, t.field_27703, t.field_27704);
		method_33425(t.field_27705, t.field_27706, t.field_27707);
	}

	public void method_2851(float x, float y, float z) {
		field_3657 = x;
		field_3656 = y;
		field_3655 = z;
	}

	public void method_33425(float pitch, float yaw, float roll) {
		field_3654 = pitch;
		field_3675 = yaw;
		field_3674 = roll;
	}

	public void method_22703(class_4587 matrices) {
		matrices.method_46416(field_3657 / 16, field_3656 / 16, field_3655 / 16);
		if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
			matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
		}
		if (field_37938 != 1 || field_37939 != 1 || field_37940 != 1) {
			matrices.method_22905(field_37938, field_37939, field_37940);
		}
	}

	public void method_22698(class_4587 matrices, class_4588 consumer, int light, int overlay) {
		method_22699(matrices, consumer, light, overlay, 1, 1, 1, 1);
	}

	public void method_22699(class_4587 matrices, class_4588 consumer, int light, int overlay, float r, float g, float b, float a) {
		if (!field_3665) return;
		matrices.method_22903();
		method_22703(matrices);
		if (!field_38456) {
			for (class_628 c : cuboids) c.render(matrices.method_23760(), consumer, light, overlay, r, g, b, a);
		}
		for (class_630 child : children.values()) child.method_22699(matrices, consumer, light, overlay, r, g, b, a);
		matrices.method_22909();
	}

	public static final class class_628 {
		// Corner bits (x, y, z) of each face, then its normal.
		private static final int[][] FACES = {
				{0, 4, 6, 2, -1, 0, 0}, {5, 1, 3, 7, 1, 0, 0}, {4, 5, 1, 0, 0, -1, 0},
				{2, 3, 7, 6, 0, 1, 0}, {1, 0, 2, 3, 0, 0, -1}, {4, 5, 7, 6, 0, 0, 1}};
		private final float[] min, max;
		private final float[][] uv = new float[6][];

		public class_628(int u, int v, float x, float y, float z, float sx, float sy, float sz, float grow, float texW, float texH) {
			min = new float[]{x - grow, y - grow, z - grow};
			max = new float[]{x + sx + grow, y + sy + grow, z + sz + grow};
			float[][] rects = {{0, sz, sz, sz + sy}, {sz + sx, sz, sz + sx + sz, sz + sy}, {sz, 0, sz + sx, sz},
					{sz + sx, 0, sz + sx + sx, sz}, {sz, sz, sz + sx, sz + sy}, {sz + sx + sz, sz, sz + sx + sz + sx, sz + sy}};
			for (int f = 0; f < 6; f++) {
				float[] r = rects[f];
				uv[f] = new float[]{(u + r[0]) / texW, (v + r[1]) / texH, (u + r[2]) / texW, (v + r[3]) / texH};
			}
		}

		void render(class_4587.class_4665 entry, class_4588 consumer, int light, int overlay, float r, float g, float b, float a) {
			for (int f = 0; f < 6; f++) {
				int[] face = FACES[f];
				for (int i = 0; i < 4; i++) {
					int c = face[i];
					consumer.method_22918(entry.method_23761(), ((c & 1) != 0 ? max : min)[0] / 16,
									((c & 2) != 0 ? max : min)[1] / 16, ((c & 4) != 0 ? max : min)[2] / 16)
							.method_1336((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255))
							.method_22913(uv[f][i == 1 || i == 2 ? 2 : 0], uv[f][i >= 2 ? 3 : 1])
							.method_22922(overlay).method_22916(light)
							.method_23763(entry.method_23762(), face[4], face[5], face[6]).method_1344();
				}
			}
		}
	}
}
