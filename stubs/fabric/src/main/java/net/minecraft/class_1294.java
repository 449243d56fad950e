// Stand-in for Minecraft's StatusEffects (intermediary net.minecraft.class_1294), written from the mod's callers.
package net.minecraft;

public class class_1294 {
	/**
	 * Only these thirteen of Minecraft's effects exist here.
	 */
	public static final class_1291 field_5904 = new class_1291("minecraft:speed").withModifier(class_5134.field_23719, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2);
	public static final class_1291 field_5909 = new class_1291("minecraft:slowness").withModifier(class_5134.field_23719, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15);
	public static final class_1291 field_5915 = new class_1291("minecraft:instant_health");
	public static final class_1291 field_5913 = new class_1291("minecraft:jump_boost");
	public static final class_1291 field_5916 = new class_1291("minecraft:nausea");
	public static final class_1291 field_5924 = new class_1291("minecraft:regeneration");
	public static final class_1291 field_5907 = new class_1291("minecraft:resistance");
	public static final class_1291 field_5918 = new class_1291("minecraft:fire_resistance");
	public static final class_1291 field_5925 = new class_1291("minecraft:night_vision");
	public static final class_1291 field_5898 = new class_1291("minecraft:absorption");
	public static final class_1291 field_5922 = new class_1291("minecraft:saturation");
	public static final class_1291 field_5912 = new class_1291("minecraft:glowing");
	/**
	 * Changes no attribute here; Minecraft's luck effect raises the luck attribute.
	 */
	public static final class_1291 field_5926 = new class_1291("minecraft:luck");
}
