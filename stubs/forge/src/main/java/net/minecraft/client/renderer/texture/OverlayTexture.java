// Stand-in for Minecraft's OverlayTexture (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
	public static final int f_118083_ = 10 << 16;
}
