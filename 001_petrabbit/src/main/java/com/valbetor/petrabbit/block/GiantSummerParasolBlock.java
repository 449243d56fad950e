/*
 * A large leaning parasol whose model, outline and pole collision are scaled-up boxes reaching far
 * outside its own cell. Its canopy collision is carried by proxy blocks that the server places in
 * air cells under the canopy bounds. Each proxy's block entity records owning parasol positions
 * and a box clipped to its cell. Placement creates proxies, and replacement or a facing change
 * removes or rebuilds them. A proxy revalidates through refreshCanopyCollision and is deleted only
 * when no loaded owner still covers it and no owner is pending in an unloaded chunk.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.GiantParasolCollisionBlockEntity;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;
import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.registry.ModBlocks;

import net.minecraft.class_1309;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public final class GiantSummerParasolBlock extends class_2237 {
    public static final class_2754<class_2350> FACING = class_2741.field_12481;
    /**
     * Pixel sizes are multiplied about the cell centre. For example, 13 pixels times SCALE is 48
     * pixels, exactly 3 blocks, which is where canopyBounds starts the canopy.
     */
    public static final double SCALE = 3.6923076923076925D;

    /**
     * Horizontal offset, in unscaled pixels, of the pole top and canopy centre for a 10-degree
     * lean over a 16-pixel rise. It must be declared above the shapes below, because static fields
     * initialise in textual order and would otherwise still read 0.
     */
    private static final double POLE_SHIFT = Math.sin(Math.toRadians(10.0D)) * 16.0D;
    private static final class_265 SUPPORT_NORTH = buildNorthSupportShape();
    private static final class_265 SUPPORT_EAST = rotateShape(SUPPORT_NORTH, 1);
    private static final class_265 SUPPORT_SOUTH = rotateShape(SUPPORT_NORTH, 2);
    private static final class_265 SUPPORT_WEST = rotateShape(SUPPORT_NORTH, 3);
    /**
     * The outline joins the canopy to the pole, but the collision shape returned below uses only
     * the support. Canopy collision goes through the proxy blocks instead.
     */
    private static final class_265 OUTLINE_NORTH = class_259.method_1084(SUPPORT_NORTH, northCanopyShape());
    private static final class_265 OUTLINE_EAST = rotateShape(OUTLINE_NORTH, 1);
    private static final class_265 OUTLINE_SOUTH = rotateShape(OUTLINE_NORTH, 2);
    private static final class_265 OUTLINE_WEST = rotateShape(OUTLINE_NORTH, 3);

    public GiantSummerParasolBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GiantSummerParasolBlockEntity(pos, state);
    }

    /**
     * No ticker is returned on the client. On the server, the ticker is returned only when the
     * requested type is this mod's parasol block entity type.
     */
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world,
                                                              class_2680 state,
                                                              class_2591<T> type) {
        if (world.method_8608()) {
            return null;
        }
        return method_31618(type, ModBlockEntities.GIANT_SUMMER_PARASOL,
            (level, pos, blockState, blockEntity) -> GiantSummerParasolBlockEntity.serverTick(level, pos, blockState,
                blockEntity));
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return outlineShape(state);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return supportShape(state);
    }

    /**
     * The base class for blocks with a block entity defaults to an invisible render type, so this
     * switches back to model rendering.
     */
    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    /**
     * Proxies are created only on the server, after the base placement handling.
     */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state,
                            class_1309 placer, class_1799 stack) {
        super.method_9567(world, pos, state, placer, stack);
        if (!world.method_8608()) {
            ensureCanopyCollision(world, pos, state.method_11654(FACING));
        }
    }

    /**
     * Comparing the blocks first means a broken or replaced parasol only removes its proxies. A
     * facing change within the same block clears this anchor's proxies and then rebuilds them at
     * the new canopy position.
     */
    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos,
                            class_2680 newState, boolean moved) {
        if (!world.method_8608()) {
            if (state.method_26204() != newState.method_26204()) {
                removeCanopyCollision(world, pos);
            } else if (state.method_11654(FACING) != newState.method_11654(FACING)) {
                removeCanopyCollision(world, pos);
                ensureCanopyCollision(world, pos, newState.method_11654(FACING));
            }
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    private static class_265 supportShape(class_2680 state) {
        return switch (state.method_11654(FACING)) {
            case field_11034 -> SUPPORT_EAST;
            case field_11035 -> SUPPORT_SOUTH;
            case field_11039 -> SUPPORT_WEST;
            default -> SUPPORT_NORTH;
        };
    }

    private static class_265 outlineShape(class_2680 state) {
        return switch (state.method_11654(FACING)) {
            case field_11034 -> OUTLINE_EAST;
            case field_11035 -> OUTLINE_SOUTH;
            case field_11039 -> OUTLINE_WEST;
            default -> OUTLINE_NORTH;
        };
    }

    /**
     * Scales horizontally about the cell centre (8, 8) and vertically from the floor. For example,
     * x 6.5 becomes 8 + (-1.5 × SCALE) ≈ 2.46 pixels.
     */
    private static class_265 scaledBox(double minX, double minY, double minZ,
                                       double maxX, double maxY, double maxZ) {
        return method_9541(
            8.0D + (minX - 8.0D) * SCALE,
            minY * SCALE,
            8.0D + (minZ - 8.0D) * SCALE,
            8.0D + (maxX - 8.0D) * SCALE,
            maxY * SCALE,
            8.0D + (maxZ - 8.0D) * SCALE
        );
    }

    /**
     * Approximates the leaning pole with eight stacked boxes. Segment i spans 1 + 2i to 3 + 2i
     * unscaled pixels in height. Its x range starts shifted by POLE_SHIFT × i/8 and ends shifted
     * by POLE_SHIFT × (i+1)/8, so the top of the stack reaches the full shift.
     */
    private static class_265 buildNorthSupportShape() {
        class_265 shape = scaledBox(6.5D, 0.0D, 6.5D, 9.5D, 1.0D, 9.5D);
        int segments = 8;
        for (int i = 0; i < segments; i++) {
            double t0 = (double) i / segments;
            double t1 = (double) (i + 1) / segments;
            shape = class_259.method_1084(shape, scaledBox(
                7.25D + POLE_SHIFT * t0,
                1.0D + 16.0D * t0,
                7.25D,
                8.75D + POLE_SHIFT * t1,
                1.0D + 16.0D * t1,
                8.75D
            ));
        }
        return shape;
    }

    /**
     * A full 16-pixel square shifted by POLE_SHIFT in x, spanning 13 to 19 pixels before scaling.
     */
    private static class_265 northCanopyShape() {
        return scaledBox(POLE_SHIFT, 13.0D, 0.0D, 16.0D + POLE_SHIFT, 19.0D, 16.0D);
    }

    /**
     * Example for an anchor at (0, 64, 0) facing north: the bounds are x ≈ -0.705..2.987, y
     * 67..68.385 and z ≈ -1.346..2.346. That gives cells x -1 to 2, y 67 to 68 and z -2 to 2,
     * which is 40 cells. Air cells become proxies (flag 3), and existing proxies also get this
     * anchor configured.
     */
    public static void ensureCanopyCollision(class_1937 world, class_2338 anchor, class_2350 facing) {
        CanopyBounds bounds = canopyBounds(anchor, facing);
        for (int x = (int) Math.floor(bounds.minX); x < Math.ceil(bounds.maxX); x++) {
            for (int y = (int) Math.floor(bounds.minY); y < Math.ceil(bounds.maxY); y++) {
                for (int z = (int) Math.floor(bounds.minZ); z < Math.ceil(bounds.maxZ); z++) {
                    class_2338 proxyPos = new class_2338(x, y, z);
                    class_2680 proxyState = world.method_8320(proxyPos);
                    if (proxyState.method_26215()) {
                        world.method_8652(proxyPos, ModBlocks.GIANT_PARASOL_COLLISION.method_9564(), 3);
                    } else if (!proxyState.method_27852(ModBlocks.GIANT_PARASOL_COLLISION)) {
                        // Any other block keeps its cell, so the canopy gives no collision there.
                        continue;
                    }
                    // This is reached both for a proxy placed just now and for one another parasol
                    // already configured. The instanceof check skips a proxy cell that lacks the
                    // expected block entity.
                    class_2586 entity = world.method_8321(proxyPos);
                    if (entity instanceof GiantParasolCollisionBlockEntity proxy) {
                        configureProxy(proxy, anchor, proxyPos, bounds);
                    }
                }
            }
        }
    }

    /**
     * Entry point with no excluded owner. A true result means the proxy should stay.
     */
    public static boolean refreshCanopyCollision(class_1937 world, class_2338 proxyPos,
                                                 GiantParasolCollisionBlockEntity proxy) {
        return refreshCanopyCollision(world, proxyPos, proxy, null);
    }

    /**
     * First pass over recorded owners: the excluded owner is dropped, and so is any owner that is
     * no longer a parasol or whose bounds no longer cover this cell. Owners in unloaded chunks are
     * kept and counted as pending. The scan that follows adds any parasol that newly covers the
     * cell.
     */
    private static boolean refreshCanopyCollision(class_1937 world, class_2338 proxyPos,
                                                  GiantParasolCollisionBlockEntity proxy,
                                                  class_2338 excludedOwner) {
        boolean waitingForUnloadedOwner = false;
        for (class_2338 owner : proxy.ownerPositions()) {
            if (owner.equals(excludedOwner)) {
                proxy.removeOwner(owner);
                continue;
            }
            if (!world.method_22340(owner)) {
                waitingForUnloadedOwner = true;
                continue;
            }
            class_2680 ownerState = world.method_8320(owner);
            if (ownerState.method_26204() instanceof GiantSummerParasolBlock) {
                CanopyBounds bounds = canopyBounds(owner, ownerState.method_11654(FACING));
                if (bounds.contains(proxyPos)) {
                    configureProxy(proxy, owner, proxyPos, bounds);
                    continue;
                }
            }
            proxy.removeOwner(owner);
        }
        // A parasol covers only cells 3 or 4 blocks above it and at most 2 cells away sideways. So
        // vertical offsets -4 to -3 and horizontal offsets of ±4 find every parasol that can reach
        // this cell.
        for (class_2338 mutable : class_2338.method_10097(proxyPos.method_10069(-4, -4, -4), proxyPos.method_10069(4, -3, 4))) {
            // The iterated position is reused between steps, so an immutable copy is taken before
            // it is compared or stored.
            class_2338 candidate = mutable.method_10062();
            if (candidate.equals(excludedOwner) || !world.method_22340(candidate)) {
                continue;
            }
            class_2680 state = world.method_8320(candidate);
            if (!(state.method_26204() instanceof GiantSummerParasolBlock)) {
                continue;
            }
            CanopyBounds bounds = canopyBounds(candidate, state.method_11654(FACING));
            if (!bounds.contains(proxyPos)) {
                continue;
            }
            configureProxy(proxy, candidate, proxyPos, bounds);
        }
        return proxy.isConfigured() || waitingForUnloadedOwner;
    }

    /**
     * Scans y offsets 3 to 5 over ±4 horizontally. Each proxy owned by this anchor loses it, and
     * refresh runs with this anchor excluded so it cannot be re-added.
     */
    public static void removeCanopyCollision(class_1937 world, class_2338 anchor) {
        for (class_2338 mutable : class_2338.method_10097(anchor.method_10069(-4, 3, -4), anchor.method_10069(4, 5, 4))) {
            class_2338 proxyPos = mutable.method_10062();
            class_2586 entity = world.method_8321(proxyPos);
            if (entity instanceof GiantParasolCollisionBlockEntity proxy
                && proxy.belongsTo(anchor)) {
                proxy.removeOwner(anchor);
                if (!refreshCanopyCollision(world, proxyPos, proxy, anchor)) {
                    world.method_8650(proxyPos, false);
                }
            }
        }
    }

    /**
     * A SCALE-wide square (about 3.69 blocks) centred on the cell and shifted sin(10°) × SCALE ≈
     * 0.641 blocks in the lean direction. It runs from 3 to about 4.385 blocks above the anchor,
     * which is the scaled canopy shape divided by 16. North shifts +x, east +z, south -x and west
     * -z, matching rotateShape's quarter turns.
     */
    private static CanopyBounds canopyBounds(class_2338 anchor, class_2350 facing) {
        double shift = Math.sin(Math.toRadians(10.0D)) * SCALE;
        double dx = 0.0D;
        double dz = 0.0D;
        switch (facing) {
            case field_11034 -> dz = shift;
            case field_11035 -> dx = -shift;
            case field_11039 -> dz = -shift;
            case field_11043 -> dx = shift;
            default -> {
            }
        }
        return new CanopyBounds(
            anchor.method_10263() + 0.5D - SCALE / 2.0D + dx,
            anchor.method_10264() + 3.0D,
            anchor.method_10260() + 0.5D - SCALE / 2.0D + dz,
            anchor.method_10263() + 0.5D + SCALE / 2.0D + dx,
            anchor.method_10264() + 4.384615384615385D,
            anchor.method_10260() + 0.5D + SCALE / 2.0D + dz
        );
    }

    /**
     * Converts the bounds into pixel offsets inside one cell, clamped to 0..16. In the north
     * example above, cell (-1, 68, -2) gets x 4.72..16, y 0..6.15 and z 10.46..16.
     */
    private static void configureProxy(GiantParasolCollisionBlockEntity proxy,
                                       class_2338 anchor,
                                       class_2338 proxyPos,
                                       CanopyBounds bounds) {
        int x = proxyPos.method_10263();
        int y = proxyPos.method_10264();
        int z = proxyPos.method_10260();
        proxy.configure(anchor,
            Math.max(0.0D, (bounds.minX - x) * 16.0D),
            Math.max(0.0D, (bounds.minY - y) * 16.0D),
            Math.max(0.0D, (bounds.minZ - z) * 16.0D),
            Math.min(16.0D, (bounds.maxX - x) * 16.0D),
            Math.min(16.0D, (bounds.maxY - y) * 16.0D),
            Math.min(16.0D, (bounds.maxZ - z) * 16.0D));
    }

    /**
     * Uses the same floor and ceiling cell range as the loops in ensureCanopyCollision, so a cell
     * passes here exactly when that walk would visit it.
     */
    private record CanopyBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        boolean contains(class_2338 pos) {
            return pos.method_10263() < Math.ceil(maxX) && pos.method_10263() >= Math.floor(minX)
                && pos.method_10264() < Math.ceil(maxY) && pos.method_10264() >= Math.floor(minY)
                && pos.method_10260() < Math.ceil(maxZ) && pos.method_10260() >= Math.floor(minZ);
        }
    }

    /**
     * The same quarter turn as the other rotate helpers, but built from block-unit cuboids. Boxes
     * that lie outside 0..1 stay outside after turning.
     */
    private static class_265 rotateShape(class_265 shape, int times) {
        class_265 result = shape;
        for (int i = 0; i < times; i++) {
            class_265[] rotated = new class_265[] { class_259.method_1073() };
            result.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> rotated[0] = class_259.method_1084(
                rotated[0],
                class_259.method_1081(1.0D - maxZ, minY, minX, 1.0D - minZ, maxY, maxX)
            ));
            result = rotated[0];
        }
        return result;
    }
}
