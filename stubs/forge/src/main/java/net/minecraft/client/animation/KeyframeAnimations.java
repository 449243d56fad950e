// Stand-in for Minecraft's KeyframeAnimations (Mojang name), written from the mod's callers.
package net.minecraft.client.animation;

import net.minecraft.client.model.HierarchicalModel;
import org.joml.Vector3f;

public class KeyframeAnimations {
	/** Adds each channel's value at the given time, times scale, onto the model's parts of the bone names. */
	public static void m_232319_(HierarchicalModel<?> model, AnimationDefinition animation, long millis, float scale, Vector3f cache) {
		float seconds = millis / 1000F;
		if (animation.looping() && animation.f_232255_() > 0) seconds %= animation.f_232255_();
		float time = seconds;
		animation.boneAnimations().forEach((bone, channels) -> model.m_233393_(bone).ifPresent(part -> {
			for (AnimationChannel channel : channels) {
				Keyframe[] keys = channel.keyframes();
				int start = 0;
				while (start + 1 < keys.length && keys[start + 1].timestamp() <= time) start++;
				int end = Math.min(keys.length - 1, start + 1);
				float span = keys[end].timestamp() - keys[start].timestamp();
				float alpha = span > 0 ? Math.max(0, Math.min(1, (time - keys[start].timestamp()) / span)) : 0;
				channel.target().m_232247_(part, keys[end].interpolation().m_232222_(cache, alpha, keys, start, end, scale));
			}
		}));
	}

	public static Vector3f m_253126_(float x, float y, float z) {
		return new Vector3f(x, -y, z);
	}

	public static Vector3f m_253186_(float x, float y, float z) {
		float r = (float) (Math.PI / 180);
		return new Vector3f(x * r, y * r, z * r);
	}
}
