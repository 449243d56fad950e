/*
 * Gives a canopy collision block a shape built from boxes, each contributed by an owner position
 * and clamped to 0..16 on every axis. configure adds or replaces an owner's box and removeOwner
 * drops it; each calls markUpdated only on a real change. collisionShape unions all boxes in
 * insertion order. Each server tick asks GiantSummerParasolBlock.refreshCanopyCollision to check
 * this block, and calls world.method_8650 on the position if that returns false. Saving writes a
 * Configured flag, the first contribution at the top level, and all contributions in a list.
 * Loading reads the list and, if it is empty, falls back to the single top-level entry.
 */
package com.valbetor.petrabbit.block.entity;

import com.valbetor.petrabbit.block.GiantSummerParasolBlock;
import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_265;
import net.minecraft.class_2680;

public final class GiantParasolCollisionBlockEntity extends class_2586 {
    private static final String CONFIGURED_KEY = "Configured";
    private static final String CONTRIBUTIONS_KEY = "Contributions";
    private static final String OWNER_KEY = "Owner";
    private static final String MIN_X_KEY = "MinX";
    private static final String MIN_Y_KEY = "MinY";
    private static final String MIN_Z_KEY = "MinZ";
    private static final String MAX_X_KEY = "MaxX";
    private static final String MAX_Y_KEY = "MaxY";
    private static final String MAX_Z_KEY = "MaxZ";

    /**
     * Keyed by owner position. Insertion order decides which entry is also written at the top
     * level and the order in which boxes are unioned.
     */
    private final Map<class_2338, Contribution> contributions = new LinkedHashMap<>();

