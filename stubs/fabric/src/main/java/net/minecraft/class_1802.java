// Stand-in for Minecraft's Items (intermediary net.minecraft.class_1802), written from the mod's callers: only the vanilla items it names.
package net.minecraft;

/**
 * Registers only these items, each through class_2378.method_10230 under the minecraft namespace
 * when the class initializes. Many act less than in Minecraft. Heads, flowers, seeds, nether wart,
 * soul sand, crying obsidian, ancient debris, end stone and purpur are plain items that cannot be
 * placed. Armor has protection but no durability. Swords, the shovel, shears and the bow only have
 * durability. Bottles, pearls and eyes of ender do nothing when used.
 */
public final class class_1802 {
	public static final class_1792 field_8162 = plain("air", 64);
	public static final class_1792 field_8324 = register("bone_meal", new class_1752(new class_1792.class_1793()));
	public static final class_1792 field_8575 = plain("player_head", 64);
	public static final class_1792 field_8469 = plain("glass_bottle", 64);
	public static final class_1792 field_8102 = register("bow", new class_1792(new class_1792.class_1793().method_7895(384)));
	public static final class_1792 field_8371 = register("iron_sword", new class_1792(new class_1792.class_1793().method_7895(250)));
	public static final class_1792 field_8528 = register("stone_sword", new class_1792(new class_1792.class_1793().method_7895(131)));
	public static final class_1792 field_8868 = register("shears", new class_1792(new class_1792.class_1793().method_7895(238)));
	public static final class_1792 field_8699 = register("iron_shovel", new class_1792(new class_1792.class_1793().method_7895(250)));
	public static final class_1792 field_8267 = armor("leather_helmet", class_1304.field_6169, 1);
	public static final class_1792 field_8577 = armor("leather_chestplate", class_1304.field_6174, 3);
	public static final class_1792 field_8570 = armor("leather_leggings", class_1304.field_6172, 2);
	public static final class_1792 field_8370 = armor("leather_boots", class_1304.field_6166, 1);
	public static final class_1792 field_8283 = armor("chainmail_helmet", class_1304.field_6169, 2);
	public static final class_1792 field_8873 = armor("chainmail_chestplate", class_1304.field_6174, 5);
	public static final class_1792 field_8218 = armor("chainmail_leggings", class_1304.field_6172, 4);
	public static final class_1792 field_8313 = armor("chainmail_boots", class_1304.field_6166, 1);
	public static final class_1792 field_8743 = armor("iron_helmet", class_1304.field_6169, 2);
	public static final class_1792 field_8523 = armor("iron_chestplate", class_1304.field_6174, 6);
	public static final class_1792 field_8396 = armor("iron_leggings", class_1304.field_6172, 5);
	public static final class_1792 field_8660 = armor("iron_boots", class_1304.field_6166, 2);
	public static final class_1792 field_8179 = food("carrot", 3, 0.6F);
	public static final class_1792 field_8071 = food("golden_carrot", 6, 1.2F);
	public static final class_1792 field_8491 = plain("dandelion", 64);
	public static final class_1792 field_8317 = plain("wheat_seeds", 64);
	public static final class_1792 field_8567 = food("potato", 1, 0.3F);
	public static final class_1792 field_8713 = plain("coal", 64);
	public static final class_1792 field_8675 = plain("iron_nugget", 64);
	public static final class_1792 field_8397 = plain("gold_nugget", 64);
	public static final class_1792 field_8620 = plain("iron_ingot", 64);
	public static final class_1792 field_8695 = plain("gold_ingot", 64);
	public static final class_1792 field_8687 = plain("emerald", 64);
	public static final class_1792 field_8477 = plain("diamond", 64);
	public static final class_1792 field_8448 = plain("name_tag", 64);
	public static final class_1792 field_8175 = plain("saddle", 1);
	public static final class_1792 field_8598 = plain("enchanted_book", 1);
	public static final class_1792 field_8155 = plain("quartz", 64);
	public static final class_1792 field_8601 = plain("glowstone_dust", 64);
	public static final class_1792 field_8183 = plain("blaze_powder", 64);
	public static final class_1792 field_8894 = plain("blaze_rod", 64);
	public static final class_1792 field_8135 = plain("magma_cream", 64);
	public static final class_1792 field_8729 = plain("nether_brick", 64);
	public static final class_1792 field_8067 = plain("soul_sand", 64);
	public static final class_1792 field_23843 = plain("crying_obsidian", 64);
	public static final class_1792 field_8070 = plain("ghast_tear", 64);
	public static final class_1792 field_22421 = plain("ancient_debris", 64);
	public static final class_1792 field_8790 = plain("nether_wart", 64);
	public static final class_1792 field_22021 = plain("netherite_scrap", 64);
	public static final class_1792 field_8634 = plain("ender_pearl", 16);
	public static final class_1792 field_8233 = food("chorus_fruit", 4, 0.3F);
	public static final class_1792 field_8882 = plain("popped_chorus_fruit", 64);
	public static final class_1792 field_20399 = plain("end_stone", 64);
	public static final class_1792 field_20393 = plain("purpur_block", 64);
	public static final class_1792 field_8287 = plain("experience_bottle", 64);
	public static final class_1792 field_8614 = plain("phantom_membrane", 64);
	public static final class_1792 field_8815 = plain("shulker_shell", 64);
	public static final class_1792 field_8056 = plain("ender_eye", 64);
	public static final class_1792 field_8137 = plain("nether_star", 64);
	public static final class_1792 GRASS = register("grass", new class_1747(class_2246.field_10479, new class_1792.class_1793()));
	public static final class_1792 TALL_GRASS = register("tall_grass", new class_1747(class_2246.field_10214, new class_1792.class_1793()));

	private class_1802() {
	}

	private static class_1792 plain(String id, int maxCount) {
		return register(id, new class_1792(new class_1792.class_1793().method_7889(maxCount)));
	}

	private static class_1792 food(String id, int hunger, float saturation) {
		return register(id, new class_1792(new class_1792.class_1793().method_19265(new class_4174(hunger, saturation))));
	}

	private static class_1792 armor(String id, class_1304 slot, int protection) {
		return register(id, new class_1738(slot, protection, new class_1792.class_1793().method_7889(1)));
	}

	private static class_1792 register(String id, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", id), item);
	}
}
