// Stand-in for Minecraft's FoodComponent (intermediary net.minecraft.class_4174), written from the mod's callers.
package net.minecraft;

public record class_4174(int hunger, float saturation) {
}
