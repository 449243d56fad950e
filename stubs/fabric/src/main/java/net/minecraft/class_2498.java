// Stand-in for Minecraft's BlockSoundGroup (intermediary net.minecraft.class_2498), written from the mod's callers.
package net.minecraft;

/**
 * Holds only a name; Minecraft's groups carry volume, pitch and sound events.
 */
public class class_2498 {
	public static final class_2498 field_11544 = new class_2498("stone");
	public static final class_2498 field_11535 = new class_2498("grass");
	public static final class_2498 field_17580 = new class_2498("crop");
	public static final class_2498 field_37640 = new class_2498("mud");
	public static final class_2498 field_11545 = new class_2498("slime");
	public static final class_2498 field_11543 = new class_2498("wool");

	private final String name;

	public class_2498(String name) { this.name = name; }

	@Override
	public String toString() { return name; }
}
