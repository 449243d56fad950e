// Stand-in for Minecraft's PlacedFeature (intermediary net.minecraft.class_6796), written from the mod's callers.
package net.minecraft;

public class class_6796 {
}
