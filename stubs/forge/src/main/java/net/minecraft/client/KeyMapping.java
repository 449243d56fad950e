// Stand-in for Minecraft's KeyMapping (Mojang name): a key with a held state and a count of presses not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
	private final int key;
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int key, String category) {
		this.key = key;
	}

	public boolean m_90832_(int keysym, int scancode) {
		return keysym == key;
	}

	/** Sets the held state; going from up to down counts one press. */
	public void m_7249_(boolean down) {
		if (down && !this.down) clickCount++;
		this.down = down;
	}

	public boolean m_90859_() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}
}
