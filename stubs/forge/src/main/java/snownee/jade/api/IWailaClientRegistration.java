// Stand-in for Jade's IWailaClientRegistration, written from the mod's callers.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface IWailaClientRegistration {
	void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);
}
