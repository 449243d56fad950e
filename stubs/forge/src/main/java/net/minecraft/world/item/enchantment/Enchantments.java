// Stand-in for Minecraft's Enchantments (Mojang name), written from the mod's callers.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

/** A handful of vanilla enchantments, registered by id. */
public class Enchantments {
	private static final Predicate<Item> ARMOR = item -> item instanceof ArmorItem;
	/**
	 * Stands in for the game's weapon and digger categories at once: any damageable non-armor item
	 * passes, so a bow can take sharpness or fortune here, unlike in the game.
	 */
	private static final Predicate<Item> GEAR = item -> item.m_41465_() && !(item instanceof ArmorItem);
	public static final Enchantment SILK_TOUCH = register("silk_touch", new Enchantment(1, false, 0, GEAR));

	static {
		register("protection", new Enchantment(4, false, 0, ARMOR));
		register("sharpness", new Enchantment(5, false, 0.5F, GEAR));
		register("efficiency", new Enchantment(5, false, 0, GEAR));
		register("unbreaking", new Enchantment(3, false, 0, Item::m_41465_));
		register("fortune", new Enchantment(3, false, 0, GEAR));
		register("looting", new Enchantment(3, false, 0, GEAR));
		register("mending", new Enchantment(1, true, 0, Item::m_41465_));
	}

	private static Enchantment register(String id, Enchantment enchantment) {
		return Registry.m_122961_(BuiltInRegistries.f_256876_, id, enchantment);
	}
}
