// Stand-in for Minecraft's ItemCooldowns (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns, counted in the owner's ticks ({@link #m_41518_} each tick). */
public class ItemCooldowns {
	private final Map<Item, Integer> ends = new HashMap<>();
	private int tickCount;

	public boolean m_41519_(Item item) { return ends.getOrDefault(item, 0) > tickCount; }

	public void m_41524_(Item item, int ticks) { ends.put(item, tickCount + ticks); }

	public void m_41518_() {
		tickCount++;
		ends.values().removeIf(end -> end <= tickCount);
	}
}
