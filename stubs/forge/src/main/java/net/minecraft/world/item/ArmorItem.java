// Stand-in for Minecraft's ArmorItem (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
	private final EquipmentSlot slot;
	private final int defense;
	private final float toughness;

	/**
	 * The real class reads defense and toughness from an ArmorMaterial.
	 */
	public ArmorItem(EquipmentSlot slot, int defense, float toughness, Item.Properties properties) {
		super(properties);
		this.slot = slot;
		this.defense = defense;
		this.toughness = toughness;
	}

	public EquipmentSlot m_40402_() { return slot; }

	public int m_40404_() { return defense; }

	public float m_40405_() { return toughness; }
}
