// Stand-in for Minecraft's TrackedDataHandlerRegistry (intermediary net.minecraft.class_2943), written from the mod's callers.
package net.minecraft;

public class class_2943 {
	public static final class_2941<Byte> field_13319 = new class_2941<>() { };
	public static final class_2941<Integer> field_13327 = new class_2941<>() { };
	public static final class_2941<Boolean> field_13323 = new class_2941<>() { };
	public static final class_2941<String> field_13326 = new class_2941<>() { };
}
