// Stand-in for Carry On's EntityPickupEvent, written from the Forge part's callers.
package tschipp.carryon.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus before a player picks an entity up; cancelling it keeps the entity in place. */
public class EntityPickupEvent extends Event {
	public final ServerPlayer player;
	public final Entity target;

	public EntityPickupEvent(ServerPlayer player, Entity target) {
		this.player = player;
		this.target = target;
	}

	@Override
	public boolean isCancelable() { return true; }
}
