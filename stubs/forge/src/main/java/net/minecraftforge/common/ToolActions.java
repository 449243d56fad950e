// Stand-in for Forge's ToolActions, written from the mod's callers.
package net.minecraftforge.common;

public final class ToolActions {
	public static final ToolAction SHOVEL_DIG = ToolAction.get("shovel_dig");
}
