// Stand-in for Minecraft's AnimationChannel (Mojang name), written from the mod's callers.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

/**
 * Keyframe channels with linear and Catmull-Rom interpolation that add position or rotation
 * offsets to a part. Minecraft's scale target has no counterpart here.
 */
public record AnimationChannel(AnimationChannel.Target target, Keyframe... keyframes) {
	@FunctionalInterface
	public interface Interpolation {
		Vector3f m_232222_(Vector3f dest, float alpha, Keyframe[] keyframes, int start, int end, float scale);
	}

	public static class Interpolations {
		public static final Interpolation f_232229_ = (dest, alpha, keys, start, end, scale) ->
				keys[start].target().lerp(keys[end].target(), alpha, dest).mul(scale);
		public static final Interpolation f_232230_ = (dest, alpha, keys, start, end, scale) -> {
			Vector3f a = keys[Math.max(0, start - 1)].target(), b = keys[start].target(), c = keys[end].target(),
					d = keys[Math.min(keys.length - 1, end + 1)].target();
			return dest.set(spline(alpha, a.x, b.x, c.x, d.x), spline(alpha, a.y, b.y, c.y, d.y), spline(alpha, a.z, b.z, c.z, d.z)).mul(scale);
		};

		private static float spline(float t, float a, float b, float c, float d) {
			return 0.5F * (2 * b + (c - a) * t + (2 * a - 5 * b + 4 * c - d) * t * t + (3 * b - a - 3 * c + d) * t * t * t);
		}
	}

	@FunctionalInterface
	public interface Target {
		void m_232247_(ModelPart part, Vector3f value);
	}

	public static class Targets {
		public static final Target f_232250_ = (part, v) -> {
			part.f_104200_ += v.x;
			part.f_104201_ += v.y;
			part.f_104202_ += v.z;
		};
		public static final Target f_232251_ = (part, v) -> {
			part.f_104203_ += v.x;
			part.f_104204_ += v.y;
			part.f_104205_ += v.z;
		};
	}
}
