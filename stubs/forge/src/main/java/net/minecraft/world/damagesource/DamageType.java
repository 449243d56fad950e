// Stand-in for Minecraft's DamageType (Mojang name), written from the mod's callers.
package net.minecraft.world.damagesource;

public final class DamageType {
}
