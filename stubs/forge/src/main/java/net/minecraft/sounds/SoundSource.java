// Stand-in for Minecraft's SoundSource (Mojang name), written from the mod's callers.
package net.minecraft.sounds;

public enum SoundSource {
	BLOCKS, HOSTILE, NEUTRAL, PLAYERS
}
