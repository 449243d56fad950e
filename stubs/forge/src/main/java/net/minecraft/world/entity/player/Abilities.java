// Stand-in for Minecraft's Abilities (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean f_35934_, f_35937_, instabuild;
}
