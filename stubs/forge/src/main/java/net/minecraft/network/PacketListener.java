// Stand-in for Minecraft's PacketListener (Mojang name), written from the mod's callers.
package net.minecraft.network;

public interface PacketListener {
}
