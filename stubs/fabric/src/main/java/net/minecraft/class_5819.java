// Stand-in for Minecraft's Random (intermediary net.minecraft.class_5819), written from the mod's callers.
package net.minecraft;

public interface class_5819 {
	static class_5819 method_43049(long seed) { return new Impl(seed); }

	/**
	 * Seeded by System.nanoTime alone, whereas Minecraft also mixes in a changing uniquifier.
	 */
	static class_5819 method_43047() { return new Impl(System.nanoTime()); }

	int method_43048(int bound);

	float method_43057();

	double method_43058();

	boolean method_43056();

	final class Impl implements class_5819 {
		private final java.util.Random random;

		Impl(long seed) {
			random = new java.util.Random(seed);
		}

		public int method_43048(int bound) { return random.nextInt(bound); }

		public float method_43057() { return random.nextFloat(); }

		public double method_43058() { return random.nextDouble(); }

		public boolean method_43056() { return random.nextBoolean(); }
	}
}
