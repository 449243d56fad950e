// Stand-in for Minecraft's ItemPlacementContext (intermediary net.minecraft.class_1750), written from the mod's callers.
package net.minecraft;

/**
 * Replaceability here ignores the held item, while Minecraft asks the block state with the whole
 * placement context.
 */
public class class_1750 extends class_1838 {
	private final class_2338 placementPos;
	private final boolean replaceClicked;

	public class_1750(class_1838 context) {
		super(context.world, context.player, context.hand, context.stack, context.hit);
		this.replaceClicked = world.method_8320(hit.method_17777()).method_45474();
		this.placementPos = replaceClicked ? hit.method_17777() : hit.method_17777().method_10093(hit.method_17780());
	}

	@Override
	public class_2338 method_8037() { return placementPos; }

	public boolean method_7716() { return replaceClicked || world.method_8320(placementPos).method_45474(); }
}
