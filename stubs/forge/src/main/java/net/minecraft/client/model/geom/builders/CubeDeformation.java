// Stand-in for Minecraft's CubeDeformation (Mojang name), written from the mod's callers.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
	final float grow;

	public CubeDeformation(float grow) {
		this.grow = grow;
	}
}
