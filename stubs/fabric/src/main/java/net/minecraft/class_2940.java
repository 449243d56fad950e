// Stand-in for Minecraft's TrackedData (intermediary net.minecraft.class_2940), written from the mod's callers.
package net.minecraft;

public class class_2940<T> {
	private final int id;

	public class_2940(int id) {
		this.id = id;
	}

	public int method_12713() { return id; }

	@Override
	public String toString() { return "<entity data: " + id + ">"; }
}
