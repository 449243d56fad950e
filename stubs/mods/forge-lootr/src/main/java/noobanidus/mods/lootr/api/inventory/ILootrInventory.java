// Stand-in for Lootr's ILootrInventory (a player's own inventory of a loot container), written from the Forge part's callers.
package noobanidus.mods.lootr.api.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface ILootrInventory extends Container {
	/** The container's block entity, or null for an entity container. */
	BlockEntity getBlockEntity(Level level);

	/** The container entity, or null for a block container. */
	Entity getEntity(Level level);
}
