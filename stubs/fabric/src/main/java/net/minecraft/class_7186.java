// Stand-in for Minecraft's Keyframe (intermediary net.minecraft.class_7186), written from the mod's callers.
package net.minecraft;

import org.joml.Vector3f;

public record class_7186(float comp_600, Vector3f comp_601, class_7179.class_7181 comp_602) {
}
