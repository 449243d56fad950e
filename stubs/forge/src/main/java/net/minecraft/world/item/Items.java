// Stand-in for Minecraft's Items (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, plus the item ids its curious-pool table uses (registered by id only). */
public class Items {
	/**
	 * Air is a plain Item here, while the game's air item is a block item for the air block.
	 */
	public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
	/**
	 * Dandelion, netherrack, end stone and grass block are plain items with no block here, unlike
	 * the game's block items, so instanceof BlockItem checks fail for them.
	 */
	public static final Item f_41939_ = register("dandelion", new Item(new Item.Properties()));
	public static final Item f_42048_ = register("netherrack", new Item(new Item.Properties()));
	public static final Item f_42102_ = register("end_stone", new Item(new Item.Properties()));
	public static final Item f_42276_ = register("grass_block", new Item(new Item.Properties()));
	/**
	 * Each sword, pickaxe, axe and hoe in this table is a plain Item with only durability set,
	 * where the game uses its sword, pickaxe, axe and hoe classes with tiers, attack damage and
	 * mining speed; only the shovels get a tool class here.
	 */
	public static final Item f_42420_ = register("wooden_sword", new Item(new Item.Properties().m_41503_(59)));
	public static final Item f_42421_ = register("wooden_shovel", new ShovelItem(new Item.Properties().m_41503_(59)));
	public static final Item f_42422_ = register("wooden_pickaxe", new Item(new Item.Properties().m_41503_(59)));
	public static final Item f_42423_ = register("wooden_axe", new Item(new Item.Properties().m_41503_(59)));
	public static final Item f_42424_ = register("wooden_hoe", new Item(new Item.Properties().m_41503_(59)));
	public static final Item f_42425_ = register("stone_sword", new Item(new Item.Properties().m_41503_(131)));
	public static final Item f_42426_ = register("stone_shovel", new ShovelItem(new Item.Properties().m_41503_(131)));
	public static final Item f_42427_ = register("stone_pickaxe", new Item(new Item.Properties().m_41503_(131)));
	public static final Item f_42428_ = register("stone_axe", new Item(new Item.Properties().m_41503_(131)));
	public static final Item f_42429_ = register("stone_hoe", new Item(new Item.Properties().m_41503_(131)));
	public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().m_41503_(250)));
	public static final Item f_42384_ = register("iron_shovel", new ShovelItem(new Item.Properties().m_41503_(250)));
	public static final Item f_42385_ = register("iron_pickaxe", new Item(new Item.Properties().m_41503_(250)));
	public static final Item f_42386_ = register("iron_axe", new Item(new Item.Properties().m_41503_(250)));
	public static final Item f_42387_ = register("iron_hoe", new Item(new Item.Properties().m_41503_(250)));
	public static final Item f_42388_ = register("diamond_sword", new Item(new Item.Properties().m_41503_(1561)));
	public static final Item f_42389_ = register("diamond_shovel", new ShovelItem(new Item.Properties().m_41503_(1561)));
	public static final Item f_42390_ = register("diamond_pickaxe", new Item(new Item.Properties().m_41503_(1561)));
	public static final Item f_42391_ = register("diamond_axe", new Item(new Item.Properties().m_41503_(1561)));
	public static final Item f_42392_ = register("diamond_hoe", new Item(new Item.Properties().m_41503_(1561)));
	/**
	 * Bow and crossbow are plain items here, not the game's bow and crossbow classes.
	 */
	public static final Item f_42411_ = register("bow", new Item(new Item.Properties().m_41503_(384)));
	public static final Item f_42717_ = register("crossbow", new Item(new Item.Properties().m_41503_(465)));
	public static final Item f_42407_ = register("leather_helmet", new ArmorItem(EquipmentSlot.HEAD, 1, 0, new Item.Properties().m_41503_(55)));
	public static final Item f_42408_ = register("leather_chestplate", new ArmorItem(EquipmentSlot.CHEST, 3, 0, new Item.Properties().m_41503_(80)));
	public static final Item f_42462_ = register("leather_leggings", new ArmorItem(EquipmentSlot.LEGS, 2, 0, new Item.Properties().m_41503_(75)));
	public static final Item f_42463_ = register("leather_boots", new ArmorItem(EquipmentSlot.FEET, 1, 0, new Item.Properties().m_41503_(65)));
	public static final Item f_42464_ = register("chainmail_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, 0, new Item.Properties().m_41503_(165)));
	public static final Item f_42465_ = register("chainmail_chestplate", new ArmorItem(EquipmentSlot.CHEST, 5, 0, new Item.Properties().m_41503_(240)));
	public static final Item f_42466_ = register("chainmail_leggings", new ArmorItem(EquipmentSlot.LEGS, 4, 0, new Item.Properties().m_41503_(225)));
	public static final Item f_42467_ = register("chainmail_boots", new ArmorItem(EquipmentSlot.FEET, 1, 0, new Item.Properties().m_41503_(195)));
	public static final Item f_42468_ = register("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, 0, new Item.Properties().m_41503_(165)));
	public static final Item f_42469_ = register("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, 6, 0, new Item.Properties().m_41503_(240)));
	public static final Item f_42470_ = register("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, 5, 0, new Item.Properties().m_41503_(225)));
	public static final Item f_42471_ = register("iron_boots", new ArmorItem(EquipmentSlot.FEET, 2, 0, new Item.Properties().m_41503_(195)));
	public static final Item f_42472_ = register("diamond_helmet", new ArmorItem(EquipmentSlot.HEAD, 3, 2, new Item.Properties().m_41503_(363)));
	public static final Item f_42473_ = register("diamond_chestplate", new ArmorItem(EquipmentSlot.CHEST, 8, 2, new Item.Properties().m_41503_(528)));
	public static final Item f_42474_ = register("diamond_leggings", new ArmorItem(EquipmentSlot.LEGS, 6, 2, new Item.Properties().m_41503_(495)));
	public static final Item f_42475_ = register("diamond_boots", new ArmorItem(EquipmentSlot.FEET, 3, 2, new Item.Properties().m_41503_(429)));
	public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
	public static final Item f_42499_ = register("bone_meal", new BoneMealItem(new Item.Properties()));
	/**
	 * Shears and the glass bottle are plain items here, while the game gives shears their own
	 * shearing class and the bottle one that fills from water.
	 */
	public static final Item f_42574_ = register("shears", new Item(new Item.Properties().m_41503_(238)));
	public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
	/**
	 * Carrot and golden carrot carry no food properties here, while in the game both are edible
	 * and the carrot is also the block item that plants carrots.
	 */
	public static final Item f_42619_ = register("carrot", new Item(new Item.Properties()));
	public static final Item f_42656_ = register("name_tag", new NameTagItem(new Item.Properties()));
	public static final Item f_42677_ = register("golden_carrot", new Item(new Item.Properties()));
	/**
	 * The player head is a plain item here, not the game's standing-and-wall block item for the
	 * head block.
	 */
	public static final Item f_42680_ = register("player_head", new Item(new Item.Properties()));
	public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));

	static {
		register("grass", new BlockItem(Blocks.f_50034_, new Item.Properties()));
		register("tall_grass", new BlockItem(Blocks.f_50359_, new Item.Properties()));
		// Each id in this list becomes a plain item with default properties, whereas in the game
		// many are block items (saplings, logs, sand, ice), many are edible (apple, bread, cod),
		// and some, such as ender pearls and snowballs, have their own throwable classes.
		for (String id : (
			"acacia_log acacia_sapling allium amethyst_shard apple azure_bluet bamboo beetroot_seeds birch_sapling " +
			"blaze_powder blaze_rod blue_ice bowl bread brown_mushroom brown_mushroom_block cactus cherry_leaves cherry_log " +
			"cherry_sapling chorus_flower chorus_fruit clay_ball coal cobbled_deepslate cobblestone cocoa_beans cod cookie " +
			"cornflower dead_bush diamond echo_shard emerald end_rod ender_eye ender_pearl experience_bottle flint " +
			"ghast_tear glistering_melon_slice glow_berries glowstone_dust gold_ingot gold_nugget golden_apple gravel " +
			"hay_block honey_bottle honeycomb ice ink_sac iron_ingot iron_nugget jungle_sapling kelp lapis_lazuli leather " +
			"lily_of_the_valley lily_pad magma_cream melon_seeds melon_slice moss_block mushroom_stew mycelium " +
			"nautilus_shell nether_wart netherite_scrap oak_sapling obsidian oxeye_daisy packed_ice phantom_membrane " +
			"pink_dye pink_petals pointed_dripstone popped_chorus_fruit poppy potato prismarine_crystals prismarine_shard " +
			"purpur_block quartz rabbit rabbit_foot rabbit_hide raw_copper raw_iron red_mushroom red_mushroom_block " +
			"red_sand redstone rose_bush saddle sand shulker_shell slime_ball snowball spruce_sapling stick sugar_cane " +
			"sunflower sweet_berries terracotta tropical_fish vine wheat_seeds").split(" ")) {
			register(id, new Item(new Item.Properties()));
		}
	}

	private static Item register(String id, Item item) {
		return Registry.m_122961_(BuiltInRegistries.f_257033_, id, item);
	}
}
