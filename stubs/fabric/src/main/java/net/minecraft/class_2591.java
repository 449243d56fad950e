// Stand-in for Minecraft's BlockEntityType (intermediary net.minecraft.class_2591), written from the mod's callers.
package net.minecraft;

import java.util.Set;

public class class_2591<T extends class_2586> {
	public static final class_2591<class_8174> field_42781 = class_2378.method_10230(class_7923.field_41181, new class_2960("minecraft", "brushable_block"),
			new class_2591<>(class_8174::new, Set.of(class_2246.field_42728, class_2246.field_43227)));

	private final class_5559<? extends T> factory;
	private final Set<class_2248> blocks;

	public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
		this.factory = factory;
		this.blocks = Set.copyOf(blocks);
	}

	@FunctionalInterface
	public interface class_5559<T extends class_2586> {
		T method_32268(class_2338 pos, class_2680 state);
	}
}
