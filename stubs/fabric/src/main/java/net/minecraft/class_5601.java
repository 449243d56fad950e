// Stand-in for Minecraft's EntityModelLayer (intermediary net.minecraft.class_5601), written from the mod's callers.
package net.minecraft;

public record class_5601(class_2960 id, String name) {
}
