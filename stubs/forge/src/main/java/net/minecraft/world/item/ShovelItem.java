// Stand-in for Minecraft's ShovelItem (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class ShovelItem extends Item {
	public ShovelItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public boolean canPerformAction(ItemStack stack, ToolAction action) { return action == ToolActions.SHOVEL_DIG; }
}
