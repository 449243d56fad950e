// Stand-in for Minecraft's Biome (Mojang name), written from the mod's callers.
package net.minecraft.world.level.biome;

/** Biomes are known here by their registry key only. */
public final class Biome {
}
