// Stand-in for Minecraft's TextureAtlasSprite (Mojang name): a named texture filling the whole atlas square 0..1.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
	private final ResourceLocation name;

	public TextureAtlasSprite(ResourceLocation name) {
		this.name = name;
	}

	public float m_118367_(double u) {
		return (float) u / 16;
	}

	public float m_118393_(double v) {
		return (float) v / 16;
	}

	@Override
	public String toString() {
		return name.toString();
	}
}
