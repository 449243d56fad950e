// Stand-in for Minecraft's ParticleTypes (Mojang name), written from the mod's callers.
package net.minecraft.core.particles;

public class ParticleTypes {
	/**
	 * None of these types is registered in any registry, unlike the game's particle types.
	 */
	public static final SimpleParticleType f_123750_ = new SimpleParticleType("heart");
	public static final SimpleParticleType f_123762_ = new SimpleParticleType("smoke");
	public static final SimpleParticleType f_123759_ = new SimpleParticleType("splash");
	public static final SimpleParticleType f_123767_ = new SimpleParticleType("end_rod");
	public static final SimpleParticleType f_123810_ = new SimpleParticleType("portal");
	public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
}
