// Stand-in for Minecraft's BlockStateProperties (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
	public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
	/**
	 * Minecraft builds FACING from NORTH, EAST, SOUTH, WEST, UP, DOWN; this stub takes the
	 * Direction.values() order.
	 */
	public static final DirectionProperty f_61372_ = DirectionProperty.m_61549_("facing", Direction.values());
	public static final DirectionProperty f_61374_ = DirectionProperty.m_61549_("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
	public static final IntegerProperty f_61407_ = IntegerProperty.m_61631_("age", 0, 3);
	public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);
	public static final IntegerProperty f_61418_ = IntegerProperty.m_61631_("level", 0, 8);
}
