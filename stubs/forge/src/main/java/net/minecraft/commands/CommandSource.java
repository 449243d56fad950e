// Stand-in for Minecraft's CommandSource (Mojang name), written from the mod's callers.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
	void m_213846_(Component message);
}
