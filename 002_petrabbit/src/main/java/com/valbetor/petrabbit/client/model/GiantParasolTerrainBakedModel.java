/*
 * Merges the quads of three source models (canopy, base and pole) into one terrain model,
 * enlarging each by a fixed scale. The base and pole are also shifted along the facing, and the
 * pole is tilted ten degrees. m_213637_ builds the merged list for each cull side on first request
 * and caches it. buildQuads queries each source with a seed-0 random, and appendTransformed passes
 * every quad through transformQuad, whose positions come from transform. Every other query goes to
 * the canopy model.
 */
package com.valbetor.petrabbit.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

final class GiantParasolTerrainBakedModel implements BakedModel {
	private static final double TILT_RADIANS = Math.toRadians(10.0);
	/**
	 * Horizontal offset in sixteenths of a block of a point 16 units along a ten-degree tilt:
	 * sin(10°) × 16 ≈ 2.778.
	 */
	private static final double SOURCE_SHIFT = Math.sin(TILT_RADIANS) * 16.0;

	private final BakedModel canopyModel;
	private final BakedModel baseModel;
	private final BakedModel poleModel;
	private final Direction facing;
	/**
	 * The caches are keyed only by side, so the quads built for the first state passed are
	 * returned for every later state.
	 */
	private final Map<Direction, List<BakedQuad>> directionalCache = new EnumMap<>(Direction.class);
	private List<BakedQuad> unculledCache;

	GiantParasolTerrainBakedModel(BakedModel canopyModel, BakedModel baseModel, BakedModel poleModel, Direction facing) {
		this.canopyModel = canopyModel;
		this.baseModel = baseModel;
		this.poleModel = poleModel;
		this.facing = facing;
	}

