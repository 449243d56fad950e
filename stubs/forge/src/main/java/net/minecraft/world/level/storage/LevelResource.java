// Stand-in for Minecraft's LevelResource (Mojang name), written from the mod's callers.
package net.minecraft.world.level.storage;

public class LevelResource {
	public static final LevelResource f_78182_ = new LevelResource(".");
	private final String id;

	public LevelResource(String id) {
		this.id = id;
	}

	public String m_78187_() { return id; }
}
