// Stand-in for Minecraft's BlockBehaviour (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The per-state behaviour a block can override; BlockState calls these. */
public abstract class BlockBehaviour {
	protected final BlockBehaviour.Properties properties;

	public BlockBehaviour(BlockBehaviour.Properties properties) {
		this.properties = properties;
	}

	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }

	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return properties.hasCollision ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
	}

	public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

	public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }

	public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }

	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }

	public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return state;
	}

	/** How much sky light the block takes away: all if it is an opaque full block, else none (or one if it does not let sky light down). */
	public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
		// Compares only bounding boxes, so a shape whose bounds fill the cube counts as full,
		// whereas the game tests the occlusion shape itself.
		if (properties.canOcclude && state.m_60812_(level, pos).m_83299_().equals(Shapes.m_83144_().m_83299_())) return 15;
		return state.m_60631_(level, pos) ? 0 : 1;
	}

	/**
	 * Decides by canOcclude alone, whereas the game gives 0.2 only when the collision shape is a
	 * full block.
	 */
	public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { return properties.canOcclude ? 0.2F : 1.0F; }

	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
	}

	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
		if (state.m_60734_() instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
	}

	public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

	public boolean m_6724_(BlockState state) { return properties.randomTicks; }

	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		m_213897_(state, level, pos, random);
	}

	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	public boolean m_6864_(BlockState state, BlockPlaceContext context) {
		return state.m_247087_() && (context.m_43722_().m_41619_() || !context.m_43722_().m_150930_(state.m_60734_().m_5456_()));
	}

	public static class Properties {
		public boolean hasCollision = true;
		public boolean canOcclude = true;
		public boolean randomTicks;
		public boolean replaceable;
		public boolean dynamicShape;
		public boolean drops = true;
		public float destroyTime;
		public float explosionResistance;
		public SoundType soundType = SoundType.f_56736_;

		public static Properties m_284310_() { return new Properties(); }

		public static Properties m_60926_(BlockBehaviour block) {
			// Copies only the fields kept here, whereas the game's copy also carries map colour,
			// light emission, friction and its other settings.
			Properties p = new Properties(), o = block.properties;
			p.hasCollision = o.hasCollision;
			p.canOcclude = o.canOcclude;
			p.randomTicks = o.randomTicks;
			p.replaceable = o.replaceable;
			p.dynamicShape = o.dynamicShape;
			p.drops = o.drops;
			p.destroyTime = o.destroyTime;
			p.explosionResistance = o.explosionResistance;
			p.soundType = o.soundType;
			return p;
		}

		public Properties m_60910_() {
			hasCollision = false;
			canOcclude = false;
			return this;
		}

		public Properties m_60955_() {
			canOcclude = false;
			return this;
		}

		public Properties m_60977_() {
			randomTicks = true;
			return this;
		}

		public Properties m_280170_() {
			replaceable = true;
			return this;
		}

		public Properties m_60988_() {
			dynamicShape = true;
			return this;
		}

		public Properties m_222994_() {
			drops = false;
			return this;
		}

		public Properties m_60918_(SoundType sound) {
			soundType = sound;
			return this;
		}

		/**
		 * Stores both values as given, whereas the game clamps a negative explosion resistance to
		 * 0.
		 */
		public Properties m_60913_(float destroyTime, float resistance) {
			this.destroyTime = destroyTime;
			this.explosionResistance = resistance;
			return this;
		}

		public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
	}
}
