// Stand-in for Minecraft's ChunkStatus (Mojang name), written from the mod's callers.
package net.minecraft.world.level.chunk;

/** Only fully generated chunks exist here. */
public class ChunkStatus {
	public static final ChunkStatus f_62326_ = new ChunkStatus();
}
