// Stand-in for Minecraft's AmethystClusterBlock (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class AmethystClusterBlock extends Block {
	public static final BooleanProperty f_152005_ = BlockStateProperties.f_61362_;
	public static final DirectionProperty f_152006_ = BlockStateProperties.f_61372_;

	/**
	 * Minecraft's constructor also takes the cluster's height and side offset, which size its
	 * shape; this stub takes neither.
	 */
	public AmethystClusterBlock(BlockBehaviour.Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(f_152005_, false).m_61124_(f_152006_, Direction.UP));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_152005_, f_152006_); }

	@Override
	public FluidState m_5888_(BlockState state) { return state.m_61143_(f_152005_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state); }
}
