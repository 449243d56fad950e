// Stand-in for Minecraft's Transformation (intermediary net.minecraft.class_7179), written from the mod's callers.
package net.minecraft;

import org.joml.Vector3f;

public record class_7179(class_7179.class_7183 comp_594, class_7186... comp_595) {
	public enum class_7183 {
		field_37886, field_37887;

		void apply(class_630 part, Vector3f v) {
			if (this == field_37886) {
				part.field_3657 += v.x;
				part.field_3656 += v.y;
				part.field_3655 += v.z;
			} else {
				part.field_3654 += v.x;
				part.field_3675 += v.y;
				part.field_3674 += v.z;
			}
		}
	}

	public enum class_7181 {
		field_37884, field_37885;

		void apply(Vector3f dest, float t, class_7186[] keys, int start, int end, float scale) {
			Vector3f p1 = keys[start].comp_601(), p2 = keys[end].comp_601();
			if (this == field_37884) {
				p1.lerp(p2, t, dest);
			} else {
				Vector3f p0 = keys[Math.max(0, start - 1)].comp_601(), p3 = keys[Math.min(keys.length - 1, end + 1)].comp_601();
				dest.set(spline(t, p0.x, p1.x, p2.x, p3.x), spline(t, p0.y, p1.y, p2.y, p3.y), spline(t, p0.z, p1.z, p2.z, p3.z));
			}
			dest.mul(scale);
		}

		private static float spline(float t, float a, float b, float c, float d) {
			return 0.5F * (2 * b + (c - a) * t + (2 * a - 5 * b + 4 * c - d) * t * t + (3 * b - a - 3 * c + d) * t * t * t);
		}
	}
}
