// Stand-in for Minecraft's EquipmentSlot (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

public enum EquipmentSlot {
	MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
