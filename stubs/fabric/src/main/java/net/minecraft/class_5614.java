// Stand-in for Minecraft's BlockEntityRendererFactory (intermediary net.minecraft.class_5614), written from the mod's callers.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
	class_827<T> create(class_5615 context);

	class class_5615 {
	}
}
