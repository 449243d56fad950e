// Stand-in for Minecraft's ClientGamePacketListener (Mojang name), written from the mod's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
