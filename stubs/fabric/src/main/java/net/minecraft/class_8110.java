// Stand-in for Minecraft's DamageType (intermediary net.minecraft.class_8110), written from the mod's callers.
package net.minecraft;

public record class_8110(class_5321<class_8110> key, String msgId, boolean bypassesArmor) {
}
