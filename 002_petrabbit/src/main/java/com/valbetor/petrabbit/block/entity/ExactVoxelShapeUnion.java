/*
 * Merges axis-aligned boxes into one voxel shape whose grid lines are exactly the boxes' own
 * coordinates. ofBoxes drops repeated and enclosed boxes, marks every grid cell some box covers,
 * then reads merged boxes and edges back out of the cells in real coordinates.
 * ExactArrayVoxelShape keeps those lists and answers box listing, edge listing, moving and ray
 * tests from them rather than from the cells.
 */
package com.valbetor.petrabbit.block.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.DoubleStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.ArrayVoxelShape;
import net.minecraft.world.phys.shapes.BitSetDiscreteVoxelShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ExactVoxelShapeUnion {
    private ExactVoxelShapeUnion() {
    }

    static VoxelShape of(Collection<VoxelShape> sourceShapes) {
        // Shapes for which m_83281_ returns true are dropped before their boxes are pooled; if
        // none remain, the same constant as for no boxes is returned.
        List<VoxelShape> shapes = sourceShapes.stream()
                .filter(shape -> !shape.m_83281_())
                .toList();
        if (shapes.isEmpty()) {
            return Shapes.m_83040_();
        }

        return ofBoxes(shapes.stream()
                .flatMap(shape -> shape.m_83299_().stream())
                .toList());
    }

    // Builds a voxel shape on a grid made of the boxes' exact coordinates, so no precision is lost
    public static VoxelShape ofBoxes(Collection<AABB> sourceBoxes) {
        List<AABB> boxes = removeDuplicatesAndContainedBoxes(sourceBoxes);
        if (boxes.isEmpty()) {
            return Shapes.m_83040_();
        }
        // A single surviving box needs no grid and is turned into a shape directly.
        if (boxes.size() == 1) {
            return Shapes.m_83064_(boxes.get(0));
        }

        // Each axis gets one grid line per distinct box coordinate, so n lines give n − 1 cells.
        // For x ranges 0–0.5 and 0.25–1, xs is {0, 0.25, 0.5, 1}: three cells, the first box
        // filling cells 0–1 and the second cells 1–2.
        double[] xs = coordinates(boxes, Axis.X);
        double[] ys = coordinates(boxes, Axis.Y);
        double[] zs = coordinates(boxes, Axis.Z);
        BitSetDiscreteVoxelShape voxels = new BitSetDiscreteVoxelShape(xs.length - 1, ys.length - 1, zs.length - 1);

        for (AABB box : boxes) {
            // These lookups cannot miss, because every value searched here was put into the array
            // by coordinates().
            int minX = coordinateIndex(xs, box.f_82288_);
            int minY = coordinateIndex(ys, box.f_82289_);
            int minZ = coordinateIndex(zs, box.f_82290_);
            int maxX = coordinateIndex(xs, box.f_82291_);
            int maxY = coordinateIndex(ys, box.f_82292_);
            int maxZ = coordinateIndex(zs, box.f_82293_);

            for (int x = minX; x < maxX; x++) {
                for (int y = minY; y < maxY; y++) {
                    for (int z = minZ; z < maxZ; z++) {
                        voxels.m_142703_(x, y, z);
                    }
                }
            }
        }

        List<AABB> exactBoxes = new ArrayList<>();
        // The walks report cell indices; indexing xs, ys and zs maps them back to the exact source
        // values, so a boundary at 0.3 stays 0.3 instead of becoming a grid fraction.
        voxels.m_82832_((minX, minY, minZ, maxX, maxY, maxZ) -> exactBoxes.add(new AABB(
                xs[minX], ys[minY], zs[minZ], xs[maxX], ys[maxY], zs[maxZ])), true);
        List<Edge> edges = new ArrayList<>();
        voxels.m_82819_((minX, minY, minZ, maxX, maxY, maxZ) -> edges.add(new Edge(
                xs[minX], ys[minY], zs[minZ], xs[maxX], ys[maxY], zs[maxZ])), true);

        return new ExactArrayVoxelShape(voxels, xs, ys, zs, exactBoxes, edges);
    }

    private static List<AABB> removeDuplicatesAndContainedBoxes(Collection<AABB> sourceBoxes) {
        // Keys compare the raw bits of each coordinate, so only boxes with identical values merge;
        // the linked set keeps first-seen order.
        Set<BoxKey> unique = new LinkedHashSet<>();
        for (AABB box : sourceBoxes) {
            unique.add(BoxKey.of(box));
        }

        // Largest volume first means any box that could enclose a candidate is already retained
        // when that candidate is checked; equal volumes keep their set order.
        List<AABB> candidates = unique.stream()
                .map(BoxKey::box)
                .sorted(Comparator.comparingDouble(ExactVoxelShapeUnion::volume).reversed())
                .toList();

        List<AABB> retained = new ArrayList<>();
        for (AABB candidate : candidates) {
            boolean contained = false;
            for (AABB existing : retained) {
                // Only enclosure by one retained box drops a candidate: a box inside [0,1]³ is
                // dropped, while one covered by two neighbours together is kept and just fills
                // cells already set.
                if (contains(existing, candidate)) {
                    contained = true;
                    break;
                }
            }
            if (!contained) {
                retained.add(candidate);
            }
        }
        return List.copyOf(retained);
    }

    private static boolean contains(AABB outer, AABB inner) {
        return outer.f_82288_ <= inner.f_82288_
                && outer.f_82289_ <= inner.f_82289_
                && outer.f_82290_ <= inner.f_82290_
                && outer.f_82291_ >= inner.f_82291_
                && outer.f_82292_ >= inner.f_82292_
                && outer.f_82293_ >= inner.f_82293_;
    }

    private static double volume(AABB box) {
        return (box.f_82291_ - box.f_82288_) * (box.f_82292_ - box.f_82289_) * (box.f_82293_ - box.f_82290_);
    }

    private static double[] coordinates(List<AABB> boxes, Axis axis) {
        // Sorting is required by the binary search in coordinateIndex.
        return boxes.stream()
                .flatMapToDouble(box -> DoubleStream.of(axis.min(box), axis.max(box)))
                .distinct()
                .sorted()
                .toArray();
    }

    private static int coordinateIndex(double[] coordinates, double value) {
        int index = Arrays.binarySearch(coordinates, value);
        if (index < 0) {
            throw new IllegalStateException("Missing exact voxel coordinate " + value);
        }
        return index;
    }

    private enum Axis {
        X {
            @Override
            double min(AABB box) {
                return box.f_82288_;
            }

            @Override
            double max(AABB box) {
                return box.f_82291_;
            }
        },
        Y {
            @Override
            double min(AABB box) {
                return box.f_82289_;
            }

            @Override
            double max(AABB box) {
                return box.f_82292_;
            }
        },
        Z {
            @Override
            double min(AABB box) {
                return box.f_82290_;
            }

            @Override
            double max(AABB box) {
                return box.f_82293_;
            }
        };

        abstract double min(AABB box);

        abstract double max(AABB box);
    }

    private record BoxKey(long minX, long minY, long minZ, long maxX, long maxY, long maxZ) {
        private static BoxKey of(AABB box) {
            return new BoxKey(
                    Double.doubleToLongBits(box.f_82288_),
                    Double.doubleToLongBits(box.f_82289_),
                    Double.doubleToLongBits(box.f_82290_),
                    Double.doubleToLongBits(box.f_82291_),
                    Double.doubleToLongBits(box.f_82292_),
                    Double.doubleToLongBits(box.f_82293_));
        }

        private AABB box() {
            return new AABB(
                    Double.longBitsToDouble(minX),
                    Double.longBitsToDouble(minY),
                    Double.longBitsToDouble(minZ),
                    Double.longBitsToDouble(maxX),
                    Double.longBitsToDouble(maxY),
                    Double.longBitsToDouble(maxZ));
        }
    }

    /**
     * One line segment of the merged outline, stored by its two end points.
     */
    private record Edge(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        private Edge move(double x, double y, double z) {
            return new Edge(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
        }
    }

    private static final class ExactArrayVoxelShape extends ArrayVoxelShape {
        /**
         * Movement vectors whose m_82556_ value falls below this count as no ray at all.
         */
        private static final double EPSILON = 1.0E-7D;

        private final double[] xs;
        private final double[] ys;
        private final double[] zs;
        /**
         * Copies of the exact box and edge lists, kept beside the cell grid so listings report
         * source coordinates.
         */
        private final List<AABB> boxes;
        private final List<Edge> edges;

        private ExactArrayVoxelShape(BitSetDiscreteVoxelShape voxels, double[] xs, double[] ys, double[] zs,
                                     List<AABB> boxes, List<Edge> edges) {
            super(voxels, xs, ys, zs);
            this.xs = xs;
            this.ys = ys;
            this.zs = zs;
            this.boxes = List.copyOf(boxes);
            this.edges = List.copyOf(edges);
        }

        /**
         * A zero offset returns this instance; otherwise the coordinate arrays, boxes and edges
         * shift while the cell grid is reused, since moving does not change which cells are
         * filled.
         */
        @Override
        public VoxelShape m_83216_(double x, double y, double z) {
            if (x == 0.0D && y == 0.0D && z == 0.0D) {
                return this;
            }

            List<AABB> movedBoxes = boxes.stream().map(box -> box.m_82386_(x, y, z)).toList();
            List<Edge> movedEdges = edges.stream().map(edge -> edge.move(x, y, z)).toList();
            return new ExactArrayVoxelShape((BitSetDiscreteVoxelShape) this.f_83211_,
                    offset(this.xs, x), offset(this.ys, y), offset(this.zs, z), movedBoxes, movedEdges);
        }

        /**
         * Returns this shape as is, keeping the exact lists instead of a rebuilt shape.
         */
        @Override
        public VoxelShape m_83296_() {
            return this;
        }

        /**
         * A fresh mutable copy each call, so callers may change it without touching the stored
         * list.
         */
        @Override
        public List<AABB> m_83299_() {
            return new ArrayList<>(this.boxes);
        }

        @Override
        public void m_83286_(Shapes.DoubleLineConsumer consumer) {
            for (AABB box : this.boxes) {
                consumer.m_83161_(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_);
            }
        }

        public void m_83224_(Shapes.DoubleLineConsumer consumer) {
            for (Edge edge : this.edges) {
                consumer.m_83161_(edge.minX, edge.minY, edge.minZ, edge.maxX, edge.maxY, edge.maxZ);
            }
        }

        /**
         * Tests the ray against the exact boxes in block-local coordinates; a near-zero movement
         * returns null.
         */
        public BlockHitResult m_83220_(Vec3 start, Vec3 end, BlockPos pos) {
            Vec3 movement = end.m_82546_(start);
            if (movement.m_82556_() < EPSILON) {
                return null;
            }

            // A ray starting inside one of the boxes hits at its start point
            Vec3 insidePoint = start.m_82549_(movement.m_82490_(0.001D));
            double localX = insidePoint.f_82479_ - pos.m_123341_();
            double localY = insidePoint.f_82480_ - pos.m_123342_();
            double localZ = insidePoint.f_82481_ - pos.m_123343_();

            for (AABB box : this.boxes) {
                if (box.m_82393_(localX, localY, localZ)) {
                    return new BlockHitResult(insidePoint,
                            Direction.m_122366_(movement.f_82479_, movement.f_82480_, movement.f_82481_).m_122424_(),
                            pos, true);
                }
            }

            // Otherwise AABB.m_82342_ finds the hit among the stored boxes with the same start,
            // end and position.
            return AABB.m_82342_(this.boxes, start, end, pos);
        }

        private static double[] offset(double[] coordinates, double amount) {
            // Cloning leaves the source shape's arrays untouched, so the moved and original shapes
            // stay independent.
            double[] shifted = coordinates.clone();
            for (int i = 0; i < shifted.length; i++) {
                shifted[i] += amount;
            }
            return shifted;
        }
    }
}
