// Stand-in for Minecraft's Fluid (Mojang name), written from the mod's callers.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class Fluid {
	private final ResourceLocation id;
	private final Supplier<Block> block;
	private final FluidState defaultState;

	public Fluid(ResourceLocation id, Supplier<Block> block) {
		this.id = id;
		this.block = block;
		// This is the fluid's only state, while Minecraft's flowing fluids also have falling and
		// level states.
		this.defaultState = new FluidState(this);
	}

	public ResourceLocation id() { return id; }

	public final FluidState m_76145_() { return defaultState; }

	public Block block() { return block.get(); }

	@Override
	public String toString() { return id.toString(); }
}
