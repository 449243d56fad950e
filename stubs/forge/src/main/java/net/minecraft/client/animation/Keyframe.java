// Stand-in for Minecraft's Keyframe (Mojang name), written from the mod's callers.
package net.minecraft.client.animation;

import org.joml.Vector3f;

public record Keyframe(float timestamp, Vector3f target, AnimationChannel.Interpolation interpolation) {
}
