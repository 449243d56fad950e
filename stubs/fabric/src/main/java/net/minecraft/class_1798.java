// Stand-in for Minecraft's AliasedBlockItem (intermediary net.minecraft.class_1798), written from the mod's callers.
package net.minecraft;

public class class_1798 extends class_1747 {
	public class_1798(class_2248 block, class_1792.class_1793 settings) {
		super(block, settings);
	}
}
