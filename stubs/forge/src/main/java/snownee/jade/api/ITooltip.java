// Stand-in for Jade's ITooltip, written from the mod's callers.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
	void add(Component line);
}
