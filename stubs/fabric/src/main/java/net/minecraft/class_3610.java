// Stand-in for Minecraft's FluidState (intermediary net.minecraft.class_3610), written from the mod's callers.
package net.minecraft;

public class class_3610 {
	public static final class_3610 EMPTY = new class_3610(true);
	private final boolean empty;

	public class_3610(boolean empty) { this.empty = empty; }

	public boolean method_15769() { return empty; }
}
