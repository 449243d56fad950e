// Stand-in for Minecraft's Biome (intermediary net.minecraft.class_1959), written from the mod's callers.
package net.minecraft;

public class class_1959 {
}