	/**
	 * synchronized keeps concurrent callers from building the same side twice or seeing a
	 * half-filled EnumMap.
	 */
	@Override
	public synchronized List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
		if (side == null) {
			if (this.unculledCache == null) {
				this.unculledCache = buildQuads(state, null);
			}
			return this.unculledCache;
		}
		return this.directionalCache.computeIfAbsent(side, direction -> buildQuads(state, direction));
	}

	private List<BakedQuad> buildQuads(BlockState state, Direction side) {
		List<BakedQuad> result = new ArrayList<>();
		// A fresh seed-0 random for each source keeps any random choice inside a source model the
		// same every time, which the cache depends on.
		this.appendTransformed(result, this.canopyModel.m_213637_(state, side, RandomSource.m_216335_(0L)), Part.CANOPY);
		this.appendTransformed(result, this.baseModel.m_213637_(state, side, RandomSource.m_216335_(0L)), Part.BASE);
		this.appendTransformed(result, this.poleModel.m_213637_(state, side, RandomSource.m_216335_(0L)), Part.POLE);
		return List.copyOf(result);
	}

	private void appendTransformed(List<BakedQuad> destination, List<BakedQuad> source, Part part) {
		for (BakedQuad quad : source) {
			destination.add(this.transformQuad(quad, part));
		}
	}

	private BakedQuad transformQuad(BakedQuad quad, Part part) {
		// The copy leaves the source quad's array untouched. stride assumes four vertices per
		// array, with x, y and z as the first three ints of each vertex.
		int[] vertices = quad.m_111303_().clone();
		int stride = vertices.length / 4;
		for (int vertex = 0; vertex < 4; vertex++) {
			int offset = vertex * stride;
			double x = Float.intBitsToFloat(vertices[offset]);
			double y = Float.intBitsToFloat(vertices[offset + 1]);
			double z = Float.intBitsToFloat(vertices[offset + 2]);
			double[] transformed = transform(x, y, z, part);
			vertices[offset] = Float.floatToRawIntBits((float) transformed[0]);
			vertices[offset + 1] = Float.floatToRawIntBits((float) transformed[1]);
			vertices[offset + 2] = Float.floatToRawIntBits((float) transformed[2]);
		}
		return new BakedQuad(vertices, quad.m_111305_(), quad.m_111306_(), quad.m_173410_(),
			quad.m_111307_(), quad.hasAmbientOcclusion());
	}

	private double[] transform(double x, double y, double z, Part part) {
		// The canopy is scaled about the block centre in x and z and from y = 0; for example, x =
		// 0 maps to 0.5 − 0.5 × 3.692 ≈ −1.346.
		double scale = 3.6923076923076925;
		if (part == Part.CANOPY) {
			return new double[] {
				0.5 + (x - 0.5) * scale,
				y * scale,
				0.5 + (z - 0.5) * scale
			};
		}

		// Base and pole are scaled about the pivot (0.5, 0.0625, 0.5).
		double localX = (x - 0.5) * scale;
		double localY = (y - 0.0625) * scale;
		double localZ = (z - 0.5) * scale;
		double sin = Math.sin(TILT_RADIANS);
		double cos = Math.cos(TILT_RADIANS);
		// Example: sin(10°) × 3.692 ≈ 0.641 blocks. NORTH shifts −x, SOUTH +x, EAST −z, WEST +z,
		// and UP or DOWN do not shift.
		double supportShift = SOURCE_SHIFT * scale / 16.0;
		double supportDx = facing == Direction.NORTH ? -supportShift : facing == Direction.SOUTH ? supportShift : 0.0;
		double supportDz = facing == Direction.EAST ? -supportShift : facing == Direction.WEST ? supportShift : 0.0;
		// The base is only scaled and moved, so a source point at y = 0.0625 lands at scale/16,
		// about 0.231.
		if (part == Part.BASE) {
			return new double[] {
				0.5 + localX + supportDx,
				scale / 16.0 + localY,
				0.5 + localZ + supportDz
			};
		}
		double rotatedX = localX;
		double rotatedY = localY;
		double rotatedZ = localZ;
		// The pole turns ten degrees about the pivot. For NORTH, a point one unit above the pivot
		// moves to about (0.174, 0.985), leaning toward +x; SOUTH leans toward −x, EAST toward +z
		// and WEST toward −z.
		switch (facing) {
			case NORTH -> {
				rotatedX = cos * localX + sin * localY;
				rotatedY = -sin * localX + cos * localY;
			}
			case SOUTH -> {
				rotatedX = cos * localX - sin * localY;
				rotatedY = sin * localX + cos * localY;
			}
			case EAST -> {
				rotatedY = cos * localY - sin * localZ;
				rotatedZ = sin * localY + cos * localZ;
			}
			case WEST -> {
				rotatedY = cos * localY + sin * localZ;
				rotatedZ = -sin * localY + cos * localZ;
			}
			// UP and DOWN facings leave the pole upright.
			default -> {
			}
		}
		return new double[] {
			0.5 + rotatedX + supportDx,
			scale / 16.0 + rotatedY,
			0.5 + rotatedZ + supportDz
		};
	}

	@Override
	public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand) {
		// Display transforms, lighting flags, particle sprite, item transforms and overrides all
		// come from the canopy model.
		return this.canopyModel.applyTransform(displayContext, poseStack, leftHand);
	}

	@Override
	public boolean m_7541_() {
		return this.canopyModel.m_7541_();
	}

	@Override
	public boolean m_7539_() {
		return this.canopyModel.m_7539_();
	}

	@Override
	public boolean m_7547_() {
		return this.canopyModel.m_7547_();
	}

	@Override
	public boolean m_7521_() {
		return false;
	}

	@Override
	public TextureAtlasSprite m_6160_() {
		return this.canopyModel.m_6160_();
	}

	@Override
	public ItemTransforms m_7442_() {
		return this.canopyModel.m_7442_();
	}

	@Override
	public ItemOverrides m_7343_() {
		return this.canopyModel.m_7343_();
	}

	private enum Part {
		CANOPY,
		BASE,
		POLE
	}
}
