/*
 * Builds, at class load, per-facing lookup tables for the prototype parasol's collision across
 * animation steps 0 to 16. For each horizontal facing and step, it clips the geometry's collision
 * and canopy boxes into block-relative cells and merges each cell's boxes into one shape. It also
 * marks the topmost canopy cell of each column as shadow-casting and lists the cells whose shape
 * or shadow differs from the previous step. Public queries clamp the step to 0..16, send a null or
 * non-horizontal facing to north, and give empty results for positions outside the layout.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.ExactVoxelShapeUnion;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Precomputed collision data for the prototype parasol.
 *
 * <p>Computes each neighbouring cell's shape, boxes and canopy-shadow state once per facing and
 * animation step, so later queries are plain lookups.</p>
 */
public final class GiantParasolCollisionLayouts {

    /**
     * Filled once during static initialization, so the whole build runs on the first access to
     * this class.
     */
    private static final Map<Direction, CollisionLayout> BY_FACING = buildLayouts();

    private GiantParasolCollisionLayouts() {}

    /**
     * Calling any method forces the static initializer, so this moves the full build to a chosen
     * moment instead of the first real query.
     */
    public static void prewarm() {
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            layout(facing);
        }
    }

    public static Set<BlockPos> positions(Direction facing) {
        // Every relative cell that has collision at some step; the origin cell is excluded.
        return layout(facing).cells().keySet();
    }

    /** Cells whose shape or shadow state changes at the given animation step. */
    public static List<BlockPos> changedCells(Direction facing, int transitionStep) {
        // Step 0 is never recorded as a change, so it, and any negative step clamped to 0, returns
        // an empty list.
        return layout(facing).changedCellsByStep().get(clampStep(transitionStep));
    }

    public static VoxelShape shape(Direction facing, BlockPos relativePos, int animationStep) {
        CollisionCell cell = layout(facing).cells().get(relativePos);
        // Positions outside the layout, including the origin, get the empty shape.
        if (cell == null) return Shapes.m_83040_();
        return cell.shapes()[clampStep(animationStep)];
    }

    /** Normalized boxes of the cell at the supplied relative position. */
    public static List<AABB> boxes(Direction facing, BlockPos relativePos, int animationStep) {
        CollisionCell cell = layout(facing).cells().get(relativePos);
        if (cell == null) return List.of();
        return cell.boxesByStep().get(clampStep(animationStep));
    }

    public static boolean castsShadow(Direction facing, BlockPos relativePos, int animationStep) {
        CollisionCell cell = layout(facing).cells().get(relativePos);
        // Cells that appear only in canopy boxes and never in collision boxes have no entry, so
        // this returns false for them.
        return cell != null && cell.castsShadow()[clampStep(animationStep)];
    }

    private static CollisionLayout layout(Direction facing) {
        // A null facing, or one that fails the axis check, falls back to north, one of the four
        // keys built, so the lookup always finds a layout.
        Direction safeFacing = facing != null && facing.m_122434_().m_122479_()
                ? facing
                : Direction.NORTH;
        return BY_FACING.get(safeFacing);
    }

    private static Map<Direction, CollisionLayout> buildLayouts() {
        Map<Direction, CollisionLayout> layouts = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            List<Map<BlockPos, List<double[]>>> collisionByStep = new ArrayList<>();
            List<Set<BlockPos>> shadowByStep = new ArrayList<>();
            Set<BlockPos> relativePositions = new LinkedHashSet<>();
            // 17 poses, steps 0 through 16 inclusive; each pose's boxes are split into per-block
            // pieces keyed by relative position.
            for (int step = 0; step <= 16; step++) {
                GiantParasolPrototypeGeometry.Pose pose = new GiantParasolPrototypeGeometry.Pose(step, facing);
                Map<BlockPos, List<double[]>> collisionBoxes = new HashMap<>();
                Map<BlockPos, List<double[]>> canopyBoxes = new HashMap<>();
                GiantParasolPrototypeGeometry.forEachCollisionBox(pose, (minX, minY, minZ,
                                                                         maxX, maxY, maxZ)
                        -> addClippedBoxes(collisionBoxes,
                                new double[]{minX, minY, minZ, maxX, maxY, maxZ}));
                GiantParasolPrototypeGeometry.forEachCanopyCollisionBox(pose, (minX, minY, minZ,
                                                                               maxX, maxY, maxZ)
                        -> addClippedBoxes(canopyBoxes,
                                new double[]{minX, minY, minZ, maxX, maxY, maxZ}));
                collisionByStep.add(collisionBoxes);
                // For this step, only the highest canopy cell in each x/z column counts as casting
                // shadow.
                shadowByStep.add(topmostCanopyShadowCells(canopyBoxes.keySet()));
                // Positions are gathered across all steps, so a cell with collision at any step
                // gets an entry for every step, with an empty shape where it has none.
                relativePositions.addAll(collisionBoxes.keySet());
            }

            // The origin cell gets no layout entry.
            relativePositions.remove(BlockPos.f_121853_);
            Map<BlockPos, CollisionCell> cells = new HashMap<>();
            List<Set<BlockPos>> changedCellsByStep = new ArrayList<>();
            for (int step = 0; step <= 16; step++) changedCellsByStep.add(new LinkedHashSet<>());

            for (BlockPos relativePos : relativePositions) {
                VoxelShape[] shapes = new VoxelShape[17];
                List<List<AABB>> boxesByStep = new ArrayList<>(shapes.length);
                boolean[] castsShadow = new boolean[shapes.length];
                List<AABB> previousInputBoxes = null;
                for (int step = 0; step < shapes.length; step++) {
                    List<AABB> inputBoxes = normalizeBoxes(collisionByStep.get(step)
                            .getOrDefault(relativePos, List.of()));
                    // When the normalized inputs equal the previous step's, that step's shape and
                    // box list are reused and the cell is not counted as a shape change.
                    boolean sameInput = step > 0 && inputBoxes.equals(previousInputBoxes);
                    VoxelShape shape = sameInput
                            ? shapes[step - 1]
                            : buildCellShape(inputBoxes);
                    boolean shadow = shadowByStep.get(step).contains(relativePos);
                    if (step > 0) {
                        boolean shapeChanged = !sameInput;
                        // A cell is listed at a step when either its input boxes or its shadow
                        // flag differ from the step before.
                        if (shapeChanged || castsShadow[step - 1] != shadow) {
                            changedCellsByStep.get(step).add(relativePos.m_7949_());
                        }
                    }
                    shapes[step] = shape;
                    // The stored boxes come from the merged shape, so they can differ in number
                    // and extent from the input boxes.
                    boxesByStep.add(sameInput ? boxesByStep.get(step - 1) : List.copyOf(shape.m_83299_()));
                    castsShadow[step] = shadow;
                    previousInputBoxes = inputBoxes;
                }
                cells.put(relativePos.m_7949_(), new CollisionCell(shapes,
                        List.copyOf(boxesByStep), castsShadow));
            }

            List<List<BlockPos>> immutableChangedCellsByStep = new ArrayList<>();
            for (Set<BlockPos> changedCells : changedCellsByStep) {
                immutableChangedCellsByStep.add(List.copyOf(changedCells));
            }
            // Layouts are stored in immutable copies, so callers cannot add or remove cells or
            // change the listed changes.
            layouts.put(facing, new CollisionLayout(Map.copyOf(cells),
                    List.copyOf(immutableChangedCellsByStep)));
        }
        return Map.copyOf(layouts);
    }

    private static Set<BlockPos> topmostCanopyShadowCells(Set<BlockPos> canopyCells) {
        // Columns are keyed by packing x and z with y fixed at 0, so cells at different heights
        // share a key. For example, canopy cells at (1,3,2) and (1,5,2) leave only (1,5,2).
        Map<Long, BlockPos> topByColumn = new HashMap<>();
        for (BlockPos cell : canopyCells) {
            long column = BlockPos.m_121882_(cell.m_123341_(), 0, cell.m_123343_());
            BlockPos previous = topByColumn.get(column);
            if (previous == null || cell.m_123342_() > previous.m_123342_()) {
                topByColumn.put(column, cell.m_7949_());
            }
        }
        return Set.copyOf(topByColumn.values());
    }

    private static List<AABB> normalizeBoxes(List<double[]> boxes) {
        // Converts per-block pixel coordinates (0..16) to the unit space used by AABB and shapes.
        return boxes.stream()
                .map(box -> new AABB(box[0] / 16.0, box[1] / 16.0, box[2] / 16.0,
                        box[3] / 16.0, box[4] / 16.0, box[5] / 16.0))
                .toList();
    }

    private static VoxelShape buildCellShape(List<AABB> boxes) {
        if (boxes.isEmpty()) return Shapes.m_83040_();
        // Merge all boxes into a single exact shape for the cell.
        return ExactVoxelShapeUnion.ofBoxes(boxes);
    }

    /**
     * Splits a box given in block units into per-block pieces, each expressed in pixels 0..16
     * local to its block. For example, x from 0.5 to 1.25 covers blocks 0 and 1: block 0 gets
     * 8..16 and block 1 gets 0..4.
     */
    private static void addClippedBoxes(Map<BlockPos, List<double[]>> boxesByBlock,
                                        double[] worldBox) {
        int minBlockX = (int) Math.floor(worldBox[0]);
        int maxBlockX = (int) Math.ceil(worldBox[3]);
        int minBlockY = (int) Math.floor(worldBox[1]);
        int maxBlockY = (int) Math.ceil(worldBox[4]);
        int minBlockZ = (int) Math.floor(worldBox[2]);
        int maxBlockZ = (int) Math.ceil(worldBox[5]);

        // The exclusive bound with ceil means a box ending exactly on a boundary, such as maxX =
        // 2.0, adds no zero-width piece in block 2, and a zero-width box adds nothing at all.
        for (int x = minBlockX; x < maxBlockX; x++)
        for (int y = minBlockY; y < maxBlockY; y++)
        for (int z = minBlockZ; z < maxBlockZ; z++) {
            BlockPos blockPos = new BlockPos(x, y, z);
            double[] clipped = new double[]{
                    Math.max(0.0, (worldBox[0] - x) * 16.0),
                    Math.max(0.0, (worldBox[1] - y) * 16.0),
                    Math.max(0.0, (worldBox[2] - z) * 16.0),
                    Math.min(16.0, (worldBox[3] - x) * 16.0),
                    Math.min(16.0, (worldBox[4] - y) * 16.0),
                    Math.min(16.0, (worldBox[5] - z) * 16.0)
            };
            boxesByBlock.computeIfAbsent(blockPos, ignored -> new ArrayList<>()).add(clipped);
        }
    }

    private static int clampStep(int animationStep) {
        // Keeps the step within the 17 precomputed steps; for example, 20 becomes 16 and -3
        // becomes 0.
        return Math.max(0, Math.min(16, animationStep));
    }

    /**
     * Per facing: cells keyed by relative position, and for each step the list of cells that
     * changed at that step.
     */
    private record CollisionLayout(Map<BlockPos, CollisionCell> cells,
                                   List<List<BlockPos>> changedCellsByStep) {}

    /**
     * Per cell: three parallel per-step tables of length 17, holding the shape, its boxes, and the
     * shadow flag.
     */
    private record CollisionCell(VoxelShape[] shapes, List<List<AABB>> boxesByStep,
                                 boolean[] castsShadow) {}
}
