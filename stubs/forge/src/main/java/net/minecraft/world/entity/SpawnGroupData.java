// Stand-in for Minecraft's SpawnGroupData (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
