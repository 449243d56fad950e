// Stand-in for Minecraft's DefaultVertexFormat (Mojang name), written from the mod's callers.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	public static final VertexFormat f_85815_ = new VertexFormat("position_color");
}
