/*
 * Defines a giant parasol block with a tilted pole. Ordinary states get precomputed per-facing
 * voxel shapes, built by scaling a 16-pixel model. The six prototype colour variants instead keep
 * a small anchor shape and spread their canopy over separate collision proxy blocks. Placement and
 * opening both first check that the canopy cells are not claimed by another parasol. An animation
 * step, read from the block entity or passed in, then drives proxy installation and per-step
 * updates, which queue light checks in GiantParasolLightingQueue when shadows change.
 * GiantParasolCollisionLayouts supplies the relative cell positions, per-step shapes and
 * changed-cell sets that all of this relies on.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.GiantParasolCollisionBlockEntity;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;
import com.valbetor.petrabbit.handler.GiantParasolLightingQueue;
import com.valbetor.petrabbit.item.ParasolRemoteItem;
import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Block whose behaviour splits on isPrototype: prototype states route shape, interaction and
 * canopy work through proxies, while other states use the static SUPPORT and OUTLINE shapes and
 * pass on interaction.
 */
public class GiantSummerParasolBlock extends BaseEntityBlock {
	public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

	public static final double SCALE = 3.6923076923076925;
	/**
	 * Horizontal offset of a 16-pixel pole tilted by 10 degrees, about 2.78 pixels. It must stay
	 * declared above SUPPORT_NORTH: its value is computed at run time, so a field that reads it
	 * before its initializer runs would see 0.0.
	 */
	private static final double POLE_SHIFT = Math.sin(Math.toRadians(10.0)) * 16.0;
	/**
	 * The east, south and west variants are derived from the north shape by one, two and three
	 * quarter-turns, so every facing is built once at class load.
	 */
	private static final VoxelShape SUPPORT_NORTH = buildNorthSupportShape();
	private static final VoxelShape SUPPORT_EAST = rotateShape(SUPPORT_NORTH, 1);
	private static final VoxelShape SUPPORT_SOUTH = rotateShape(SUPPORT_NORTH, 2);
	private static final VoxelShape SUPPORT_WEST = rotateShape(SUPPORT_NORTH, 3);
	/**
	 * The outline is the support shape plus the scaled canopy columns, so it covers the whole
	 * parasol while SUPPORT covers only the base and pole.
	 */
	private static final VoxelShape OUTLINE_NORTH = Shapes.m_83110_(SUPPORT_NORTH, northCanopyShape());
	private static final VoxelShape OUTLINE_EAST = rotateShape(OUTLINE_NORTH, 1);
	private static final VoxelShape OUTLINE_SOUTH = rotateShape(OUTLINE_NORTH, 2);
	private static final VoxelShape OUTLINE_WEST = rotateShape(OUTLINE_NORTH, 3);

	/**
	 * The prototype anchor shape does not depend on facing, so a single instance serves every
	 * prototype state.
	 */
	private static final VoxelShape PROTOTYPE_ANCHOR_SHAPE = buildPrototypeAnchorShape();
	private static final int PROXY_UPDATE_FLAGS = 50;

