// Stand-in for Minecraft's DataSlot (Mojang name), written from the mod's callers.
package net.minecraft.world.inventory;

public abstract class DataSlot {
	private int prevValue;

	public abstract int m_6501_();

	public abstract void m_6422_(int value);

	public static DataSlot m_39401_() {
		return new DataSlot() {
			private int value;

			@Override
			public int m_6501_() { return value; }

			@Override
			public void m_6422_(int value) { this.value = value; }
		};
	}

	public static DataSlot m_39403_(ContainerData data, int index) {
		return new DataSlot() {
			@Override
			public int m_6501_() { return data.m_6413_(index); }

			@Override
			public void m_6422_(int value) { data.m_8050_(index, value); }
		};
	}

	/** True (once) when the value changed since the last check. */
	public boolean m_39409_() {
		int v = m_6501_();
		boolean changed = v != prevValue;
		prevValue = v;
		return changed;
	}
}
