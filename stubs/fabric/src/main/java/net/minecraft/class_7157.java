// Stand-in for Minecraft's CommandRegistryAccess (intermediary net.minecraft.class_7157), written from the mod's callers.
package net.minecraft;

public interface class_7157 {
}
