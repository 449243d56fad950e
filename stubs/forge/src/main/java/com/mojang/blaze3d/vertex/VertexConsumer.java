// Stand-in for Minecraft's VertexConsumer (Mojang name), written from the mod's callers.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraftforge.client.model.IQuadTransformer;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
	VertexConsumer m_5483_(double x, double y, double z);

	VertexConsumer m_6122_(int r, int g, int b, int a);

	VertexConsumer m_7421_(float u, float v);

	VertexConsumer m_86008_(int overlay);

	VertexConsumer m_85969_(int light);

	VertexConsumer m_5601_(float x, float y, float z);

	void m_5752_();

	default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
		Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
		return m_5483_(p.x, p.y, p.z);
	}

	default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
		// Unlike Minecraft's version, which passes the transformed normal on as it is, this stub
		// normalizes it first.
		Vector3f n = matrix.transform(new Vector3f(x, y, z)).normalize();
		return m_5601_(n.x, n.y, n.z);
	}

	/** Writes a baked quad's four vertices, tinted by r, g, b. */
	default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, int light, int overlay) {
		int[] data = quad.m_111303_();
		for (int i = 0; i < 4; i++) {
			int o = i * IQuadTransformer.STRIDE, n = data[o + IQuadTransformer.NORMAL];
			m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]), Float.intBitsToFloat(data[o + 2]))
					.m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), 255)
					.m_7421_(Float.intBitsToFloat(data[o + IQuadTransformer.UV0]), Float.intBitsToFloat(data[o + IQuadTransformer.UV0 + 1]))
					.m_86008_(overlay).m_85969_(light)
					.m_252939_(pose.m_252943_(), (byte) n / 127F, (byte) (n >> 8) / 127F, (byte) (n >> 16) / 127F).m_5752_();
		}
	}
}
