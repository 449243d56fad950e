// Stand-in for Minecraft's Blocks (intermediary net.minecraft.class_2246), written from the mod's callers.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = reg("air", new class_2248(s().method_9634().method_51371()) {
		@Override
		public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); }
	});
	/**
	 * This grass block neither spreads to nearby dirt nor dies back to dirt under cover, as the
	 * game's does on random ticks.
	 */
	public static final class_2248 field_10219 = reg("grass_block", new GrassBlock(s()));
	public static final class_2248 field_10566 = reg("dirt", new class_2248(s()));
	public static final class_2248 field_10253 = reg("coarse_dirt", new class_2248(s()));
	public static final class_2248 field_10520 = reg("podzol", new class_2248(s()));
	/**
	 * Farmland is a plain block here, so it neither dries out nor turns to dirt when trampled or
	 * covered, as it does in the game.
	 */
	public static final class_2248 field_10362 = reg("farmland", new class_2248(s()));
	public static final class_2248 field_28685 = reg("rooted_dirt", new RootedDirt(s()));
	public static final class_2248 field_37576 = reg("mud", new class_2248(s()));
	/**
	 * Sand, red sand and gravel are plain blocks here and never fall, unlike the game's.
	 */
	public static final class_2248 field_10102 = reg("sand", new class_2248(s()));
	public static final class_2248 field_10534 = reg("red_sand", new class_2248(s()));
	public static final class_2248 field_10255 = reg("gravel", new class_2248(s()));
	public static final class_2248 field_10460 = reg("clay", new class_2248(s()));
	public static final class_2248 field_10114 = reg("soul_sand", new class_2248(s()));
	public static final class_2248 field_9979 = reg("sandstone", new class_2248(s()));
	public static final class_2248 field_10344 = reg("red_sandstone", new class_2248(s()));
	public static final class_2248 field_10491 = reg("snow_block", new class_2248(s()));
	public static final class_2248 field_42728 = reg("suspicious_sand", brushable());
	public static final class_2248 field_43227 = reg("suspicious_gravel", brushable());
	public static final class_2248 field_10161 = reg("oak_planks", new class_2248(s()));
	public static final class_2248 field_9975 = reg("spruce_planks", new class_2248(s()));
	public static final class_2248 field_10148 = reg("birch_planks", new class_2248(s()));
	public static final class_2248 field_10334 = reg("jungle_planks", new class_2248(s()));
	public static final class_2248 field_10218 = reg("acacia_planks", new class_2248(s()));
	public static final class_2248 field_10075 = reg("dark_oak_planks", new class_2248(s()));
	public static final class_2248 field_42751 = reg("cherry_planks", new class_2248(s()));
	public static final class_2248 field_10446 = reg("white_wool", new class_2248(s()));
	public static final class_2248 field_17563 = reg("composter", new class_3962(s().method_22488()));
	public static final class_2248 field_10479 = reg("grass", new class_2261(plant().method_51371()));
	public static final class_2248 field_10214 = reg("tall_grass", new class_2261(plant().method_51371()));
	public static final class_2248 field_10112 = reg("fern", new class_2261(plant().method_51371()));
	public static final class_2248 field_10313 = reg("large_fern", new class_2261(plant().method_51371()));
	public static final class_2248 field_10182 = reg("dandelion", new class_2261(plant()));
	public static final class_2248 field_28686 = reg("hanging_roots", new class_2248(plant().method_51371()));
	public static final class_2248 field_10428 = reg("dead_bush", new class_2248(plant().method_51371()));
	public static final class_2248 field_42750 = reg("pink_petals", new class_2248(plant()));
	public static final class_2248 field_10293 = reg("wheat", new class_2302(plant()));
	public static final class_2248 field_10609 = reg("carrots", new class_2302(plant()));
	public static final class_2248 field_9984 = reg("melon_stem", new class_2248(plant()));
	public static final class_2248 field_10168 = reg("pumpkin_stem", new class_2248(plant()));
	public static final class_2248 field_10302 = reg("cocoa", new class_2248(plant()));
	public static final class_2248 field_9974 = reg("nether_wart", new class_2248(plant()));
	public static final class_2248 field_16999 = reg("sweet_berry_bush", new class_2248(plant()));

	private class_2246() {}

	private static class_4970.class_2251 s() { return class_4970.class_2251.method_9637(); }

	private static class_4970.class_2251 plant() { return s().method_9634().method_9618(); }

	private static class_2248 reg(String id, class_2248 block) {
		return class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", id), block);
	}

	/** Suspicious sand or gravel: holds a brushable block entity and turns into its base block once brushed. */
	private static class_2248 brushable() {
		return new class_2237(s()) {
			@Override
			public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_8174(pos, state); }
		};
	}

	/** Bone meal on it grows hanging roots in the air below. */
	private static final class RootedDirt extends class_2248 implements class_2256 {
		RootedDirt(class_4970.class_2251 settings) { super(settings); }

		@Override
		public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state, boolean isClient) { return world.method_8320(pos.method_10074()).method_26215(); }

		@Override
		public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; }

		@Override
		public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) { world.method_8652(pos.method_10074(), field_28686.method_9564(), 3); }
	}

	/** Bone meal on it grows grass on the grass blocks around. */
	private static final class GrassBlock extends class_2248 implements class_2256 {
		GrassBlock(class_4970.class_2251 settings) { super(settings); }

		@Override
		public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state, boolean isClient) { return world.method_8320(pos.method_10084()).method_26215(); }

		@Override
		public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; }

		@Override
		public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
			// Bone meal here makes 16 tries in a 7 by 7 square at this height and places only
			// grass, while the game walks further out over 128 tries and can also place flowers.
			for (int i = 0; i < 16; i++) {
				class_2338 p = pos.method_10069(random.method_43048(7) - 3, 0, random.method_43048(7) - 3);
				if (world.method_8320(p).method_27852(this) && world.method_8320(p.method_10084()).method_26215()) world.method_8652(p.method_10084(), field_10479.method_9564(), 3);
			}
		}
	}
}