    public GiantParasolCollisionBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GIANT_PARASOL_COLLISION, pos, state);
    }

    public void configure(class_2338 owner, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (owner == null) {
            return;
        }
        Contribution contribution = Contribution.create(minX, minY, minZ, maxX, maxY, maxZ);
        // A box that clamps to zero or negative size counts as a removal. For example, minX 4 with
        // maxX 4 gives no box and drops that owner.
        if (contribution == null) {
            removeOwner(owner);
            return;
        }
        class_2338 immutableOwner = owner.method_10062();
        // An identical box for the same owner returns early, without markUpdated.
        if (contribution.equals(contributions.get(immutableOwner))) {
            return;
        }
        contributions.put(immutableOwner, contribution);
        markUpdated();
    }

    public boolean removeOwner(class_2338 owner) {
        // Returns false both for a null owner and for an owner with no entry, and in those cases
        // skips the update.
        if (owner == null || contributions.remove(owner) == null) {
            return false;
        }
        markUpdated();
        return true;
    }

    public boolean belongsTo(class_2338 anchor) {
        return anchor != null && contributions.containsKey(anchor);
    }

    public boolean isConfigured() {
        return !contributions.isEmpty();
    }

    public List<class_2338> ownerPositions() {
        return new ArrayList<>(contributions.keySet());
    }

    public class_265 collisionShape() {
        // Starts from method_1073 and folds in each box with method_1084. With no contributions
        // the result is just the starting shape.
        class_265 shape = class_259.method_1073();
        for (Contribution contribution : contributions.values()) {
            shape = class_259.method_1084(shape, class_2248.method_9541(
                    contribution.minX,
                    contribution.minY,
                    contribution.minZ,
                    contribution.maxX,
                    contribution.maxY,
                    contribution.maxZ
            ));
        }
        return shape;
    }

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, GiantParasolCollisionBlockEntity entity) {
        if (!GiantSummerParasolBlock.refreshCanopyCollision(world, pos, entity)) {
            world.method_8650(pos, false);
        }
    }

    private void markUpdated() {
        method_5431();
        if (field_11863 != null) {
            class_2680 state = method_11010();
            field_11863.method_8413(field_11867, state, state, 3);
        }
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // The map is cleared first, so a load replaces the entries instead of merging them into
        // old ones.
        contributions.clear();
        if (nbt.method_10573(CONTRIBUTIONS_KEY, 9)) {
            class_2499 list = nbt.method_10554(CONTRIBUTIONS_KEY, 10);
            for (int index = 0; index < list.size(); index++) {
                readContribution(list.method_10602(index));
            }
        }
        // Configured decides when it is present; otherwise the presence of Owner alone counts. The
        // top-level fallback runs only when the list gave no entries, so the copy method_11007
        // writes at the top level is never added twice.
        boolean legacyConfigured = nbt.method_10545(CONFIGURED_KEY)
                ? nbt.method_10577(CONFIGURED_KEY)
                : nbt.method_10545(OWNER_KEY);
        if (contributions.isEmpty() && legacyConfigured && nbt.method_10545(OWNER_KEY)) {
            readContribution(nbt);
        }
    }

    private void readContribution(class_2487 nbt) {
        // Entries without Owner are skipped. Missing box keys default to the full 0..16 cube, and
        // boxes that fail the size check are dropped.
        if (!nbt.method_10545(OWNER_KEY)) {
            return;
        }
        ReadView view = new ReadView(nbt);
        class_2338 owner = class_2338.method_10092(view.getLong(OWNER_KEY, class_2338.field_10980.method_10063()));
        Contribution contribution = Contribution.create(
                view.getDouble(MIN_X_KEY, 0.0D),
                view.getDouble(MIN_Y_KEY, 0.0D),
                view.getDouble(MIN_Z_KEY, 0.0D),
                view.getDouble(MAX_X_KEY, 16.0D),
                view.getDouble(MAX_Y_KEY, 16.0D),
                view.getDouble(MAX_Z_KEY, 16.0D)
        );
        if (contribution != null) {
            contributions.put(owner.method_10062(), contribution);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        WriteView view = new WriteView(nbt);
        boolean configured = isConfigured();
        view.putBoolean(CONFIGURED_KEY, configured);
        if (!configured) {
            return;
        }
        // The first entry in insertion order is also written at the top level, beside the list, so
        // a single owner appears in both places.
        Map.Entry<class_2338, Contribution> primary = contributions.entrySet().iterator().next();
        writeContribution(nbt, primary.getKey(), primary.getValue());
        class_2499 list = new class_2499();
        for (Map.Entry<class_2338, Contribution> entry : contributions.entrySet()) {
            class_2487 contributionNbt = new class_2487();
            writeContribution(contributionNbt, entry.getKey(), entry.getValue());
            list.add(contributionNbt);
        }
        nbt.method_10566(CONTRIBUTIONS_KEY, list);
    }

    private static void writeContribution(class_2487 nbt, class_2338 owner, Contribution contribution) {
        nbt.method_10544(OWNER_KEY, owner.method_10063());
        nbt.method_10549(MIN_X_KEY, contribution.minX);
        nbt.method_10549(MIN_Y_KEY, contribution.minY);
        nbt.method_10549(MIN_Z_KEY, contribution.minZ);
        nbt.method_10549(MAX_X_KEY, contribution.maxX);
        nbt.method_10549(MAX_Y_KEY, contribution.maxY);
        nbt.method_10549(MAX_Z_KEY, contribution.maxZ);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return (class_2596) class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887() {
        return method_38244();
    }

    private record Contribution(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        private static Contribution create(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
            minX = clamp(minX);
            minY = clamp(minY);
            minZ = clamp(minZ);
            maxX = clamp(maxX);
            maxY = clamp(maxY);
            maxZ = clamp(maxZ);
            // Clamping comes before the size check. So (-2, 0, 0, 20, 8, 16) becomes (0, 0, 0, 16,
            // 8, 16) and is kept, while any axis whose max is not above its min gives null.
            return maxX > minX && maxY > minY && maxZ > minZ ? new Contribution(minX, minY, minZ, maxX, maxY, maxZ) : null;
        }

        private static double clamp(double value) {
            return Math.max(0.0D, Math.min(16.0D, value));
        }
    }
}
