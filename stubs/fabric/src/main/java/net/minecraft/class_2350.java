// Stand-in for Minecraft's Direction (intermediary net.minecraft.class_2350), written from the mod's callers.
package net.minecraft;

public enum class_2350 {
	field_11033("down", 0, -1, 0, class_2351.field_11052),
	field_11036("up", 0, 1, 0, class_2351.field_11052),
	field_11043("north", 0, 0, -1, class_2351.field_11051),
	field_11035("south", 0, 0, 1, class_2351.field_11051),
	field_11039("west", -1, 0, 0, class_2351.field_11048),
	field_11034("east", 1, 0, 0, class_2351.field_11048);

	private final String name;
	private final int dx, dy, dz;
	private final class_2351 axis;

	class_2350(String name, int dx, int dy, int dz, class_2351 axis) {
		this.name = name;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.axis = axis;
	}

	public int method_10148() { return dx; }

	public int method_10164() { return dy; }

	public int method_10165() { return dz; }

	public class_2351 method_10166() { return axis; }

	public class_2350 method_10153() { return values()[ordinal() ^ 1]; }

	public class_2350 method_10170() {
		return switch (this) {
			case field_11043 -> field_11034;
			case field_11034 -> field_11035;
			case field_11035 -> field_11039;
			case field_11039 -> field_11043;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	/**
	 * For up or down this throws from method_10170 with its clockwise message, unlike Minecraft's
	 * own counterclockwise error.
	 */
	public class_2350 method_10160() { return method_10170().method_10153(); }

	@Override
	public String toString() { return name; }

	public enum class_2351 {
		field_11048("x"), field_11052("y"), field_11051("z");

		private final String name;

		class_2351(String name) { this.name = name; }

		public boolean method_10179() { return this != field_11052; }

		@Override
		public String toString() { return name; }
	}
}
