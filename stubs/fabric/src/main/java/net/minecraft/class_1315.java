// Stand-in for Minecraft's EntityData (intermediary net.minecraft.class_1315), written from the mod's callers.
package net.minecraft;

public interface class_1315 {
}
