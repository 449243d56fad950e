// Stand-in for Minecraft's Packet (Mojang name), written from the mod's callers.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
