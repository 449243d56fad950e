// Stand-in for Jade's EntityAccessor, written from the mod's callers.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;

public interface EntityAccessor extends Accessor<EntityHitResult> {
	Entity getEntity();
}
