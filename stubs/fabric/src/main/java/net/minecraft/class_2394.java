// Stand-in for Minecraft's ParticleEffect (intermediary net.minecraft.class_2394), written from the mod's callers.
package net.minecraft;

public interface class_2394 {
	class_2396<?> method_10295();
}
