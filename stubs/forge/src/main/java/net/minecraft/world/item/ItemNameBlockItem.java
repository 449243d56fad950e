// Stand-in for Minecraft's ItemNameBlockItem (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A block item named after itself rather than after its block. */
public class ItemNameBlockItem extends BlockItem {
	public ItemNameBlockItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	@Override
	public String m_5524_() { return m_41467_(); }
}
