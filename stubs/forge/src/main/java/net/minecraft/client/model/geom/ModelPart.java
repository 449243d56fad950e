// Stand-in for Minecraft's ModelPart (Mojang name), written from the mod's callers.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Quaternionf;

public final class ModelPart {
	public float f_104200_, f_104201_, f_104202_;
	public float f_104203_, f_104204_, f_104205_;
	public float f_233553_ = 1, f_233554_ = 1, f_233555_ = 1;
	public boolean f_104207_ = true;
	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;

	public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
		this.cubes = cubes;
		this.children = children;
	}

	public ModelPart m_171324_(String name) {
		ModelPart child = children.get(name);
		if (child == null) throw new NoSuchElementException("Can't find part " + name);
		return child;
	}

	public boolean m_233562_(String name) {
		return children.containsKey(name);
	}

	public Stream<ModelPart> m_171331_() {
		return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
	}

	public void m_171322_(PartPose pose) {
		f_104200_ = pose.x;
		f_104201_ = pose.y;
		f_104202_ = pose.z;
		f_104203_ = pose.xRot;
		f_104204_ = pose.yRot;
		f_104205_ = pose.zRot;
		f_233553_ = f_233554_ = f_233555_ = 1;
	}

	public void m_104299_(PoseStack pose) {
		pose.m_252880_(f_104200_ / 16, f_104201_ / 16, f_104202_ / 16);
		if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
		if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1) pose.m_85841_(f_233553_, f_233554_, f_233555_);
	}

	public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
		if (!f_104207_) return;
		pose.m_85836_();
		m_104299_(pose);
		for (Cube cube : cubes) cube.render(pose.m_85850_(), consumer, light, overlay, r, g, b, a);
		for (ModelPart child : children.values()) child.m_104306_(pose, consumer, light, overlay, r, g, b, a);
		pose.m_85849_();
	}

	public static final class Cube {
		// Per face: its four corners (bit 0 = max x, bit 1 = max y, bit 2 = max z), its normal and which uv rectangle it takes.
		private static final int[][] FACES = {{5, 1, 3, 7, 1, 0, 0, 2}, {0, 4, 6, 2, -1, 0, 0, 0}, {5, 4, 0, 1, 0, -1, 0, 4},
				{3, 2, 6, 7, 0, 1, 0, 5}, {1, 0, 2, 3, 0, 0, -1, 1}, {4, 5, 7, 6, 0, 0, 1, 3}};
		private final float[] min, max;
		private final float[][] uv = new float[6][];

		/**
		 * Cubes here take no mirror flag; Minecraft's can be mirrored, which swaps their x sides
		 * and flips the texture.
		 */
		public Cube(int u, int v, float x, float y, float z, float w, float h, float d, float grow, float texW, float texH) {
			min = new float[]{x - grow, y - grow, z - grow};
			max = new float[]{x + w + grow, y + h + grow, z + d + grow};
			// Texture layout: side, front, side, back along v+d; bottom and top above.
			float[][] rects = {{u, v + d, u + d, v + d + h}, {u + d, v + d, u + d + w, v + d + h}, {u + d + w, v + d, u + d + w + d, v + d + h},
					{u + d + w + d, v + d, u + d + w + d + w, v + d + h}, {u + d, v, u + d + w, v + d}, {u + d + w, v + d, u + d + w + w, v}};
			for (int i = 0; i < 6; i++) uv[i] = new float[]{rects[i][0] / texW, rects[i][1] / texH, rects[i][2] / texW, rects[i][3] / texH};
		}

		void render(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
			for (int[] face : FACES) {
				float[] t = uv[face[7]];
				for (int i = 0; i < 4; i++) {
					int c = face[i];
					consumer.m_252986_(pose.m_252922_(), ((c & 1) != 0 ? max : min)[0] / 16, ((c & 2) != 0 ? max : min)[1] / 16, ((c & 4) != 0 ? max : min)[2] / 16)
							.m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255))
							.m_7421_(i == 0 || i == 3 ? t[2] : t[0], i < 2 ? t[1] : t[3]).m_86008_(overlay).m_85969_(light)
							.m_252939_(pose.m_252943_(), face[4], face[5], face[6]).m_5752_();
				}
			}
		}
	}
}
