// Stand-in for Minecraft's ParticleEngine (Mojang name), written from the mod's callers.
package net.minecraft.client.particle;

public class ParticleEngine {
}
