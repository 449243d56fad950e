// Stand-in for Minecraft's BrushableBlock (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Suspicious sand or gravel: brushed out, it drops its item and turns into its plain block. */
public class BrushableBlock extends BaseEntityBlock {
	private final Block turnsInto;

	public BrushableBlock(Block turnsInto, BlockBehaviour.Properties properties) {
		super(properties);
		this.turnsInto = turnsInto;
	}

	public Block m_276882_() { return turnsInto; }

	@Override
	public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BrushableBlockEntity(pos, state); }
}
