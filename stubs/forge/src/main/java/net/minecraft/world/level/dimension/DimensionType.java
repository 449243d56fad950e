// Stand-in for Minecraft's DimensionType (Mojang name), written from the mod's callers.
package net.minecraft.world.level.dimension;

/** What sets a dimension apart here: whether it has a day-night sky (sky light, night). */
public record DimensionType(boolean f_223549_) {
}
