// Stand-in for Minecraft's Team (intermediary net.minecraft.class_268), written from the mod's callers.
package net.minecraft;

public class class_268 extends class_270 {
	private final String name;
	private boolean friendlyFire = true;

	public class_268(String name) {
		this.name = name;
	}

	@Override
	public String method_1197() { return name; }

	@Override
	public boolean method_1205() { return friendlyFire; }

	public void method_1135(boolean friendlyFire) { this.friendlyFire = friendlyFire; }
}
