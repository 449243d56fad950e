// Stand-in for Minecraft's VillagerProfession (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
	public static final VillagerProfession f_35596_ = new VillagerProfession("none");
}
