// Stand-in for Minecraft's InteractionHand (Mojang name), written from the mod's callers.
package net.minecraft.world;

public enum InteractionHand {
	MAIN_HAND, OFF_HAND
}
