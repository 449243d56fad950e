/*
 * Builds and caches animated meshes for a large parasol, one mesh per eighth of an animation step
 * from 0 to 16, and serves them by step instead of through the normal block-quad queries. The
 * constructor resolves each sprite to a non-null value, then fills a MeshCache once by calling
 * build for every step. build asks GiantParasolPrototypeGeometry for a pose's cloth points,
 * segments and cuboids and turns them into quads through addCanopy, addSegment and addCuboid, all
 * of which end in addQuad. Item transforms, overrides and the preferred particle sprite come from
 * the wrapped fallback model.
 */
package com.valbetor.petrabbit.client.model;

import com.valbetor.petrabbit.block.GiantParasolPrototypeGeometry;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.IQuadTransformer;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dynamic mesh proxy for the giant-parasol prototype.
 *
 * <p>Geometry is pre-built per quantised animation step. {@link #getQuads}
 * returns empty; meshes are obtained through {@link #quadsForPose}.
 */
public final class GiantParasolPrototypeBakedModel implements BakedModel {
	public static final int TINT_PRIMARY_FABRIC   = 0;
	public static final int TINT_PRIMARY_TRIM     = 1;
	public static final int TINT_CONTROL_SCREEN   = 2;

	private static final double TRIM_INNER_RADIUS = 0.965;
	/**
	 * Sprite-local UVs in the 0–16 range for quad corners 0 to 3, running around the texture's
	 * four corners in order.
	 */
	private static final float[] FULL_U = {0.0F, 16.0F, 16.0F, 0.0F};
	private static final float[] FULL_V = {0.0F, 0.0F, 16.0F, 16.0F};
	/**
	 * Same corners as FULL_U and FULL_V with u and v swapped, so segment side faces take the
	 * texture mirrored across its diagonal.
	 */
	private static final float[] SEGMENT_SIDE_U = {0.0F, 0.0F, 16.0F, 16.0F};
	private static final float[] SEGMENT_SIDE_V = {0.0F, 16.0F, 16.0F, 0.0F};
	/**
	 * Each row holds four indices into the eight corners from cuboidCorners, one row per box face,
	 * in the winding order from which addQuad derives that face's normal.
	 */
	private static final int[][] BOX_FACES = {
		{0, 3, 2, 1}, {4, 5, 6, 7}, {0, 1, 5, 4},
		{3, 7, 6, 2}, {0, 4, 7, 3}, {1, 2, 6, 5}
	};

	private final BakedModel fallback;
	private final Direction facing;
	private final TextureAtlasSprite primary;
	private final TextureAtlasSprite cream;
	private final TextureAtlasSprite wood;
	private final TextureAtlasSprite darkWood;
	private final TextureAtlasSprite controlActive;
	private final TextureAtlasSprite controlInactive;
	private final TextureAtlasSprite trimPrimary;
	private final TextureAtlasSprite trimCream;
	private final TextureAtlasSprite fallbackSprite;
	private final MeshCache cache;

	/** Pose-quantised mesh cache that several model instances can share. */
	static final class MeshCache {
		/**
		 * One slot per render step, 129 slots for steps 0 through 128; a null slot means that step
		 * has not been built.
		 */
		private final java.util.List<BakedQuad>[] quads;

		@SuppressWarnings("unchecked")
		MeshCache() {
			quads = new java.util.List[129];
		}
	}

	GiantParasolPrototypeBakedModel(BakedModel fallback, Direction facing, TextureAtlasSprite primary,
		TextureAtlasSprite cream, TextureAtlasSprite wood, TextureAtlasSprite darkWood,
		TextureAtlasSprite controlActive, TextureAtlasSprite controlInactive,
		TextureAtlasSprite trimPrimary, TextureAtlasSprite trimCream,
		@Nullable TextureAtlasSprite missingSprite) {
		this(fallback, facing, primary, cream, wood, darkWood, controlActive, controlInactive,
			trimPrimary, trimCream, missingSprite, new MeshCache());
	}

	GiantParasolPrototypeBakedModel(BakedModel fallback, Direction facing, TextureAtlasSprite primary,
		TextureAtlasSprite cream, TextureAtlasSprite wood, TextureAtlasSprite darkWood,
		TextureAtlasSprite controlActive, TextureAtlasSprite controlInactive,
		TextureAtlasSprite trimPrimary, TextureAtlasSprite trimCream,
		@Nullable TextureAtlasSprite missingSprite, MeshCache cache) {
		this.fallback = fallback;
		this.facing = facing;
		this.cache = cache;

		// fallbackSprite must be assigned before the nonNullSprite calls below, because they read
		// it to stand in for null sprites.
		TextureAtlasSprite modelSprite = fallback.m_6160_();
		this.fallbackSprite = modelSprite != null ? modelSprite : missingSprite;
		this.primary = nonNullSprite(primary);
		this.cream = nonNullSprite(cream);
		this.wood = nonNullSprite(wood);
		this.darkWood = nonNullSprite(darkWood);
		this.controlActive = nonNullSprite(controlActive);
		this.controlInactive = nonNullSprite(controlInactive);
		this.trimPrimary = nonNullSprite(trimPrimary);
		this.trimCream = nonNullSprite(trimCream);

		// Build every cache slot once; instances sharing this cache skip rebuilding.
		if (cache.quads[0] == null) {
			// Steps 0 to 128 divided by 8 give poses 0.0, 0.125 and so on up to 16.0. The meshes
			// use this instance's facing, so every instance sharing the cache gets the geometry of
			// whichever facing filled it first.
			int renderSteps = 128;
			for (int step = 0; step <= renderSteps; step++) {
				GiantParasolPrototypeGeometry.Pose pose = new GiantParasolPrototypeGeometry.Pose(
					step / 8.0, facing);
				cache.quads[step] = build(pose);
			}
		}
	}

	/** Returns this model's mesh cache so other instances can share it. */
	MeshCache meshCache() { return cache; }

	@Override
	public @NotNull List<BakedQuad> getQuads(
		@Nullable BlockState state, @Nullable Direction side,
		@NotNull RandomSource random, @NotNull ModelData data, @Nullable RenderType renderType
	) {
		return List.of();
	}

	@Override
	public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
		return List.of();
	}

	/** Returns the cached mesh nearest to the given animation step. */
	public List<BakedQuad> quadsForPose(double animationStep) {
		// Example: step 2.3 gives round(18.4) = 18; step 16.1 gives 129, which the bounds 0 and
		// 128 passed to m_14045_ keep inside the array.
		int renderStep = Mth.m_14045_((int) Math.round(animationStep * 8.0), 0, cache.quads.length - 1);
		List<BakedQuad> quads = cache.quads[renderStep];
		return quads == null ? List.of() : quads;
	}

	private List<BakedQuad> build(GiantParasolPrototypeGeometry.Pose pose) {
		List<BakedQuad> quads = new ArrayList<>();
		addCanopy(quads, pose);

		for (GiantParasolPrototypeGeometry.Segment segment : GiantParasolPrototypeGeometry.segments(pose)) {
			addSegment(quads, segment.from(), segment.to(), segment.radius(), sprite(segment.material()), false);
		}
		for (GiantParasolPrototypeGeometry.Cuboid cuboid : GiantParasolPrototypeGeometry.cuboids(pose)) {
			addCuboid(quads, pose, cuboid, sprite(cuboid.material()));
		}
		// List.copyOf makes each cached mesh unmodifiable, so callers of quadsForPose cannot
		// change a shared slot.
		return List.copyOf(quads);
	}

	private void addCanopy(List<BakedQuad> quads, GiantParasolPrototypeGeometry.Pose pose) {
		// Eight panels of 45 degrees each go around the canopy.
		double panelAngle = (Math.PI * 2.0) / 8;
		for (int panel = 0; panel < 8; panel++) {
			// Even panels use the primary sprite with tint 0 and odd panels use cream with tint -1
			// (none), so the colours alternate around the canopy.
			boolean primaryPanel = (panel & 1) == 0;
			TextureAtlasSprite sprite = primaryPanel ? this.primary : this.cream;
			double baseAngle = panel * panelAngle;
			// This loop runs once with r0 = 0 and r1 = 1. fabricR1 stops the cloth at
			// TRIM_INNER_RADIUS, leaving the band from 0.965 to 1.0 for the trim quad.
			for (int radial = 0; radial < 1; radial++) {
				double r0 = radial / 1.0;
				double r1 = (radial + 1) / 1.0;
				double fabricR1 = radial == 0 ? TRIM_INNER_RADIUS : r1;
				// Each panel is cut into three angular cells, so cloth points are sampled at
				// thirds of the 45-degree arc and the surface can follow the curve from
				// clothPoint.
				for (int angular = 0; angular < 3; angular++) {
					double a0 = angular / 3.0;
					double a1 = (angular + 1) / 3.0;
					Vec3[] cell = {
						GiantParasolPrototypeGeometry.clothPoint(pose, r0, baseAngle + panelAngle * a0, a0),
						GiantParasolPrototypeGeometry.clothPoint(pose, fabricR1, baseAngle + panelAngle * a0, a0),
						GiantParasolPrototypeGeometry.clothPoint(pose, fabricR1, baseAngle + panelAngle * a1, a1),
						GiantParasolPrototypeGeometry.clothPoint(pose, r0, baseAngle + panelAngle * a1, a1)
					};
					// u follows the cell's place across the panel: 0, 5.33, 10.67 and 16 for the
					// three cells. v runs from 0 at the centre to 16 at the trim edge, because
					// fabricR1 / TRIM_INNER_RADIUS is exactly 1.
					float u0 = (float) (a0 * 16.0);
					float u1 = (float) (a1 * 16.0);
					float v0 = (float) (Math.min(r0, TRIM_INNER_RADIUS) / TRIM_INNER_RADIUS * 16.0);
					float v1 = (float) (fabricR1 / TRIM_INNER_RADIUS * 16.0);
					addDoubleSided(quads, cell, sprite, false, primaryPanel ? TINT_PRIMARY_FABRIC : -1,
						new float[] {u0, u0, u1, u1}, new float[] {v0, v1, v1, v0});

					if (radial == 0) {
						Vec3[] trim = {
							GiantParasolPrototypeGeometry.clothPoint(pose, TRIM_INNER_RADIUS,
								baseAngle + panelAngle * a0, a0),
							GiantParasolPrototypeGeometry.clothPoint(pose, 1.0, baseAngle + panelAngle * a0, a0),
							GiantParasolPrototypeGeometry.clothPoint(pose, 1.0, baseAngle + panelAngle * a1, a1),
							GiantParasolPrototypeGeometry.clothPoint(pose, TRIM_INNER_RADIUS,
								baseAngle + panelAngle * a1, a1)
						};
						// Each trim cell shows the whole trim texture. Only the primary-coloured
						// trim gets tint 1.
						addDoubleSided(quads, trim, primaryPanel ? this.trimPrimary : this.trimCream,
							false, primaryPanel ? TINT_PRIMARY_TRIM : -1, FULL_U, FULL_V);
					}
				}
			}
		}
	}

	private void addCuboid(List<BakedQuad> quads, GiantParasolPrototypeGeometry.Pose pose,
		GiantParasolPrototypeGeometry.Cuboid cuboid, TextureAtlasSprite sprite) {
		Vec3[] corners = GiantParasolPrototypeGeometry.cuboidCorners(cuboid.min(), cuboid.max());
		for (int i = 0; i < corners.length; i++) {
			// The moving flag decides which pose transform applies to the corners, so parts that
			// follow the animation and parts that stay still are built from the same box data.
			corners[i] = cuboid.moving()
				? GiantParasolPrototypeGeometry.transformMoving(pose, corners[i])
				: GiantParasolPrototypeGeometry.transformFixed(pose, corners[i]);
		}
		for (int[] face : BOX_FACES) {
			addQuad(quads, new Vec3[] {corners[face[0]], corners[face[1]], corners[face[2]], corners[face[3]]}, sprite, false,
				cuboid.material() == GiantParasolPrototypeGeometry.Material.CONTROL_ACTIVE ? TINT_CONTROL_SCREEN : -1,
				FULL_U, FULL_V);
		}
	}

	/**
	 * Builds a square prism of half-width radius from from to to: two perpendicular offsets u and
	 * v are derived from the axis, and four corners at each end are joined by two caps and four
	 * sides.
	 */
	private void addSegment(List<BakedQuad> quads, Vec3 from, Vec3 to, double radius, TextureAtlasSprite sprite, boolean emissive) {
		Vec3 axis = to.m_82546_(from);
		// Nearly coincident endpoints leave no usable axis, so the segment emits nothing.
		if (axis.m_82556_() < 1.0e-8) return;
		axis = axis.m_82541_();
		// The reference switches to the X unit vector once the axis's f_82480_ magnitude reaches
		// 0.9, so it never lies too close to the axis for the next line's product to be used.
		Vec3 reference = Math.abs(axis.f_82480_) < 0.9 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
		Vec3 u = axis.m_82537_(reference).m_82541_().m_82490_(radius);
		Vec3 v = axis.m_82537_(u).m_82541_().m_82490_(radius);
		// The four corners combine +u or -u with +v or -v, in the same order at both ends, so
		// index i of ringA lines up with index i of ringB.
		Vec3[] ringA = {
			from.m_82549_(u).m_82549_(v), from.m_82546_(u).m_82549_(v),
			from.m_82546_(u).m_82546_(v), from.m_82549_(u).m_82546_(v)
		};
		Vec3[] ringB = {
			to.m_82549_(u).m_82549_(v), to.m_82546_(u).m_82549_(v),
			to.m_82546_(u).m_82546_(v), to.m_82549_(u).m_82546_(v)
		};
		// The start cap uses ringA in reverse order, so it winds opposite to the end cap and the
		// two faces point away from each other.
		addQuad(quads, new Vec3[] {ringA[3], ringA[2], ringA[1], ringA[0]}, sprite, emissive);
		addQuad(quads, ringB, sprite, emissive);
		for (int i = 0; i < 4; i++) {
			// The & 3 wraps index 3 back to 0, closing the fourth side.
			int next = (i + 1) & 3;
			addQuad(quads, new Vec3[] {ringA[i], ringA[next], ringB[next], ringB[i]}, sprite, emissive, -1, SEGMENT_SIDE_U, SEGMENT_SIDE_V);
		}
	}

	private void addDoubleSided(List<BakedQuad> quads, Vec3[] vertices, TextureAtlasSprite sprite, boolean emissive) {
		addDoubleSided(quads, vertices, sprite, emissive, FULL_U, FULL_V);
	}

	private void addDoubleSided(List<BakedQuad> quads, Vec3[] vertices, TextureAtlasSprite sprite, boolean emissive, float[] u, float[] v) {
		addDoubleSided(quads, vertices, sprite, emissive, -1, u, v);
	}

	/**
	 * The second quad reverses both the vertices and the UVs, so the back face has the opposite
	 * winding and normal but the same texture placement.
	 */
	private void addDoubleSided(List<BakedQuad> quads, Vec3[] vertices, TextureAtlasSprite sprite, boolean emissive, int tintIndex, float[] u, float[] v) {
		addQuad(quads, vertices, sprite, emissive, tintIndex, u, v);
		addQuad(quads, new Vec3[] {vertices[3], vertices[2], vertices[1], vertices[0]}, sprite, emissive, tintIndex,
			new float[] {u[3], u[2], u[1], u[0]}, new float[] {v[3], v[2], v[1], v[0]});
	}

	private void addQuad(List<BakedQuad> quads, Vec3[] vertices, TextureAtlasSprite sprite, boolean emissive) {
		addQuad(quads, vertices, sprite, emissive, -1, FULL_U, FULL_V);
	}

	private void addQuad(List<BakedQuad> quads, Vec3[] vertices, TextureAtlasSprite sprite, boolean emissive, int tintIndex, float[] u, float[] v) {
		// The normal comes from the product of the edges from vertex 0 to vertices 1 and 2. A
		// near-zero result marks collinear or repeated points, and the quad is dropped.
		Vec3 normal = vertices[1].m_82546_(vertices[0]).m_82537_(vertices[2].m_82546_(vertices[0]));
		if (normal.m_82556_() < 1.0e-10) return;
		normal = normal.m_82541_();
		int[] data = new int[IQuadTransformer.STRIDE * 4];
		// Each normal component is scaled by 127, truncated and masked to one byte, filling the
		// low three bytes; for example, a normal of (0, 1, 0) packs to 0x007F00.
		int packedNormal = ((int) (normal.f_82479_ * 127.0) & 0xFF)
			| (((int) (normal.f_82480_ * 127.0) & 0xFF) << 8)
			| (((int) (normal.f_82481_ * 127.0) & 0xFF) << 16);
		for (int vertex = 0; vertex < 4; vertex++) {
			int offset = vertex * IQuadTransformer.STRIDE;
			data[offset + IQuadTransformer.POSITION] = Float.floatToRawIntBits((float) vertices[vertex].f_82479_);
			data[offset + IQuadTransformer.POSITION + 1] = Float.floatToRawIntBits((float) vertices[vertex].f_82480_);
			data[offset + IQuadTransformer.POSITION + 2] = Float.floatToRawIntBits((float) vertices[vertex].f_82481_);
			// A colour of -1 has every bit set, so the vertex colour leaves the texture unchanged.
			data[offset + IQuadTransformer.COLOR] = -1;
			// UVs in the 0–16 range go through the sprite's m_118367_ and m_118393_, so each quad
			// samples only its own sprite's area of the atlas.
			data[offset + IQuadTransformer.UV0] = Float.floatToRawIntBits(sprite.m_118367_(u[vertex]));
			data[offset + IQuadTransformer.UV0 + 1] = Float.floatToRawIntBits(sprite.m_118393_(v[vertex]));
			// Emissive quads carry a fixed nonzero lightmap value and others carry 0. Emissive
			// quads are also built with the final BakedQuad flag off.
			data[offset + IQuadTransformer.UV2] = emissive ? 0xF000F0 : 0;
			data[offset + IQuadTransformer.NORMAL] = packedNormal;
		}
		quads.add(new BakedQuad(data, tintIndex,
			Direction.m_122372_((float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_),
			sprite, true, !emissive));
	}

	private TextureAtlasSprite sprite(GiantParasolPrototypeGeometry.Material material) {
		return switch (material) {
			case FABRIC_PINK -> this.primary;
			case FABRIC_CREAM -> this.cream;
			case WOOD -> this.wood;
			case DARK_WOOD -> this.darkWood;
			case CONTROL_ACTIVE -> this.controlActive;
			case CONTROL_INACTIVE -> this.controlInactive;
			case TRIM_PINK -> this.trimPrimary;
			case TRIM_CREAM -> this.trimCream;
		};
	}

	/**
	 * Order of choice: the given sprite, then the fallback model's sprite or the missing sprite,
	 * and if all are null the constructor fails with IllegalStateException.
	 */
	private TextureAtlasSprite nonNullSprite(@Nullable TextureAtlasSprite sprite) {
		if (sprite != null) {
			return sprite;
		}
		if (this.fallbackSprite != null) {
			return this.fallbackSprite;
		}
		throw new IllegalStateException("Giant parasol prototype has no baked or missing texture sprite");
	}

	@Override
	public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand) {
		return fallback.applyTransform(displayContext, poseStack, leftHand);
	}

	@Override public boolean m_7541_() { return false; }
	@Override public boolean m_7539_() { return true; }
	@Override public boolean m_7547_() { return true; }
	@Override public boolean m_7521_() { return false; }
	/**
	 * The fallback model's particle sprite is preferred, with the primary fabric sprite used when
	 * it is null.
	 */
	@Override public TextureAtlasSprite m_6160_() {
		TextureAtlasSprite particle = fallback.m_6160_();
		return particle == null ? primary : particle;
	}
	@Override public ItemTransforms m_7442_() { return fallback.m_7442_(); }
	@Override public ItemOverrides m_7343_() { return fallback.m_7343_(); }
}
