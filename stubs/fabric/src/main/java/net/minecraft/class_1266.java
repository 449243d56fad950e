// Stand-in for Minecraft's LocalDifficulty (intermediary net.minecraft.class_1266), written from the mod's callers.
package net.minecraft;

public class class_1266 {
}
