// Stand-in for Minecraft's SoundEvents (intermediary net.minecraft.class_3417), written from the mod's callers.
package net.minecraft;

/**
 * Each sound is named minecraft: plus its field name and is never registered, unlike Minecraft's,
 * whose events carry their own sound ids and are registered.
 */
public final class class_3417 {
	public static final class_3414 field_14581 = of("field_14581");
	public static final class_3414 field_14693 = of("field_14693");
	public static final class_3414 field_14703 = of("field_14703");
	public static final class_3414 field_14709 = of("field_14709");
	public static final class_3414 field_14779 = of("field_14779");
	public static final class_3414 field_14803 = of("field_14803");
	public static final class_3414 field_14826 = of("field_14826");
	public static final class_3414 field_14931 = of("field_14931");
	public static final class_3414 field_14975 = of("field_14975");
	public static final class_3414 field_15164 = of("field_15164");
	public static final class_3414 field_15174 = of("field_15174");
	public static final class_3414 field_15197 = of("field_15197");
	public static final class_3414 field_15211 = of("field_15211");
	public static final class_3414 field_17607 = of("field_17607");
	public static final class_3414 field_17608 = of("field_17608");
	public static final class_3414 field_26942 = of("field_26942");
	public static final class_3414 field_26980 = of("field_26980");
	public static final class_3414 field_43158 = of("field_43158");

	private class_3417() {}

	private static class_3414 of(String id) {
		return new class_3414(new class_2960("minecraft", id));
	}
}
