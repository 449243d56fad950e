// Stand-in for Minecraft's InputConstants (Mojang name), written from the mod's callers.
package com.mojang.blaze3d.platform;

public final class InputConstants {
	public enum Type {
		KEYSYM
	}
}