	public GiantSummerParasolBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Registers NORTH as the facing of the default state.
		m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	/**
	 * Prototypes return the fixed anchor shape here, because their canopy lives in proxy blocks.
	 * Other states return the full pole-plus-canopy outline for their facing.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return isPrototype(state)
				? prototypeShape(level, pos, state)
				: outlineShape(state);
	}

	/**
	 * Same split as above, except that non-prototype states return only the base and pole shape,
	 * without the canopy.
	 */
	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return isPrototype(state)
				? prototypeShape(level, pos, state)
				: supportShape(state);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand, BlockHitResult hit) {
		// Non-prototype parasols do nothing on use.
		if (!isPrototype(state)) {
			return InteractionResult.PASS;
		}

		// While the parasol remote item is held, the click is passed on rather than toggling the
		// parasol.
		if (player.m_21120_(hand).m_150930_(ModItems.PARASOL_REMOTE.get())) {
			return InteractionResult.PASS;
		}
		return handlePrototypeInteraction(level, pos, player, hit);
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new GiantSummerParasolBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
			BlockEntityType<T> type) {
		// A ticker is produced only through m_152132_ against the GIANT_SUMMER_PARASOL entity
		// type. When level.f_46443_ is true the lambda calls clientTick, otherwise serverTick.
		return m_152132_(type, ModBlockEntities.GIANT_SUMMER_PARASOL.get(),
				level.f_46443_
						? (lvl, pos, st, be) -> GiantSummerParasolBlockEntity.clientTick(lvl, pos, st,
								be)
						: (lvl, pos, st, be) -> GiantSummerParasolBlockEntity.serverTick(lvl, pos, st,
								be));
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The facing is taken from the placement context through m_8125_ and m_122424_.
		Direction facing = context.m_8125_().m_122424_();
		// Null is returned instead of a state when another parasol already claims any of this
		// anchor's canopy cells.
		return canReserveCanopySpace(context.m_43725_(), context.m_8083_(), facing)
				? m_49966_().m_61124_(FACING, facing)
				: null;
	}

	/**
	 * Clears remote bindings to this anchor and removes the collision proxies
	 * it owns when the parasol is replaced by a different block.
	 */
	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// Cleanup runs only when the block itself changes, not on a state change within the same
		// block, and only on a server level. Bindings are removed before the proxies are released.
		if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel serverLevel) {
			ParasolRemoteItem.removeBindingsFromOnlinePlayers(serverLevel, pos);
			removeCanopyCollision(level, pos);
		}
		// Super is called last, after the proxies have been cleared while this anchor's state was
		// still passed in.
		super.m_6810_(state, level, pos, newState, movedByPiston);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rotation) {
		return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirror) {
		// The mirror is turned into a rotation of FACING and applied through m_60717_.
		return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING);
	}

	/**
	 * Any facing other than EAST, SOUTH or WEST falls back to the north shape.
	 */
	private static VoxelShape supportShape(BlockState state) {
		return switch (state.m_61143_(FACING)) {
			case EAST -> SUPPORT_EAST;
			case SOUTH -> SUPPORT_SOUTH;
			case WEST -> SUPPORT_WEST;
			default -> SUPPORT_NORTH;
		};
	}

	private static VoxelShape outlineShape(BlockState state) {
		return switch (state.m_61143_(FACING)) {
			case EAST -> OUTLINE_EAST;
			case SOUTH -> OUTLINE_SOUTH;
			case WEST -> OUTLINE_WEST;
			default -> OUTLINE_NORTH;
		};
	}

	/**
	 * Takes a box in model pixels and scales it by SCALE about the horizontal centre 8 and upward
	 * from y = 0. For example, minX 6.5 becomes 8 + (6.5 - 8) * 3.692, about 2.46, and maxY 1
	 * becomes about 3.69.
	 */
	private static VoxelShape scaledBox(double minX, double minY, double minZ,
			double maxX, double maxY, double maxZ) {
		return Block.m_49796_(
				8.0 + (minX - 8.0) * SCALE,
				minY * SCALE,
				8.0 + (minZ - 8.0) * SCALE,
				8.0 + (maxX - 8.0) * SCALE,
				maxY * SCALE,
				8.0 + (maxZ - 8.0) * SCALE);
	}

	private static VoxelShape buildNorthSupportShape() {
		// The base plate is 3 by 3 pixels and 1 pixel tall, moved by -POLE_SHIFT in x to sit under
		// the foot of the tilted pole.
		VoxelShape shape = scaledBox(6.5 - POLE_SHIFT, 0.0, 6.5, 9.5 - POLE_SHIFT, 1.0, 9.5);
		int segments = 8;
		for (int i = 0; i < segments; i++) {
			double t0 = i / (double) segments;
			double t1 = (i + 1) / (double) segments;
			// The pole is 8 stacked boxes from y 1 to 17. minX uses the lower fraction and maxX
			// the upper one, so each box spans its segment's sideways drift. For i = 0, minX is
			// 7.25 - 2.78 = 4.47 and maxX is 8.75 - 2.78 * 0.875, about 6.32, over y 1 to 3. At
			// the top the pole is centred at x 7.25 to 8.75.
			double minX = 7.25 + POLE_SHIFT * (t0 - 1.0);
			double maxX = 8.75 + POLE_SHIFT * (t1 - 1.0);
			double minY = 1.0 + 16.0 * t0;
			double maxY = 1.0 + 16.0 * t1;
			shape = Shapes.m_83110_(shape, scaledBox(minX, minY, 7.25, maxX, maxY, 8.75));
		}
		return shape;
	}

	private static VoxelShape northCanopyShape() {
		// A one-element array holds the running shape, because the lambda can only reassign an
		// array slot and not a local variable.
		VoxelShape[] shape = new VoxelShape[] { Shapes.m_83040_() };
		SummerParasolGeometry.forEachCanopyColumn((x, minY, z, maxY) ->
				shape[0] = Shapes.m_83110_(shape[0], scaledBox(x, minY, z, x + 1.0, maxY, z + 1.0)));
		return shape[0];
	}

	/**
	 * Looks up the current animation step from the anchor's block entity, using 0 when there is
	 * none, then delegates.
	 */
	public static void ensureCanopyCollision(Level level, BlockPos anchor, Direction facing) {
		int animationStep = level.m_7702_(anchor) instanceof GiantSummerParasolBlockEntity entity
				? entity.animationStep()
				: 0;
		ensureCanopyCollision(level, anchor, facing, animationStep);
	}

	public static void ensureCanopyCollision(Level level, BlockPos anchor, Direction facing, int animationStep) {
		BlockState state = level.m_8055_(anchor);
		// Only prototype anchors own proxies, so for any other block this does nothing.
		if (isPrototype(state)) {
			// Install or refresh the proxies for the current animation step.
			installPrototypeCollisionProxies(level, anchor, state.m_61143_(FACING), animationStep);
		}
	}

	private static void installPrototypeCollisionProxies(Level level, BlockPos anchor,
			Direction facing, int animationStep) {
		// Collects every cell this layout claims, in layout order, so stale proxies can be told
		// apart from current ones afterward.
		Set<BlockPos> proxyPositions = new LinkedHashSet<>();
		for (BlockPos relative : GiantParasolCollisionLayouts.positions(facing)) {
			BlockPos proxyPos = anchor.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
			proxyPositions.add(proxyPos);
			boolean created = false;
			// A proxy is placed only where the cell is air. A solid block in a canopy cell is left
			// untouched and gets no proxy.
			if (level.m_8055_(proxyPos).m_60795_()) {
				created = level.m_7731_(proxyPos, ModBlocks.GIANT_PARASOL_COLLISION.get().m_49966_(),
						PROXY_UPDATE_FLAGS);
			}
			// Both new and existing proxies are configured. The last argument is true when the
			// proxy was already there rather than just placed.
			if (level.m_7702_(proxyPos) instanceof GiantParasolCollisionBlockEntity proxy) {
				proxy.configurePrototype(anchor, facing, animationStep,
						!created);
			}
		}
		// Runs after all cells are handled, so proxies of this anchor that are no longer in the
		// layout, for example after a facing change, are released.
		removeStaleCollisionProxies(level, anchor, proxyPositions);
	}

	public static void prewarmPrototypeCollisionShapes() {
		GiantParasolCollisionLayouts.prewarm();
	}

	/**
	 * These static queries pass straight through to GiantParasolCollisionLayouts, keyed by facing,
	 * cell offset and animation step.
	 */
	public static VoxelShape prototypeCollisionShape(Direction facing, BlockPos relativePos, int animationStep) {
		return GiantParasolCollisionLayouts.shape(facing, relativePos, animationStep);
	}

	public static List<AABB> prototypeCollisionBoxes(Direction facing, BlockPos relativePos, int animationStep) {
		return GiantParasolCollisionLayouts.boxes(facing, relativePos, animationStep);
	}

	public static boolean prototypeCastsShadow(Direction facing, BlockPos relativePos, int animationStep) {
		return GiantParasolCollisionLayouts.castsShadow(facing, relativePos, animationStep);
	}

	/**
	 * Decide whether this prototype may reserve its canopy cells.
	 *
	 * <p>Returns false if a loaded proxy in the canopy is owned by another
	 * parasol, or if any canopy cell overlaps the canopy cells of another
	 * nearby prototype.
	 */
	public static boolean canReserveCanopySpace(Level level, BlockPos anchor, Direction facing) {
		// Only loaded cells are inspected, so a proxy in an unloaded cell cannot block the
		// reservation.
		for (BlockPos relative : GiantParasolCollisionLayouts.positions(facing)) {
			BlockPos proxyPos = anchor.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
			if (level.m_46805_(proxyPos)
					&& level.m_7702_(proxyPos) instanceof GiantParasolCollisionBlockEntity proxy
					&& proxy.hasOtherOwner(anchor)) {
				return false;
			}
		}
		// Unlike the yield check, this counts overlaps with every nearby prototype, whatever its
		// priority.
		return !hasReservedCanopyOverlap(level, anchor, facing, false);
	}

	/**
	 * Opening uses exactly the same rule as placement, so closing is never blocked by it.
	 */
	public static boolean canOpenPrototype(Level level, BlockPos anchor, Direction facing) {
		return canReserveCanopySpace(level, anchor, facing);
	}

	/**
	 * Decide whether this anchor must yield its overlapping reservations.
	 *
	 * <p>Returns true if a loaded proxy in the canopy has a lower-priority owner,
	 * or if the canopy overlaps a nearby prototype whose packed {@link BlockPos}
	 * value is lower than this anchor's.
	 */
	public static boolean mustYieldOverlapReservation(Level level, BlockPos anchor, Direction facing) {
		for (BlockPos relative : GiantParasolCollisionLayouts.positions(facing)) {
			BlockPos proxyPos = anchor.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
			if (level.m_46805_(proxyPos)
					&& level.m_7702_(proxyPos) instanceof GiantParasolCollisionBlockEntity proxy
					&& proxy.hasLowerPriorityOwner(anchor)) {
				return true;
			}
		}
		return hasReservedCanopyOverlap(level, anchor, facing, true);
	}

	/**
	 * Returns true if any canopy cell of a nearby loaded prototype coincides with one of this
	 * anchor's cells. With onlyLowerPriority set, only prototypes whose packed position is lower
	 * than this anchor's count.
	 */
	private static boolean hasReservedCanopyOverlap(Level level, BlockPos anchor, Direction facing,
			boolean onlyLowerPriority) {
		// Cells are stored as packed longs, so the other prototypes' cells can be tested by value.
		Set<Long> reservedCells = new HashSet<>();
		for (BlockPos relative : GiantParasolCollisionLayouts.positions(facing)) {
			reservedCells.add(anchor.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_())
					.m_121878_());
		}

		// The search covers a 17 x 13 x 17 box of 3,757 positions around the anchor. Any prototype
		// anchored outside it is never compared.
		for (BlockPos candidate : BlockPos.m_121940_(anchor.m_7918_(-8, -6, -8), anchor.m_7918_(8, 6, 8))) {
			BlockPos otherAnchor = candidate.m_7949_();
			// Unloaded cells are skipped and never read.
			if (otherAnchor.equals(anchor) || !level.m_46805_(otherAnchor)) {
				continue;
			}
			BlockState otherState = level.m_8055_(otherAnchor);
			// A candidate must be both a prototype block and hold the parasol block entity.
			if (!isPrototype(otherState)
					|| !(level.m_7702_(otherAnchor) instanceof GiantSummerParasolBlockEntity)) {
				continue;
			}
			// Ties cannot happen between distinct anchors. A higher packed value always loses, so
			// of two overlapping anchors only the one with the larger value yields.
			if (onlyLowerPriority && otherAnchor.m_121878_() >= anchor.m_121878_()) {
				continue;
			}
			Direction otherFacing = otherState.m_61143_(FACING);
			for (BlockPos relative : GiantParasolCollisionLayouts.positions(otherFacing)) {
				long pos = otherAnchor.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_())
						.m_121878_();
				if (reservedCells.contains(pos)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Updates every canopy cell for the given animation step.
	 */
	public static void updatePrototypeCollisionState(Level level, BlockPos anchor,
			Direction facing, int animationStep) {
		updatePrototypeCollisionState(level, anchor, facing,
				clampAnimationStep(animationStep), GiantParasolCollisionLayouts.positions(facing));
	}

	/**
	 * Applies a transition between two animation steps. Adjacent steps only
	 * update the cells that change between them; larger jumps update every cell.
	 */
	public static void updatePrototypeCollisionState(Level level, BlockPos anchor,
			Direction facing, int previousStep, int animationStep) {
		updatePrototypeCollisionState(level, anchor, facing, previousStep, animationStep, true, true);
	}

	public static void updatePrototypeCollisionState(Level level, BlockPos anchor,
			Direction facing, int previousStep, int animationStep,
			boolean updateCollision, boolean updateShadow) {
		// With both updates disabled there is nothing to do.
		if (!updateCollision && !updateShadow) {
			return;
		}

		int safePreviousStep = clampAnimationStep(previousStep);
		int safeAnimationStep = clampAnimationStep(animationStep);
		// Steps are compared after clamping, so for example 16 to 20 clamps to 16 to 16 and does
		// nothing.
		if (safePreviousStep == safeAnimationStep) {
			return;
		}
		// A one-step move in either direction uses the changed-cell set of the higher step: both 5
		// to 6 and 6 to 5 use step 6. A jump such as 3 to 7 refreshes every cell.
		Iterable<BlockPos> changedCells = Math.abs(safeAnimationStep - safePreviousStep) == 1
				? GiantParasolCollisionLayouts.changedCells(facing, Math.max(safePreviousStep, safeAnimationStep))
				: GiantParasolCollisionLayouts.positions(facing);
		updatePrototypeCollisionState(level, anchor, facing, safeAnimationStep, changedCells,
				updateCollision, updateShadow);
	}

	private static void updatePrototypeCollisionState(Level level, BlockPos anchor,
			Direction facing, int animationStep, Iterable<BlockPos> relativePositions) {
		updatePrototypeCollisionState(level, anchor, facing, animationStep, relativePositions, true, true);
	}

	/**
	 * Applies the target step to each listed cell that currently holds a proxy. Cells without a
	 * proxy are skipped silently.
	 */
	private static void updatePrototypeCollisionState(Level level, BlockPos anchor,
			Direction facing, int animationStep, Iterable<BlockPos> relativePositions,
			boolean updateCollision, boolean updateShadow) {
		// On a non-server level lightingChecks stays null, so shadow changes are applied to the
		// proxies but no light checks are queued.
		ServerLevel serverLevel = level instanceof ServerLevel server ? server : null;
		List<BlockPos> lightingChecks = serverLevel == null ? null : new ArrayList<>();

		for (BlockPos relative : relativePositions) {
			BlockPos proxyPos = anchor.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
			if (level.m_7702_(proxyPos) instanceof GiantParasolCollisionBlockEntity proxy) {
				GiantParasolCollisionBlockEntity.UpdateResult result = proxy.updateOwnerState(
						anchor, facing, animationStep, updateCollision, updateShadow);
				if (result.shadowChanged() && lightingChecks != null) {
					lightingChecks.add(proxyPos);
				}
			}
		}

		// All light checks from one pass are queued together, and only when at least one shadow
		// changed.
		if (serverLevel != null && !lightingChecks.isEmpty()) {
			GiantParasolLightingQueue.enqueue(serverLevel, lightingChecks);
		}
	}

	/**
	 * Clamps any step into 0 to 16. Negative values become 0 and values above 16 become 16.
	 */
	private static int clampAnimationStep(int animationStep) {
		return Math.max(0, Math.min(16, animationStep));
	}

	/**
	 * Exactly six colour variants count as prototypes. Any other state of this class uses the
	 * static outline and support shapes.
	 */
	public static boolean isPrototype(BlockState state) {
		return state.m_60713_(ModBlocks.GIANT_SUMMER_PARASOL_RED.get())
				|| state.m_60713_(ModBlocks.GIANT_SUMMER_PARASOL_YELLOW.get())
				|| state.m_60713_(ModBlocks.GIANT_SUMMER_PARASOL_LIGHT_BLUE.get())
				|| state.m_60713_(ModBlocks.GIANT_SUMMER_PARASOL_CYAN.get())
				|| state.m_60713_(ModBlocks.GIANT_SUMMER_PARASOL_ORANGE.get())
				|| state.m_60713_(ModBlocks.GIANT_SUMMER_PARASOL_PINK.get());
	}

	private static VoxelShape prototypeShape(BlockGetter level, BlockPos pos, BlockState state) {
		// The prototype anchor uses one small fixed shape regardless of facing.
		return PROTOTYPE_ANCHOR_SHAPE;
	}

	/**
	 * Three stacked boxes in block units: a base 0.44 wide and 0.08 tall, a 0.30-wide collar up to
	 * 0.16, and a thin post from 0.14 to the top of the block.
	 */
	private static VoxelShape buildPrototypeAnchorShape() {
		return Shapes.m_83124_(
				Shapes.m_83048_(0.28, 0.0, 0.28, 0.72, 0.08, 0.72),
				Shapes.m_83048_(0.35, 0.08, 0.35, 0.65, 0.16, 0.65),
				Shapes.m_83048_(0.445, 0.14, 0.445, 0.555, 1.0, 0.555)).m_83296_();
	}

	public static InteractionResult handlePrototypeInteraction(Level level, BlockPos anchor,
			Player player, BlockHitResult hit) {
		if (!(level.m_7702_(anchor) instanceof GiantSummerParasolBlockEntity entity)
				|| !isPrototype(level.m_8055_(anchor))) {
			return InteractionResult.PASS;
		}
		// The client only reports success. The toggle, its checks and the sound all happen on the
		// server.
		if (level.f_46443_) {
			return InteractionResult.SUCCESS;
		}
		// The direction is taken from the entity's target state, so a second click during an
		// animation reverses it.
		boolean opening = !entity.isTargetOpen();
		// Only opening is checked. When the canopy space is taken the player gets the blocked
		// message and nothing toggles.
		if (opening && !canOpenPrototype(level, anchor, level.m_8055_(anchor).m_61143_(FACING))) {
			player.m_5661_(Component.m_237115_("message.petrabbit.parasol.blocked"), true);
			return InteractionResult.CONSUME;
		}
		// If toggleOpen reports no change, the click is still consumed but no sound plays.
		if (!entity.toggleOpen()) {
			return InteractionResult.CONSUME;
		}
		// The same two-sound scheme serves both directions: volume 0.55, with pitch 1.15 when
		// opening and 0.95 when closing.
		level.m_5594_(null, anchor, opening ? SoundEvents.f_12012_ : SoundEvents.f_12011_,
				SoundSource.BLOCKS, 0.55F, opening ? 1.15F : 0.95F);
		return InteractionResult.CONSUME;
	}

	/**
	 * Resolves the parasol behind a click. This is the clicked block itself if it is a prototype,
	 * else the owner a collision proxy reports for the hit point, as long as that owner is still a
	 * prototype. Otherwise it returns null.
	 */
	public static @Nullable BlockPos findPrototypeAnchor(Level level, BlockPos clickedPos, Vec3 hitLocation) {
		if (isPrototype(level.m_8055_(clickedPos))) {
			return clickedPos;
		}
		if (level.m_7702_(clickedPos) instanceof GiantParasolCollisionBlockEntity collision) {
			BlockPos owner = collision.findOwner(hitLocation);
			if (owner != null && isPrototype(level.m_8055_(owner))) {
				return owner;
			}
		}
		return null;
	}

	/**
	 * Converts a box in canopy pixels, centred on 8, into world coordinates for the given facing.
	 * The box is rotated first, then centred on the anchor's block middle horizontally and offset
	 * from the anchor's floor vertically, with each pixel scaled by unit. For example, anchor x
	 * 10, rotated minX 4 and unit 0.25 give 10 + 0.5 - 1 = 9.5.
	 */
	private static double[] worldCanopyBox(BlockPos anchor, Direction facing,
			double minX, double minY, double minZ, double maxX, double maxY, double maxZ, double unit) {
		double rotatedMinX;
		double rotatedMaxX;
		double rotatedMinZ;
		double rotatedMaxZ;
		switch (facing) {
			case EAST -> {
				rotatedMinX = 16.0 - maxZ;
				rotatedMaxX = 16.0 - minZ;
				rotatedMinZ = minX;
				rotatedMaxZ = maxX;
			}
			case SOUTH -> {
				rotatedMinX = 16.0 - maxX;
				rotatedMaxX = 16.0 - minX;
				rotatedMinZ = 16.0 - maxZ;
				rotatedMaxZ = 16.0 - minZ;
			}
			case WEST -> {
				rotatedMinX = minZ;
				rotatedMaxX = maxZ;
				rotatedMinZ = 16.0 - maxX;
				rotatedMaxZ = 16.0 - minX;
			}
			default -> {
				rotatedMinX = minX;
				rotatedMaxX = maxX;
				rotatedMinZ = minZ;
				rotatedMaxZ = maxZ;
			}
		}
		return new double[] {
				anchor.m_123341_() + 0.5 + (rotatedMinX - 8.0) * unit,
				anchor.m_123342_() + minY * unit,
				anchor.m_123343_() + 0.5 + (rotatedMinZ - 8.0) * unit,
				anchor.m_123341_() + 0.5 + (rotatedMaxX - 8.0) * unit,
				anchor.m_123342_() + maxY * unit,
				anchor.m_123343_() + 0.5 + (rotatedMaxZ - 8.0) * unit
		};
	}

	/**
	 * Passing an empty retained set releases every proxy this anchor owns within the scan box.
	 */
	private static void removeCanopyCollision(Level level, BlockPos anchor) {
		removeStaleCollisionProxies(level, anchor, Set.of());
	}

	private static void removeStaleCollisionProxies(Level level, BlockPos anchor,
			Set<BlockPos> retainedPositions) {
		List<BlockPos> lightingChecks = new ArrayList<>();
		// The scan covers x and z from -4 to 4 and y from 0 to 6 relative to the anchor, 567
		// cells.
		for (BlockPos mutable : BlockPos.m_121940_(anchor.m_7918_(-4, 0, -4), anchor.m_7918_(4, 6, 4))) {
			BlockPos proxyPos = mutable.m_7949_();
			if (level.m_7702_(proxyPos) instanceof GiantParasolCollisionBlockEntity proxy
					&& proxy.belongsTo(anchor) && !retainedPositions.contains(proxyPos)) {
				// The proxy block is replaced with Blocks.f_50016_'s default state only when
				// removeOwner reports true. Otherwise the proxy stays in place after dropping this
				// owner.
				if (proxy.removeOwner(anchor)) {
					level.m_7731_(proxyPos, Blocks.f_50016_.m_49966_(),
							PROXY_UPDATE_FLAGS);
				}
				// A light check is queued for every released cell, whether or not the proxy block
				// was removed.
				lightingChecks.add(proxyPos);
			}
		}
		if (!lightingChecks.isEmpty() && level instanceof ServerLevel serverLevel) {
			GiantParasolLightingQueue.enqueue(serverLevel, lightingChecks);
		}
	}

	/**
	 * Each pass turns every box a quarter-turn about the block's vertical centre line, mapping x
	 * to 1 - z and z to x. For example, a box with x 0 to 0.25 and z 0 to 0.5 becomes x 0.5 to 1
	 * and z 0 to 0.25. One pass gives EAST from NORTH, matching the EAST case in worldCanopyBox.
	 */
	private static VoxelShape rotateShape(VoxelShape shape, int times) {
		VoxelShape result = shape;
		for (int i = 0; i < times; i++) {
			VoxelShape[] rotated = new VoxelShape[] { Shapes.m_83040_() };
			result.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) -> rotated[0] = Shapes.m_83110_(
					rotated[0],
					Shapes.m_83048_(1.0 - maxZ, minY, minX, 1.0 - minZ, maxY, maxX)));
			result = rotated[0];
		}
		return result;
	}
}
