/*
 * Merges the canopy pieces that one or more parasol anchors place in this block cell into one
 * collision shape, one selection shape and one shadow flag. Each owner position maps to an
 * OwnerState. Its boxes, shape and shadow come from GiantSummerParasolBlock for the owner's
 * facing, its animation step and this block's offset from the owner. Updates go through
 * putOwnerState, which reports what changed and marks the cached shapes dirty; collisionShape and
 * selectionShape rebuild those caches lazily. Only owner, facing and step are saved and sent to
 * clients, and loading recomputes everything else.
 */
package com.valbetor.petrabbit.block.entity;

import com.valbetor.petrabbit.block.GiantSummerParasolBlock;
import com.valbetor.petrabbit.registry.ModBlockEntities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class GiantParasolCollisionBlockEntity extends BlockEntity {
    /**
     * Keyed by the owner's immutable position. Insertion order matters because findOwner tests
     * owners in this order and falls back to the first one.
     */
    private final Map<BlockPos, OwnerState> owners = new LinkedHashMap<>();
    /**
     * Rebuilt lazily by collisionShape and selectionShape when their dirty flag is set. A
     * shape-changing owner update, any removal or a load sets both flags.
     */
    private VoxelShape cachedCombinedShape = Shapes.m_83040_();
    private VoxelShape cachedSelectionShape = Shapes.m_83040_();
    private boolean combinedShapeDirty = true;
    private boolean selectionShapeDirty = true;
    /**
     * OR of every owner's shadow flag, kept current by recomputeShadow after each owner change.
     */
    private boolean castsShadow;

    public GiantParasolCollisionBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GIANT_PARASOL_COLLISION.get(), pos, state);
    }

    /**
     * Stores or refreshes one owner with both collision and shadow recomputed. Nothing is marked
     * when neither the combined shape nor the combined shadow changed, even if a new facing or
     * step was stored. syncClient chooses between a client block update and only m_6596_.
     */
    public void configurePrototype(BlockPos owner, Direction facing, int animationStep, boolean syncClient) {
        UpdateResult result = putOwnerState(owner, facing, animationStep);
        if (!result.anyChanged()) {
            return;
        }
        if (syncClient) {
            setChangedAndSync();
        } else {
            m_6596_();
        }
    }

    public UpdateResult updateOwnerState(BlockPos owner, Direction facing, int animationStep) {
        return putOwnerState(owner, facing, animationStep, true, true);
    }

    /**
     * Lets callers skip recomputing collision or shadow. A skipped part keeps the previous owner's
     * value, while a brand-new owner always gets both computed.
     */
    public UpdateResult updateOwnerState(
            BlockPos owner,
            Direction facing,
            int animationStep,
            boolean updateCollision,
            boolean updateShadow
    ) {
        return putOwnerState(owner, facing, animationStep, updateCollision, updateShadow);
    }

    private UpdateResult putOwnerState(BlockPos owner, Direction facing, int animationStep) {
        return putOwnerState(owner, facing, animationStep, true, true);
    }

    private UpdateResult putOwnerState(
            BlockPos owner,
            Direction facing,
            int animationStep,
            boolean updateCollision,
            boolean updateShadow
    ) {
        // Inputs are normalised first: the key is made immutable, a null facing or one failing the
        // axis check becomes NORTH, and the step is clamped to 0..16.
        BlockPos immutableOwner = owner.m_7949_();
        Direction safeFacing = facing != null && facing.m_122434_().m_122479_() ? facing : Direction.NORTH;
        int safeStep = Mth.m_14045_(animationStep, 0, 16);
        // Offset of this block from the owner, which the parasol shape functions take; e.g. this
        // block at (10, 65, 4) with owner (8, 64, 4) gives (2, 1, 0).
        BlockPos relative = relativeTo(immutableOwner);
        OwnerState previous = owners.get(immutableOwner);
        VoxelShape shape = previous == null || updateCollision
                ? GiantSummerParasolBlock.prototypeCollisionShape(safeFacing, relative, safeStep)
                : previous.shape;
        List<AABB> boxes = previous == null || updateCollision
                ? GiantSummerParasolBlock.prototypeCollisionBoxes(safeFacing, relative, safeStep)
                : previous.boxes;
        boolean ownerShadow = previous == null || updateShadow
                ? GiantSummerParasolBlock.prototypeCastsShadow(safeFacing, relative, safeStep)
                : previous.castsShadow;
        // Shapes are compared by reference. A kept shape never counts as changed, and a freshly
        // computed one counts as changed unless the same instance comes back.
        boolean shapeChanged = previous == null || previous.shape != shape;
        boolean metadataChanged = previous == null || previous.facing != safeFacing || previous.step != safeStep;
        // previous is non-null here, since a null previous makes shapeChanged true.
        if (!shapeChanged && !metadataChanged && previous.castsShadow == ownerShadow) {
            return UpdateResult.NONE;
        }
        // Captured before the put so the returned shadowChanged reflects the combined flag over
        // all owners, not only this one.
        boolean oldCombinedShadow = castsShadow;
        this.owners.put(immutableOwner, new OwnerState(safeFacing, safeStep, shape, boxes, ownerShadow));
        // Metadata-only or shadow-only changes leave the shape caches valid.
        if (shapeChanged) {
            this.combinedShapeDirty = true;
            this.selectionShapeDirty = true;
        }
        recomputeShadow();
        return new UpdateResult(shapeChanged, oldCombinedShadow != castsShadow);
    }

    /**
     * Returns true when no owners remain, including when the position was never an owner and the
     * map is already empty. The last removal only calls m_6596_ and sends no client update, while
     * a removal that leaves owners behind syncs.
     */
    public boolean removeOwner(BlockPos owner) {
        OwnerState removed = owners.remove(owner);
        if (removed == null) return owners.isEmpty();
        combinedShapeDirty = true;
        selectionShapeDirty = true;
        recomputeShadow();
        if (owners.isEmpty()) {
            m_6596_();
            return true;
        }
        setChangedAndSync();
        return false;
    }

    /**
     * Passes the current state as both old and new to the level call, which is skipped while the
     * entity has no level.
     */
    private void setChangedAndSync() {
        m_6596_();
        if (this.f_58857_ != null) {
            BlockState state = m_58900_();
            this.f_58857_.m_7260_(this.f_58858_, state, state, 2);
        }
    }

    public boolean belongsTo(BlockPos anchor) {
        return owners.containsKey(anchor);
    }

    public boolean hasOtherOwner(BlockPos anchor) {
        for (BlockPos owner : owners.keySet()) {
            if (!owner.equals(anchor)) return true;
        }
        return false;
    }

    /**
     * Ranks owners by the packed long form that saving also uses. Returns true when some other
     * owner's packed value is smaller than the anchor's.
     */
    public boolean hasLowerPriorityOwner(BlockPos anchor) {
        for (BlockPos owner : owners.keySet()) {
            if (!owner.equals(anchor) && owner.m_121878_() < anchor.m_121878_()) return true;
        }
        return false;
    }

    /**
     * Zero owners give the m_83040_ shape and one owner reuses its stored shape as is. Several
     * owners are merged from all their boxes by ExactVoxelShapeUnion.
     */
    public VoxelShape collisionShape() {
        if (combinedShapeDirty) {
            if (owners.isEmpty()) {
                cachedCombinedShape = Shapes.m_83040_();
            } else if (owners.size() == 1) {
                cachedCombinedShape = owners.values().iterator().next().shape;
            } else {
                cachedCombinedShape = ExactVoxelShapeUnion.ofBoxes(owners.values().stream()
                        .flatMap(owner -> owner.boxes.stream())
                        .toList());
            }
            combinedShapeDirty = false;
        }
        return cachedCombinedShape;
    }

    public VoxelShape selectionShape() {
        // Called first so the collision cache is fresh before it may be reused below.
        VoxelShape collision = collisionShape();
        if (selectionShapeDirty) {
            // With at most one owner the selection is built from its boxes;
            // several owners reuse the combined collision shape.
            cachedSelectionShape = owners.size() <= 1
                    ? ExactVoxelShapeUnion.ofBoxes(owners.values().stream()
                    .flatMap(owner -> owner.boxes.stream())
                    .toList()) : collision;
            selectionShapeDirty = false;
        }
        return cachedSelectionShape;
    }

    public boolean castsCanopyShadow() {
        return castsShadow;
    }

    /**
     * Turns the hit into coordinates local to this block, matching the boxes, and grows each box
     * by 0.000625 on every side so hits on a face still match. The first owner in insertion order
     * whose box contains the point wins; otherwise the first owner is returned, or null when there
     * are none.
     */
    @Nullable
    public BlockPos findOwner(Vec3 worldHit) {
        double x = worldHit.f_82479_ - this.f_58858_.m_123341_();
        double y = worldHit.f_82480_ - this.f_58858_.m_123342_();
        double z = worldHit.f_82481_ - this.f_58858_.m_123343_();
        for (Map.Entry<BlockPos, OwnerState> entry : owners.entrySet()) {
            for (AABB box : entry.getValue().boxes) {
                if (box.m_82400_(0.000625).m_82393_(x, y, z)) {
                    return entry.getKey();
                }
            }
        }
        return owners.keySet().stream().findFirst().orElse(null);
    }

    private BlockPos relativeTo(BlockPos owner) {
        return new BlockPos(
                this.f_58858_.m_123341_() - owner.m_123341_(),
                this.f_58858_.m_123342_() - owner.m_123342_(),
                this.f_58858_.m_123343_() - owner.m_123343_()
        );
    }


    /**
     * Stops at the first owner that casts a shadow; with no owners the flag stays false.
     */
    private void recomputeShadow() {
        castsShadow = false;
        for (OwnerState owner : owners.values()) {
            if (owner.castsShadow) {
                castsShadow = true;
                return;
            }
        }
    }


    /**
     * Rebuilds owners from the saved owner, facing and step only. Boxes, shapes and shadow are
     * recomputed through putOwnerState, so they follow the current GiantSummerParasolBlock rules
     * rather than saved data.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        owners.clear();
        if (tag.m_128425_("Owners", 9)) {
            ListTag savedOwners = tag.m_128437_("Owners", 10);
            for (int i = 0; i < savedOwners.size(); i++) {
                CompoundTag savedOwner = savedOwners.m_128728_(i);
                // Entries without an Owner value of the expected type are skipped. A missing step
                // reads as 0, and an unknown or rejected facing becomes NORTH.
                if (!savedOwner.m_128425_("Owner", 4)) continue;
                BlockPos owner = BlockPos.m_122022_(savedOwner.m_128454_("Owner"));
                Direction facing = Direction.m_122402_(savedOwner.m_128461_("Facing"));
                if (facing == null || !facing.m_122434_().m_122479_()) {
                    facing = Direction.NORTH;
                }
                int step = savedOwner.m_128425_("AnimationStep", 3)
                        ? savedOwner.m_128451_("AnimationStep") : 0;
                putOwnerState(owner, facing, step);
            }
        } else if (tag.m_128425_("Owner", 4)) {
            // Single-owner tag layout; the next save writes the list.
            putOwnerState(BlockPos.m_122022_(tag.m_128454_("Owner")), Direction.NORTH, 0);
        }
        // Needed when the loaded list is empty, since clearing the map alone leaves the old caches
        // marked clean.
        combinedShapeDirty = true;
        selectionShapeDirty = true;
        recomputeShadow();
    }

    /**
     * Writes one compound per owner in map order; shapes, boxes and shadow flags are not saved.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag savedOwners = new ListTag();
        for (Map.Entry<BlockPos, OwnerState> entry : owners.entrySet()) {
            CompoundTag savedOwner = new CompoundTag();
            savedOwner.m_128356_("Owner", entry.getKey().m_121878_());
            savedOwner.m_128359_("Facing", entry.getValue().facing.m_122433_());
            savedOwner.m_128405_("AnimationStep", entry.getValue().step);
            savedOwners.add(savedOwner);
        }
        tag.m_128365_("Owners", savedOwners);
    }

    /**
     * The update tag carries the full save data, so clients receive the owner list and can rebuild
     * the same owners.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }

    /**
     * Facing and step as stored, plus the shape, boxes and shadow flag computed from them at this
     * block's offset from the owner.
     */
    private record OwnerState(
            Direction facing,
            int step,
            VoxelShape shape,
            List<AABB> boxes,
            boolean castsShadow
    ) {
    }

    /**
     * Tells whether the combined collision shape or the combined shadow changed; NONE is shared
     * for the no-change case.
     */
    public record UpdateResult(boolean shapeChanged, boolean shadowChanged) {
        private static final UpdateResult NONE = new UpdateResult(false, false);

        private boolean anyChanged() {
            return shapeChanged || shadowChanged;
        }
    }
}
