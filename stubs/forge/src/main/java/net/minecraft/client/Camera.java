// Stand-in for Minecraft's Camera (Mojang name), written from the mod's callers.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
	private Vec3 position = Vec3.f_82478_;
	private final Quaternionf rotation = new Quaternionf();

	/** Puts the camera at the entity's eyes, facing where it looks. */
	public void setup(Entity entity) {
		position = entity.m_146892_();
		rotation.rotationYXZ(-entity.m_146908_() * (float) (Math.PI / 180), entity.m_146909_() * (float) (Math.PI / 180), 0);
	}

	public Vec3 m_90583_() {
		return position;
	}

	public Quaternionf m_253121_() {
		return rotation;
	}
}
