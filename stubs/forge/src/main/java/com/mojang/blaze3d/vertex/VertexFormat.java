// Stand-in for Minecraft's VertexFormat (Mojang name), written from the mod's callers.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	private final String name;

	VertexFormat(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public enum Mode {
		QUADS
	}
}
