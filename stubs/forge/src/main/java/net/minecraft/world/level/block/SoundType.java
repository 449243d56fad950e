// Stand-in for Minecraft's SoundType (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

/**
 * Holds only volume and pitch, whereas the game's SoundType also holds break, step, place, hit and
 * fall sounds.
 */
public class SoundType {
	public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F);
	public static final SoundType f_56740_ = new SoundType(1.0F, 1.0F);
	public static final SoundType f_56745_ = new SoundType(1.0F, 1.0F);
	public static final SoundType f_56750_ = new SoundType(1.0F, 1.0F);
	public static final SoundType f_56758_ = new SoundType(1.0F, 1.0F);
	public static final SoundType f_222469_ = new SoundType(1.0F, 1.0F);
	public final float f_56727_;
	public final float f_56728_;

	public SoundType(float volume, float pitch) {
		this.f_56727_ = volume;
		this.f_56728_ = pitch;
	}
}
