// Stand-in for Minecraft's ParticleOptions (Mojang name), written from the mod's callers.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
