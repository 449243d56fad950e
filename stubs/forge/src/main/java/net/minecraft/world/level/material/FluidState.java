// Stand-in for Minecraft's FluidState (Mojang name), written from the mod's callers.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** A still source of a fluid (or no fluid). */
public final class FluidState {
	private final Fluid type;

	FluidState(Fluid type) {
		this.type = type;
	}

	public Fluid m_76152_() { return type; }

	public boolean m_76178_() { return type == Fluids.f_76191_; }

	public boolean m_76170_() { return !m_76178_(); }

	/** A still source fills 8/9 of its block. */
	public float m_76182_() { return m_76178_() ? 0 : 8.0F / 9.0F; }

	public boolean m_205070_(TagKey<Fluid> tag) { return tag.contains(type.id()); }

	public BlockState m_76188_() { return type.block().m_49966_(); }
}
