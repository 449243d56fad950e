/*
 * Builds the shape of a giant parasol block for any pose, both as render pieces and as collision
 * boxes. A Pose is the only input. progress eases its step, and outerRadius, edgeY and clothPoint
 * derive the canopy surface from that; ribs, braces and canopy collision boxes all sample that
 * surface. Points pass through rotateAndCenter to take the facing yaw and the block-centre shift,
 * except cuboids, which stay in model coordinates. Collision boxes go to a callback one at a time,
 * so no box list is kept.
 */
package com.valbetor.petrabbit.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class GiantParasolPrototypeGeometry {
    /**
     * progress divides the step by this, so step 0 gives 0 and step 16 gives 1.
     */
    public static final int ANIMATION_STEPS = 16;
    public static final int RENDER_SUBSTEPS_PER_STEP = 8;
    public static final double HUB_Y = 3.80D;
    public static final double RIB_LENGTH = 2.35D;
    /**
     * Length of the vector ribSurfaceOffset returns, which segments adds to both ends of each rib.
     */
    private static final double RIB_SURFACE_OFFSET = 0.036D;
    /**
     * Ribs sit 2π/8 apart, which is 45 degrees, and each panel is the wedge between two
     * neighbouring ribs.
     */
    public static final int PANEL_COUNT = 8;
    public static final int RADIAL_SECTIONS = 1;
    public static final int ANGULAR_SECTIONS = 3;
    /**
     * forEachCanopyCollisionBox cuts each panel into 8 rings by 4 sectors, so a non-zero step
     * gives 8×8×4 = 256 canopy boxes.
     */
    private static final int COLLISION_RADIAL_SECTIONS = 8;
    private static final int COLLISION_ANGULAR_SECTIONS = 4;

    private GiantParasolPrototypeGeometry() {
    }

    /**
     * Tags each Cuboid and Segment. The collision code builds a Cuboid with one but reads only its
     * corners.
     */
    public enum Material {
        FABRIC_PINK,
        FABRIC_CREAM,
        WOOD,
        DARK_WOOD,
        CONTROL_ACTIVE,
        CONTROL_INACTIVE,
        TRIM_PINK,
        TRIM_CREAM
    }

    public record Pose(double animationStep, Direction facing) {
        /**
         * The step is a double, so fractional steps pass through. A null facing, or one whose
         * m_122434_ result fails the check, becomes NORTH, so yawRadians never sees null.
         */
        public Pose {
            animationStep = Mth.m_14008_(animationStep, 0.0D, ANIMATION_STEPS);
            facing = facing != null && facing.m_122434_().m_122479_() ? facing : Direction.NORTH;
        }
    }

    public record Cuboid(Vec3 min, Vec3 max, boolean moving, Material material) {
    }

    public record Segment(Vec3 from, Vec3 to, double radius, Material material) {
    }

    @FunctionalInterface
    public interface CollisionBoxConsumer {
        void accept(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }

    public static double progress(Pose pose) {
        // Smootherstep easing of the animation step.
        double x = pose.animationStep() / ANIMATION_STEPS;
        // This is 6x⁵−15x⁴+10x³. Step 8 gives x = 0.5 and 0.125×4 = 0.5, step 4 gives about
        // 0.1035, and step 16 gives 1.
        return x * x * x * (x * (x * 6.0D - 15.0D) + 10.0D);
    }

    public static double yawRadians(Pose pose) {
        // Reads the facing's m_122435_ value as degrees. rotateAndCenter uses the result in
        // radians.
        return Math.toRadians(pose.facing().m_122435_());
    }

    public static double outerRadius(Pose pose) {
        double degrees = Mth.m_14139_(progress(pose), 8.0D, 77.0D);
        // edgeY and ribSurfaceOffset use the same angle expression. At 8 degrees the radius is
        // 0.10 + 2.25×0.139 ≈ 0.41, and at 77 degrees it is about 2.29.
        return 0.10D + 2.25D * Math.sin(Math.toRadians(degrees));
    }

    public static double edgeY(Pose pose) {
        double degrees = Mth.m_14139_(progress(pose), 8.0D, 77.0D);
        // With outerRadius this traces a 2.25-long arm that starts 0.10 out from the axis. At 8
        // degrees the edge is at 3.80 − 2.25×0.990 ≈ 1.57, and at 77 degrees it is about 3.29.
        return HUB_Y - 2.25D * Math.cos(Math.toRadians(degrees));
    }

    public static Vec3 clothPoint(Pose pose, double radial, double angle, double panelProgress) {
        double r = Mth.m_14139_(radial, 0.10D, outerRadius(pose));
        double y = Mth.m_14139_(radial, HUB_Y, edgeY(pose));
        // The sag between ribs is zero at panelProgress 0 and 1 and peaks at 0.5. It grows with
        // progress and with radial squared. At progress 1, radial 1 and panelProgress 0.5 it
        // lowers the point by 0.085.
        double scallop = progress(pose) * 0.085D * radial * radial
                * Math.sin(Math.PI * panelProgress);
        Vec3 local = new Vec3(Math.cos(angle) * r,
                y - scallop,
                Math.sin(angle) * r);
        return transformMoving(pose, local);
    }

    public static Vec3 ribPoint(Pose pose, int rib, double radial) {
        double angle = rib * Math.PI * 2.0D / PANEL_COUNT;
        // panelProgress 0 makes the scallop zero, so ribs lie exactly on the panel edges. For
        // example, rib 2 sits at π/2.
        return clothPoint(pose, radial, angle, 0.0D);
    }

    public static Vec3 hub(Pose pose) {
        return transformMoving(pose, new Vec3(0.0D, HUB_Y, 0.0D));
    }

    public static Vec3 collar(Pose pose) {
        // This is the same expression as collarY in cuboids, so the collar cuboid and the brace
        // origins move together. Change both.
        double collarY = Mth.m_14139_(progress(pose), 2.25D, 3.05D);
        return transformMoving(pose, new Vec3(0.0D, collarY, 0.0D));
    }

    public static Vec3 transformFixed(Pose pose, Vec3 local) {
        // Applies the same yaw and centring as transformMoving.
        return rotateAndCenter(local, yawRadians(pose));
    }

    public static Vec3 transformMoving(Pose pose, Vec3 local) {
        return rotateAndCenter(local, yawRadians(pose));
    }

    // Rotates around the Y axis and moves the origin to the block centre.
    private static Vec3 rotateAndCenter(Vec3 local, double yaw) {
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        // With yaw π/2, local (1, y, 0) maps to (0.5, y, 1.5).
        return new Vec3(0.5D + cos * local.f_82479_ - sin * local.f_82481_, local.f_82480_,
                0.5D + sin * local.f_82479_ + cos * local.f_82481_);
    }

    /**
     * Corners are centred on the origin and unrotated. forEachCollisionBox shows how to place one:
     * take its cuboidCorners and pass each through transformMoving. Only the collar cuboid depends
     * on the pose.
     */
    public static List<Cuboid> cuboids(Pose pose) {
        double collarY = Mth.m_14139_(progress(pose), 2.25D, 3.05D);
        List<Cuboid> parts = new ArrayList<>();
        parts.add(new Cuboid(new Vec3(-0.22D, 0.0D, -0.22D),
                new Vec3(0.22D, 0.08D, 0.22D), false, Material.DARK_WOOD));
        parts.add(new Cuboid(new Vec3(-0.15D, 0.08D, -0.15D),
                new Vec3(0.15D, 0.16D, 0.15D), false, Material.WOOD));
        parts.add(new Cuboid(new Vec3(-0.105D, collarY - 0.09D, -0.105D),
                new Vec3(0.105D, collarY + 0.09D, 0.105D), true, Material.DARK_WOOD));
        parts.add(new Cuboid(new Vec3(-0.12D, 3.7249999999999996D, -0.12D),
                new Vec3(0.12D, 3.875D, 0.12D), true, Material.DARK_WOOD));
        parts.add(new Cuboid(new Vec3(-0.075D, 3.875D, -0.075D),
                new Vec3(0.075D, 4.0D, 0.075D), true, Material.WOOD));
        // Control panel in model coordinates.
        parts.add(new Cuboid(new Vec3(-0.04D, 1.28D, -0.068D),
                new Vec3(0.04D, 1.38D, -0.032D), true, Material.DARK_WOOD));
        parts.add(new Cuboid(new Vec3(-0.03D, 1.295D, -0.082D),
                new Vec3(0.03D, 1.365D, -0.066D), true, Material.CONTROL_ACTIVE));
        // List.copyOf returns an unmodifiable list.
        return List.copyOf(parts);
    }

    public static List<Segment> segments(Pose pose) {
        List<Segment> parts = new ArrayList<>();
        // The shaft lies on the axis, so rotation leaves it in place and only the 0.5 centring
        // moves it.
        parts.add(new Segment(transformMoving(pose, new Vec3(0.0D, 0.14D, 0.0D)),
                transformMoving(pose, new Vec3(0.0D, 3.92D, 0.0D)), 0.045D, Material.WOOD));
        Vec3 collar = collar(pose);
        // Each rib adds one rib segment and one brace, giving 17 segments with the shaft. The
        // brace ends 0.58 along the rib and gets no surface offset.
        for (int rib = 0; rib < PANEL_COUNT; rib++) {
            Vec3 surfaceOffset = ribSurfaceOffset(pose, rib);
            // The same offset goes on both ends, so the rib shifts in parallel without tilting.
            Vec3 inner = hub(pose).m_82549_(surfaceOffset);
            Vec3 outer = ribPoint(pose, rib, 1.0D).m_82549_(surfaceOffset);
            Vec3 brace = ribPoint(pose, rib, 0.58D);
            parts.add(new Segment(inner, outer, 0.026D, Material.DARK_WOOD));
            parts.add(new Segment(collar, brace, 0.020D, Material.WOOD));
        }
        return List.copyOf(parts);
    }

    private static Vec3 ribSurfaceOffset(Pose pose, int rib) {
        double angle = rib * Math.PI * 2.0D / PANEL_COUNT;
        double outerAngle = Math.toRadians(Mth.m_14139_(progress(pose), 8.0D, 77.0D));
        // The offset splits RIB_SURFACE_OFFSET by the rib angle, so its length is 0.036 for every
        // pose, since cos² + sin² = 1.
        double radial = Math.cos(outerAngle) * RIB_SURFACE_OFFSET;
        double vertical = Math.sin(outerAngle) * RIB_SURFACE_OFFSET;
        Vec3 base = transformMoving(pose, Vec3.f_82478_);
        Vec3 transformed = transformMoving(pose, new Vec3(Math.cos(angle) * radial,
                vertical, Math.sin(angle) * radial));
        // rotateAndCenter adds the same 0.5 centring to every point, so subtracting base cancels
        // it. What remains is a rotated direction that can be added to world points.
        return transformed.m_82546_(base);
    }

    public static void forEachCollisionBox(Pose pose, CollisionBoxConsumer boxes) {
        // The base box is the base cuboid's ±0.22 footprint around the centre, 0.16 tall to cover
        // both base cuboids. It is not passed through the yaw.
        boxes.accept(0.28D, 0.0D, 0.28D, 0.72D, 0.16D, 0.72D);
        // The shaft box is 0.11 wide around the centre, wider than the 0.09 diameter of the shaft
        // segment.
        boxes.accept(0.445D, 0.14D, 0.445D, 0.555D, 3.92D, 0.555D);
        // This box covers both control panel cuboids from cuboids, with z running from −0.082 to
        // −0.032.
        Cuboid panel = new Cuboid(new Vec3(-0.04D, 1.28D, -0.082D),
                new Vec3(0.04D, 1.38D, -0.032D), true, Material.CONTROL_INACTIVE);
        Vec3[] panelCorners = cuboidCorners(panel.min(), panel.max());
        for (int index = 0; index < panelCorners.length; index++) {
            panelCorners[index] = transformMoving(pose, panelCorners[index]);
        }
        // With zero padding, the box is the axis-aligned hull of the eight rotated corners. It can
        // be larger than the panel when the yaw is not a right angle.
        emitBounds(panelCorners, 0.0D, boxes);
        forEachCanopyCollisionBox(pose, boxes);
    }

    public static void forEachCanopyCollisionBox(Pose pose, CollisionBoxConsumer boxes) {
        // Only a step of exactly 0 takes this single-box path, whose top is fixed at 3.84. Any
        // positive step, even a fractional one, builds all 256 sector boxes.
        if (pose.animationStep() == 0.0D) {
            double radius = outerRadius(pose) + 0.035D;
            boxes.accept(0.5D - radius, edgeY(pose) - 0.025D, 0.5D - radius,
                    0.5D + radius, 3.84D, 0.5D + radius);
            return;
        }
        double panelAngle = Math.PI * 2.0D / PANEL_COUNT;
        for (int panel = 0; panel < PANEL_COUNT; panel++) {
            double baseAngle = panel * panelAngle;
            for (int ring = 0; ring < COLLISION_RADIAL_SECTIONS; ring++) {
                double r0 = ring / (double) COLLISION_RADIAL_SECTIONS;
                double r1 = (ring + 1) / (double) COLLISION_RADIAL_SECTIONS;
                for (int sector = 0; sector < COLLISION_ANGULAR_SECTIONS; sector++) {
                    double s0 = sector / (double) COLLISION_ANGULAR_SECTIONS;
                    double s1 = (sector + 1) / (double) COLLISION_ANGULAR_SECTIONS;
                    // Each corner passes s0 or s1 as panelProgress, so its sag matches the cloth
                    // at that angle. Sector 1, for example, samples panelProgress 0.25 and 0.5.
                    Vec3[] corners = new Vec3[] {
                            clothPoint(pose, r0, baseAngle + panelAngle * s0, s0),
                            clothPoint(pose, r1, baseAngle + panelAngle * s0, s0),
                            clothPoint(pose, r1, baseAngle + panelAngle * s1, s1),
                            clothPoint(pose, r0, baseAngle + panelAngle * s1, s1)
                    };
                    emitBounds(corners, 0.025D, boxes);
                }
            }
        }
    }

    /**
     * The first four corners take their third field from min and the last four from max.
     */
    public static Vec3[] cuboidCorners(Vec3 min, Vec3 max) {
        return new Vec3[] {
                new Vec3(min.f_82479_, min.f_82480_, min.f_82481_), new Vec3(max.f_82479_, min.f_82480_, min.f_82481_),
                new Vec3(max.f_82479_, max.f_82480_, min.f_82481_), new Vec3(min.f_82479_, max.f_82480_, min.f_82481_),
                new Vec3(min.f_82479_, min.f_82480_, max.f_82481_), new Vec3(max.f_82479_, min.f_82480_, max.f_82481_),
                new Vec3(max.f_82479_, max.f_82480_, max.f_82481_), new Vec3(min.f_82479_, max.f_82480_, max.f_82481_)
        };
    }

    /**
     * points must not be empty: with none, the infinite starting values go straight to the
     * consumer. Padding grows every side by the same amount, 0.025 for canopy sectors.
     */
    private static void emitBounds(Vec3[] points, double padding, CollisionBoxConsumer boxes) {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (Vec3 point : points) {
            minX = Math.min(minX, point.f_82479_);
            minY = Math.min(minY, point.f_82480_);
            minZ = Math.min(minZ, point.f_82481_);
            maxX = Math.max(maxX, point.f_82479_);
            maxY = Math.max(maxY, point.f_82480_);
            maxZ = Math.max(maxZ, point.f_82481_);
        }
        boxes.accept(minX - padding, minY - padding, minZ - padding,
                maxX + padding, maxY + padding, maxZ + padding);
    }
}
