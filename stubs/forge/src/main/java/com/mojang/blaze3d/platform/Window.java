// Stand-in for Minecraft's Window (Mojang name), written from the mod's callers.
package com.mojang.blaze3d.platform;

public final class Window {
	private int width, height;

	public Window(int width, int height) {
		setSize(width, height);
	}

	/** The GUI-scaled size; screens opened afterwards are laid out for it. */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int m_85445_() {
		return width;
	}

	public int m_85446_() {
		return height;
	}
}
