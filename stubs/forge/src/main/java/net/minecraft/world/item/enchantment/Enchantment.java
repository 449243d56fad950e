// Stand-in for Minecraft's Enchantment (Mojang name), written from the mod's callers.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only a max level, a treasure flag, an item test and a flat per-level damage term; m_7335_
 * ignores the mob type, so nothing here acts like smite or bane.
 */
public class Enchantment {
	private final int maxLevel;
	private final boolean treasure;
	private final float damagePerLevel;
	private final Predicate<Item> category;

	public Enchantment(int maxLevel, boolean treasure, float damagePerLevel, Predicate<Item> category) {
		this.maxLevel = maxLevel;
		this.treasure = treasure;
		this.damagePerLevel = damagePerLevel;
		this.category = category;
	}

	public int m_6586_() { return maxLevel; }

	public boolean m_6589_() { return treasure; }

	public boolean m_6592_() { return true; }

	public boolean m_6081_(ItemStack stack) { return category.test(stack.m_41720_()); }

	public float m_7335_(int level, MobType type) { return damagePerLevel == 0 ? 0 : 0.5F + damagePerLevel * level; }

	public boolean isAllowedOnBooks() { return true; }

	public int getMaxLevel() { return m_6586_(); }

	public boolean isTreasureOnly() { return m_6589_(); }

	public boolean isDiscoverable() { return m_6592_(); }
}
