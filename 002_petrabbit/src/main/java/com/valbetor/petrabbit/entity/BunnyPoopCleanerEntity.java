/*
 * A villager subclass that keeps bunny poop, bunny urine and bunny fur blocks cleared, and picks
 * up loose bunny fur items, within reach or inside an optional rectangular work area. On the
 * server side, m_8024_ does the following in order: it pulls the cleaner back into its area, drops
 * any target while m_5803_ holds or m_46461_ fails, advances an unfinished block scan by one
 * batch, and otherwise runs tickCleanup on every SEARCH_INTERVAL-th tick. The cleanTarget fields,
 * the scan cursor fields and blockedTargets are shared state: chooseTarget seeds a scan,
 * continueTargetScan finishes it and sets cleanTarget, and clearCleanTarget resets both. Cleaning
 * consumes a shovel's durability or a bottle from the 32-slot handler and stores the result there,
 * dropping any overflow.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.block.BunnyFurBlock;
import com.valbetor.petrabbit.menu.BunnyPoopCleanerMenu;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class BunnyPoopCleanerEntity extends Villager implements MenuProvider {
    /**
     * Slot count of the cleaner's item handler; the shovel, bottle and drop-on-death loops all
     * walk every one of these slots.
     */
    public static final int INVENTORY_SIZE = 32;

    private static final String INVENTORY_TAG = "CleanerInventory";
    private static final String CLEANER_NUMBER_TAG = "CleanerNumber";
    private static final String AREA_ENABLED_TAG = "CleanerWorkAreaEnabled";
    private static final String AREA_MIN_X_TAG = "CleanerWorkAreaMinX";
    private static final String AREA_MIN_Z_TAG = "CleanerWorkAreaMinZ";
    private static final String AREA_MAX_X_TAG = "CleanerWorkAreaMaxX";
    private static final String AREA_MAX_Z_TAG = "CleanerWorkAreaMaxZ";

    /**
     * Horizontal scan reach: 15 gives a 31-block-wide square, 961 positions per layer and seven
     * layers from y-3 to y+3, which is 6727 positions in all.
     */
    private static final int SEARCH_RADIUS = 15;
    /**
     * Added to the level's m_46467_ value to get the moment a failed position becomes usable
     * again.
     */
    private static final int TARGET_BLACKLIST_TICKS = 400;
    private static final int SEARCH_INTERVAL = 20;
    private static final int SEARCH_WIDTH = SEARCH_RADIUS * 2 + 1;
    private static final int SEARCH_LAYER_SIZE = SEARCH_WIDTH * SEARCH_WIDTH;
    private static final int SEARCH_TOTAL_POSITIONS = SEARCH_LAYER_SIZE * 7;
    /**
     * At 512 positions per tick, a full 6727-position scan takes 14 ticks: 13 full batches and a
     * final batch of 71.
     */
    private static final int SEARCH_BATCH_SIZE = 512;
    /**
     * Squared distance, so cleaning happens within 2 blocks of the target.
     */
    private static final double CLEAN_DISTANCE_SQR = 4.0D;

    private final ItemStackHandler inventory = new ItemStackHandler(INVENTORY_SIZE);
    /**
     * Maps a position to the m_46467_ value at which its block expires; for fur-item targets the
     * key is the item's block position when it was chosen.
     */
    private final Map<BlockPos, Long> blockedTargets = new HashMap<>();

    @Nullable
    private BlockPos cleanTarget;
    @Nullable
    private UUID itemTargetId;
    /**
     * Selects which branch of cleanCurrentTarget and isValidTarget handles cleanTarget; NONE goes
     * with a null target.
     */
    private TargetKind targetKind = TargetKind.NONE;
    /**
     * Cleaner position at the last stuck check that showed real movement; checkStuck measures
     * progress against it.
     */
    private Vec3 lastPathCheck = Vec3.f_82478_;
    private int pathCheckCooldown;
    private int stuckChecks;

    /**
     * When false, isInsideWorkArea accepts every position; the bounds below are inclusive block
     * X/Z limits, and Y is never restricted.
     */
    private boolean workAreaEnabled;
    private int workAreaMinX;
    private int workAreaMinZ;
    private int workAreaMaxX;
    private int workAreaMaxZ;
    /**
     * Six-digit random label; a value of zero or less is regenerated on read or load.
     */
    private int cleanerNumber;
    /**
     * -1 means no scan is running; otherwise it is the next index in 0..SEARCH_TOTAL_POSITIONS-1
     * to examine.
     */
    private int targetScanIndex = -1;
    @Nullable
    private BlockPos targetScanOrigin;
    @Nullable
    private BlockPos targetScanBest;
    private TargetKind targetScanBestKind = TargetKind.NONE;
    private double targetScanBestDistance = Double.MAX_VALUE;
    /**
     * Tool availability is captured once per scan, so a shovel or bottle added mid-scan only
     * counts from the next scan.
     */
    private boolean targetScanCanCleanPoop;
    private boolean targetScanCanCleanUrine;

    /**
     * Every new instance gets a random number and the forced profession; loading saved data later
     * replaces the number with the stored one.
     */
    public BunnyPoopCleanerEntity(EntityType<? extends Villager> entityType, Level level) {
        super(entityType, level);
        this.cleanerNumber = generateCleanerNumber();
        this.lockCleanerProfession();
    }

    public ItemStackHandler getCleanerInventory() {
        return this.inventory;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, this, buf -> buf.writeInt(this.m_19879_()));
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public Component m_5446_() {
        Component customName = this.m_7770_();
        if (customName != null) {
            return customName;
        }
        return Component.m_237115_("entity.petrabbit.bunny_poop_cleaner")
                .m_7220_(Component.m_237113_(" #" + this.getCleanerNumber()));
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // Hands this entity to the menu, so the menu works on the same ItemStackHandler the
        // cleaning logic fills.
        return new BunnyPoopCleanerMenu(containerId, inventory, this);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (this.m_9236_().f_46443_) {
            return;
        }

        // Re-applied each tick after super.m_8024_, so the villager data and the three memories
        // return to the cleaner's fixed state whatever the base step changed.
        this.lockCleanerProfession();
        this.clearVillagePoiMemories();

        // Getting back into the work area takes priority over everything else; returnToWorkArea
        // has already cleared the target and any scan.
        if (this.returnToWorkArea()) {
            return;
        }
        // The target is dropped on every tick spent in this state, so no path or scan carries over
        // once cleaning resumes.
        if (this.m_5803_() || !this.m_9236_().m_46461_()) {
            this.clearCleanTarget();
            return;
        }

        // A running scan advances one batch on every tick, without waiting for the interval, and
        // tickCleanup is skipped until it finishes.
        if (this.targetScanIndex >= 0) {
            this.continueTargetScan();
            return;
        }

        if (this.f_19797_ % SEARCH_INTERVAL != 0) {
            return;
        }

        this.tickCleanup();
    }

    /**
     * Nearby fur is collected first and expired blacklist entries are pruned before a target is
     * chosen. The existing target is checked again because its block may be gone, or the needed
     * tool used up, since the last run.
     */
    private void tickCleanup() {
        this.pickupNearbyFurItems();
        this.pruneBlockedTargets();
        if (this.cleanTarget != null && !this.isValidTarget(this.cleanTarget, this.targetKind)) {
            this.clearCleanTarget();
        }

        if (this.cleanTarget == null) {
            this.chooseTarget();
        }
        if (this.cleanTarget == null) {
            return;
        }

        // The walk target is the block's horizontal centre at its base height, and the distance
        // check uses the same point.
        double x = this.cleanTarget.m_123341_() + 0.5D;
        double y = this.cleanTarget.m_123342_();
        double z = this.cleanTarget.m_123343_() + 0.5D;
        // Cleaning is instant once within 2 blocks; there is no work animation or delay.
        if (this.m_20275_(x, y, z) <= CLEAN_DISTANCE_SQR) {
            this.cleanCurrentTarget();
            return;
        }

        // A new path is requested only while the navigation's m_26571_ check holds. If m_26519_
        // returns false at speed 0.65, the target is blacklisted so the next scan skips it.
        if (this.m_21573_().m_26571_()) {
            boolean moving = this.m_21573_().m_26519_(x, y, z, 0.65D);
            if (!moving) {
                this.blacklistCurrentTarget();
                return;
            }
        }
        this.checkStuck();
    }

    /**
     * Loose fur items take precedence over any block, even a closer one. Only when none is found
     * does the batched block scan start, and its first batch runs in this same call.
     */
    private void chooseTarget() {
        ItemEntity item = this.findNearestFurItem();
        if (item != null) {
            // Only the item's block position at selection time is stored here; later checks find
            // the item again by its UUID.
            this.cleanTarget = item.m_20183_();
            this.itemTargetId = item.m_20148_();
            this.targetKind = TargetKind.FUR_ITEM;
            this.lastPathCheck = this.m_20182_();
            this.pathCheckCooldown = 40;
            this.stuckChecks = 0;
            this.resetTargetScan();
            return;
        }

        this.targetScanOrigin = this.m_20183_().m_7949_();
        this.targetScanIndex = 0;
        this.targetScanBest = null;
        this.targetScanBestKind = TargetKind.NONE;
        this.targetScanBestDistance = Double.MAX_VALUE;
        this.targetScanCanCleanPoop = this.findShovelSlot() >= 0;
        this.targetScanCanCleanUrine = this.findGlassBottleSlot() >= 0;
        this.continueTargetScan();
    }

    /**
     * Each index is split into layer, row and column. Example: index 1000 gives y = 1000/961 = 1
     * and flat = 39, so x = 39/31 = 1 and z = 39%31 = 8, an offset of (-14, -2, -7) from the
     * origin.
     */
    private void continueTargetScan() {
        if (this.targetScanIndex < 0 || this.targetScanOrigin == null) {
            return;
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The batch end is capped so the last batch stops at the final position instead of running
        // past the cube.
        int end = Math.min(SEARCH_TOTAL_POSITIONS, this.targetScanIndex + SEARCH_BATCH_SIZE);
        while (this.targetScanIndex < end) {
            int y = this.targetScanIndex / SEARCH_LAYER_SIZE;
            int flatIndex = this.targetScanIndex % SEARCH_LAYER_SIZE;
            int x = flatIndex / SEARCH_WIDTH;
            int z = flatIndex % SEARCH_WIDTH;
            pos.m_122178_(
                    this.targetScanOrigin.m_123341_() + x - SEARCH_RADIUS,
                    this.targetScanOrigin.m_123342_() + y - 3,
                    this.targetScanOrigin.m_123343_() + z - SEARCH_RADIUS);

            // Positions outside the area or on the blacklist are skipped without reading their
            // block state.
            if (this.isInsideWorkArea(pos) && !this.isBlocked(pos)) {
                BlockState state = this.m_9236_().m_8055_(pos);
                TargetKind kind = this.targetKindFor(state);
                // A kind is kept only if the cleaner can handle it right now: poop needs a shovel,
                // urine needs a bottle, and a fur block needs its whole item stack to fit in the
                // inventory.
                if ((kind == TargetKind.POOP && this.targetScanCanCleanPoop)
                        || (kind == TargetKind.URINE && this.targetScanCanCleanUrine)
                        || (kind == TargetKind.FUR_BLOCK && this.canStore(this.furStackForBlock(state)))) {
                    // keep this target
                } else {
                    kind = TargetKind.NONE;
                }
                if (kind != TargetKind.NONE) {
                    double distance = this.targetScanOrigin.m_123331_(pos);
                    // The comparison is strict, so of equally distant candidates the one with the
                    // lowest index wins: lowest layer first, then lowest x, then lowest z.
                    if (distance < this.targetScanBestDistance) {
                        this.targetScanBestDistance = distance;
                        // pos is overwritten on every iteration, so the stored best is taken
                        // through m_7949_ rather than pos itself.
                        this.targetScanBest = pos.m_7949_();
                        this.targetScanBestKind = kind;
                    }
                }
            }
            this.targetScanIndex++;
        }

        // Whether or not anything was found the scan state is reset; if nothing was found, the
        // next attempt starts on a later interval tick.
        if (this.targetScanIndex >= SEARCH_TOTAL_POSITIONS) {
            if (this.targetScanBest != null) {
                this.cleanTarget = this.targetScanBest;
                this.targetKind = this.targetScanBestKind;
                this.lastPathCheck = this.m_20182_();
                this.pathCheckCooldown = 40;
                this.stuckChecks = 0;
            }
            this.resetTargetScan();
        }
    }

    /**
     * The two capability flags are left as they are, since chooseTarget reassigns them before the
     * next scan uses them.
     */
    private void resetTargetScan() {
        this.targetScanIndex = -1;
        this.targetScanOrigin = null;
        this.targetScanBest = null;
        this.targetScanBestKind = TargetKind.NONE;
        this.targetScanBestDistance = Double.MAX_VALUE;
    }

    private void cleanCurrentTarget() {
        if (this.cleanTarget == null) {
            return;
        }
        // The target is cleared even if the pickup failed, for example because the item moved out
        // of reach; the next interval will choose again.
        if (this.targetKind == TargetKind.FUR_ITEM) {
            this.pickupTargetFurItem();
            this.clearCleanTarget();
            return;
        }

        if (this.targetKind == TargetKind.FUR_BLOCK) {
            // The block state is read again here, so the fur count matches the block's current
            // stage, not the stage seen when it was targeted.
            BlockState state = this.m_9236_().m_8055_(this.cleanTarget);
            ItemStack fur = this.furStackForBlock(state);
            if (!fur.m_41619_()) {
                this.m_9236_().m_7471_(this.cleanTarget, false);
                this.addOrDrop(fur);
            }
            this.clearCleanTarget();
            return;
        }

        if (this.targetKind == TargetKind.POOP) {
            // The shovel is searched again at clean time because the inventory may have changed
            // since the scan.
            int shovelSlot = this.findShovelSlot();
            if (shovelSlot < 0) {
                this.clearCleanTarget();
                return;
            }
            ItemStack shovel = this.inventory.getStackInSlot(shovelSlot);
            // One point of damage is applied only when m_41763_ holds; the stack is then written
            // back into its slot so the handler records the change.
            if (shovel.m_41763_()) {
                shovel.m_41622_(1, this, entity -> entity.m_21190_(InteractionHand.MAIN_HAND));
                this.inventory.setStackInSlot(shovelSlot, shovel);
            }
            this.m_9236_().m_7471_(this.cleanTarget, false);
            this.addOrDrop(new ItemStack(ModItems.BUNNY_POOP.get()));
            this.clearCleanTarget();
            return;
        }

        if (this.targetKind == TargetKind.URINE) {
            int bottleSlot = this.findGlassBottleSlot();
            if (bottleSlot < 0) {
                this.clearCleanTarget();
                return;
            }
            ItemStack bottles = this.inventory.getStackInSlot(bottleSlot);
            // Each urine block uses exactly one item from the first f_42590_ stack and yields one
            // bottled urine.
            bottles.m_41774_(1);
            this.inventory.setStackInSlot(bottleSlot, bottles);
            this.m_9236_().m_7471_(this.cleanTarget, false);
            this.addOrDrop(new ItemStack(ModItems.BOTTLED_BUNNY_URINE.get()));
            this.clearCleanTarget();
        }
    }

    /**
     * Returns the lowest-index slot that either has the f_271138_ tag or supports Forge's
     * SHOVEL_DIG action; -1 means there is none.
     */
    private int findShovelSlot() {
        for (int i = 0; i < this.inventory.getSlots(); i++) {
            ItemStack stack = this.inventory.getStackInSlot(i);
            if (!stack.m_41619_() && (stack.m_204117_(ItemTags.f_271138_)
                    || stack.canPerformAction(ToolActions.SHOVEL_DIG))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the lowest-index slot holding Items.f_42590_, or -1 if there is none.
     */
    private int findGlassBottleSlot() {
        for (int i = 0; i < this.inventory.getSlots(); i++) {
            ItemStack stack = this.inventory.getStackInSlot(i);
            if (stack.m_150930_(Items.f_42590_)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Anything the inventory cannot hold is passed to m_19983_ instead of being lost.
     */
    private void addOrDrop(ItemStack stack) {
        ItemStack remaining = ItemHandlerHelper.insertItem(this.inventory, stack, false);
        if (!remaining.m_41619_()) {
            this.m_19983_(remaining);
        }
    }

    /**
     * A simulated insert of a copy, which is true only when the entire stack would fit. An empty
     * stack returns false, so blocks without a fur mapping are never treated as storable.
     */
    private boolean canStore(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        return ItemHandlerHelper.insertItem(this.inventory, stack.m_41777_(), true).m_41619_();
    }

    /**
     * Re-checks a held target: the area bounds and tool presence come first, then the
     * kind-specific state.
     */
    private boolean isValidTarget(BlockPos pos, TargetKind kind) {
        if (!this.isInsideWorkArea(pos)) {
            return false;
        }
        if (kind == TargetKind.POOP && this.findShovelSlot() < 0) {
            return false;
        }
        if (kind == TargetKind.URINE && this.findGlassBottleSlot() < 0) {
            return false;
        }
        if (kind == TargetKind.FUR_ITEM) {
            ItemEntity item = this.findTargetFurItem();
            // The item's current block position is tested, not the stored cleanTarget, so an item
            // that drifted out of the area invalidates the target.
            return item != null && this.isInsideWorkArea(item.m_20183_()) && this.canStore(item.m_32055_());
        }
        if (kind == TargetKind.FUR_BLOCK) {
            return this.canStore(this.furStackForBlock(this.m_9236_().m_8055_(pos)));
        }
        // For poop and urine the block at the position must still be of that same kind.
        return this.targetKindFor(this.m_9236_().m_8055_(pos)) == kind;
    }

    private TargetKind targetKindFor(BlockState state) {
        Block block = state.m_60734_();
        if (block == ModBlocks.BUNNY_POOP.get()) {
            return TargetKind.POOP;
        }
        if (block == ModBlocks.BUNNY_URINE.get()) {
            return TargetKind.URINE;
        }
        if (isBunnyFurBlock(block)) {
            return TargetKind.FUR_BLOCK;
        }
        return TargetKind.NONE;
    }

    private boolean isBunnyFurBlock(Block block) {
        return block == ModBlocks.BLACK_BUNNY_FUR.get()
                || block == ModBlocks.WHITE_BUNNY_FUR.get()
                || block == ModBlocks.BLUE_BUNNY_FUR.get()
                || block == ModBlocks.YELLOW_BUNNY_FUR.get();
    }

    private boolean isBunnyFurItem(ItemStack stack) {
        return stack.m_150930_(ModItems.BLACK_BUNNY_FUR.get())
                || stack.m_150930_(ModItems.WHITE_BUNNY_FUR.get())
                || stack.m_150930_(ModItems.BLUE_BUNNY_FUR.get())
                || stack.m_150930_(ModItems.YELLOW_BUNNY_FUR.get());
    }

    private ItemStack furStackForBlock(BlockState state) {
        Block block = state.m_60734_();
        // The item count is the block's STAGE plus one, so stage 2 yields 3 fur items; a block
        // without that property yields 1.
        int count = state.m_61138_(BunnyFurBlock.STAGE) ? state.m_61143_(BunnyFurBlock.STAGE) + 1 : 1;
        if (block == ModBlocks.BLACK_BUNNY_FUR.get()) {
            return new ItemStack(ModItems.BLACK_BUNNY_FUR.get(), count);
        }
        if (block == ModBlocks.WHITE_BUNNY_FUR.get()) {
            return new ItemStack(ModItems.WHITE_BUNNY_FUR.get(), count);
        }
        if (block == ModBlocks.BLUE_BUNNY_FUR.get()) {
            return new ItemStack(ModItems.BLUE_BUNNY_FUR.get(), count);
        }
        if (block == ModBlocks.YELLOW_BUNNY_FUR.get()) {
            return new ItemStack(ModItems.YELLOW_BUNNY_FUR.get(), count);
        }
        // A non-fur block yields the empty stack, which canStore rejects.
        return ItemStack.f_41583_;
    }

    @Nullable
    private ItemEntity findNearestFurItem() {
        if (this.m_9236_().f_46443_) {
            return null;
        }
        BlockPos origin = this.m_20183_();
        // The hitbox is grown by 15 horizontally and 3 vertically, roughly matching the block
        // scan's reach.
        AABB box = this.m_20191_().m_82377_(SEARCH_RADIUS, 3.0D, SEARCH_RADIUS);
        ItemEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ItemEntity item : this.m_9236_().m_6443_(ItemEntity.class, box,
                entity -> entity.m_6084_() && this.isBunnyFurItem(entity.m_32055_()))) {
            if (!this.isInsideWorkArea(item.m_20183_()) || this.isBlocked(item.m_20183_())) {
                continue;
            }
            if (!this.canStore(item.m_32055_())) {
                continue;
            }
            // Distance is measured from the cleaner's block position; only living items that fit
            // completely, are inside the area and are not blacklisted compete.
            double distance = origin.m_123331_(item.m_20183_());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = item;
            }
        }
        return best;
    }

    @Nullable
    private ItemEntity findTargetFurItem() {
        if (this.itemTargetId == null || this.m_9236_().f_46443_) {
            return null;
        }
        // The box is a little larger than the search box (17 and 4), so an item that has drifted
        // slightly is still found by its UUID. Beyond that it counts as gone, and isValidTarget
        // drops the target.
        for (ItemEntity item : this.m_9236_().m_6443_(ItemEntity.class,
                this.m_20191_().m_82377_(SEARCH_RADIUS + 2.0D, 4.0D, SEARCH_RADIUS + 2.0D),
                entity -> entity.m_6084_() && this.itemTargetId.equals(entity.m_20148_()))) {
            if (this.isBunnyFurItem(item.m_32055_())) {
                return item;
            }
        }
        return null;
    }

    private void pickupNearbyFurItems() {
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Covers only items touching the cleaner, within 1.25 of its hitbox; these are taken
        // whether or not they are the current target.
        AABB box = this.m_20191_().m_82400_(1.25D);
        for (ItemEntity item : this.m_9236_().m_6443_(ItemEntity.class, box,
                entity -> entity.m_6084_() && this.isBunnyFurItem(entity.m_32055_()))) {
            if (!this.isInsideWorkArea(item.m_20183_())) {
                continue;
            }
            ItemStack stack = item.m_32055_();
            // A copy is inserted. If everything fits, the item entity is removed with m_146870_;
            // otherwise the original stack is cut to the remainder's count and set back on the
            // entity.
            ItemStack remaining = ItemHandlerHelper.insertItem(this.inventory, stack.m_41777_(), false);
            if (remaining.m_41619_()) {
                item.m_146870_();
            } else {
                stack.m_41764_(remaining.m_41613_());
                item.m_32045_(stack);
            }
        }
    }

    private void pickupTargetFurItem() {
        ItemEntity item = this.findTargetFurItem();
        // The cleaner must be within 2 blocks of the item itself, not just of the position stored
        // when it was chosen.
        if (item == null || this.m_20280_(item) > CLEAN_DISTANCE_SQR) {
            return;
        }
        ItemStack stack = item.m_32055_();
        ItemStack remaining = ItemHandlerHelper.insertItem(this.inventory, stack.m_41777_(), false);
        if (remaining.m_41619_()) {
            item.m_146870_();
        } else {
            stack.m_41764_(remaining.m_41613_());
            item.m_32045_(stack);
        }
    }

    private void checkStuck() {
        // The cooldown starts at 40 and is pre-decremented, so the first check after choosing a
        // target comes once the cleaner has had time to move. Each call comes from tickCleanup, which runs at most once per
        // SEARCH_INTERVAL ticks. A cooldown of 40 therefore means 40 such calls between checks,
        // not 40 ticks.
        if (--this.pathCheckCooldown > 0) {
            return;
        }
        this.pathCheckCooldown = 40;
        // Moving less than 0.4 blocks (0.16 squared) since the reference position counts as
        // stalled, and three stalled checks in a row blacklist the target. Any real movement
        // resets the count and moves the reference.
        if (this.m_20182_().m_82557_(this.lastPathCheck) < 0.16D) {
            this.stuckChecks++;
            if (this.stuckChecks >= 3) {
                this.blacklistCurrentTarget();
            }
        } else {
            this.stuckChecks = 0;
            this.lastPathCheck = this.m_20182_();
        }
    }

    private void blacklistCurrentTarget() {
        if (this.cleanTarget != null) {
            // The position is blocked until the current m_46467_ value plus 400.
            this.blockedTargets.put(this.cleanTarget, this.m_9236_().m_46467_() + TARGET_BLACKLIST_TICKS);
        }
        this.clearCleanTarget();
    }

    private boolean isBlocked(BlockPos pos) {
        Long until = this.blockedTargets.get(pos);
        // An expired entry already counts as unblocked here, even before pruneBlockedTargets
        // removes it.
        return until != null && until > this.m_9236_().m_46467_();
    }

    /**
     * Called from tickCleanup so the map only holds entries that still block something.
     */
    private void pruneBlockedTargets() {
        long now = this.m_9236_().m_46467_();
        Iterator<Map.Entry<BlockPos, Long>> iterator = this.blockedTargets.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() <= now) {
                iterator.remove();
            }
        }
    }

    /**
     * This also aborts any running scan and calls m_26573_ on the navigation, so every caller that
     * drops a target leaves the cleaner idle with no scan in progress.
     */
    private void clearCleanTarget() {
        this.resetTargetScan();
        this.cleanTarget = null;
        this.itemTargetId = null;
        this.targetKind = TargetKind.NONE;
        this.stuckChecks = 0;
        this.m_21573_().m_26573_();
    }

    /**
     * The corners may be given in any order. Example: (10, -5, 2, 7) becomes X 2..10 and Z -5..7,
     * both inclusive. The current target is cleared so none from outside the new area is kept.
     */
    public void setWorkArea(int x1, int z1, int x2, int z2) {
        this.workAreaEnabled = true;
        this.workAreaMinX = Math.min(x1, x2);
        this.workAreaMinZ = Math.min(z1, z2);
        this.workAreaMaxX = Math.max(x1, x2);
        this.workAreaMaxZ = Math.max(z1, z2);
        this.clearCleanTarget();
    }

    public void clearWorkArea() {
        this.workAreaEnabled = false;
        this.clearCleanTarget();
    }

    public boolean hasWorkArea() {
        return this.workAreaEnabled;
    }

    public int getWorkAreaMinX() {
        return this.workAreaMinX;
    }

    public int getWorkAreaMinZ() {
        return this.workAreaMinZ;
    }

    public int getWorkAreaMaxX() {
        return this.workAreaMaxX;
    }

    public int getWorkAreaMaxZ() {
        return this.workAreaMaxZ;
    }

    /**
     * The number is regenerated lazily when it is not positive, and saving goes through this
     * getter, so a stored number is always positive.
     */
    public int getCleanerNumber() {
        if (this.cleanerNumber <= 0) {
            this.cleanerNumber = generateCleanerNumber();
        }
        return this.cleanerNumber;
    }

    public String getCleanerLookupName() {
        Component customName = this.m_7770_();
        return customName == null ? "" : customName.getString();
    }

    /**
     * Produces "#123456" without a custom name, or "Name #123456" with one.
     */
    public String getCleanerLabel() {
        String name = this.getCleanerLookupName();
        return name.isBlank() ? "#" + this.getCleanerNumber() : name + " #" + this.getCleanerNumber();
    }

    public void setCleanerName(String name) {
        // Input is trimmed; null or blank input removes the custom name, and m_20340_(false) is
        // applied in both cases.
        String clean = name == null ? "" : name.trim();
        if (clean.isEmpty()) {
            this.m_6593_(null);
        } else {
            this.m_6593_(Component.m_237113_(clean));
        }
        this.m_20340_(false);
    }

    /**
     * Returns true while the cleaner stands outside an enabled area, and asks for a path each such
     * tick. The path leads to the nearest point inside the area at the current height. Example:
     * with area X 0..10 and the cleaner at x = -3.2, the goal x is clamped to 0.5.
     */
    private boolean returnToWorkArea() {
        if (!this.workAreaEnabled || this.isInsideWorkArea(this.m_20183_())) {
            return false;
        }
        this.clearCleanTarget();
        double x = this.clamp(this.m_20185_(), this.workAreaMinX + 0.5D, this.workAreaMaxX + 0.5D);
        double z = this.clamp(this.m_20189_(), this.workAreaMinZ + 0.5D, this.workAreaMaxZ + 0.5D);
        this.m_21573_().m_26519_(x, this.m_20186_(), z, 0.75D);
        return true;
    }

    /**
     * Only X and Z are compared, so an area is a column with no height limits.
     */
    private boolean isInsideWorkArea(BlockPos pos) {
        if (!this.workAreaEnabled) {
            return true;
        }
        return pos.m_123341_() >= this.workAreaMinX
                && pos.m_123341_() <= this.workAreaMaxX
                && pos.m_123343_() >= this.workAreaMinZ
                && pos.m_123343_() <= this.workAreaMaxZ;
    }

    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private int generateCleanerNumber() {
        // The upper bound is exclusive, so values run from 100000 to 999999; nothing prevents two
        // cleaners from drawing the same number.
        return ThreadLocalRandom.current().nextInt(100_000, 1_000_000);
    }

    private void lockCleanerProfession() {
        VillagerData data = this.m_7141_();
        // The change is written through super.m_34375_ only when the profession is not f_35596_ or
        // the level is not 1, so unchanged data is not set again each tick.
        if (data.m_35571_() != VillagerProfession.f_35596_ || data.m_35576_() != 1) {
            super
                    .m_34375_(data.m_35565_(VillagerProfession.f_35596_)
                    .m_35561_(1));
        }
    }

    private void clearVillagePoiMemories() {
        // Erases the same three memory types on every tick and after loading.
        this.m_6274_().m_21936_(MemoryModuleType.f_26360_);
        this.m_6274_().m_21936_(MemoryModuleType.f_26361_);
        this.m_6274_().m_21936_(MemoryModuleType.f_26362_);
    }

    @Override
    public void m_34375_(VillagerData data) {
        // Whatever data is passed in, its profession and level are replaced before storing, so
        // outside callers cannot change them.
        super.m_34375_(data.m_35565_(VillagerProfession.f_35596_)
                .m_35561_(1));
    }

    public boolean m_35504_() {
        // Always answers false.
        return false;
    }

    public void m_35524_() {
        // Clears the same three memories as clearVillagePoiMemories.
        this.m_6274_().m_21936_(MemoryModuleType.f_26360_);
        this.m_6274_().m_21936_(MemoryModuleType.f_26361_);
        this.m_6274_().m_21936_(MemoryModuleType.f_26362_);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128365_(INVENTORY_TAG, this.inventory.serializeNBT());
        // The number is written through getCleanerNumber, so a non-positive value is replaced
        // before saving.
        compound.m_128405_(CLEANER_NUMBER_TAG, this.getCleanerNumber());
        compound.m_128379_(AREA_ENABLED_TAG, this.workAreaEnabled);
        compound.m_128405_(AREA_MIN_X_TAG, this.workAreaMinX);
        compound.m_128405_(AREA_MIN_Z_TAG, this.workAreaMinZ);
        compound.m_128405_(AREA_MAX_X_TAG, this.workAreaMaxX);
        compound.m_128405_(AREA_MAX_Z_TAG, this.workAreaMaxZ);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.inventory.deserializeNBT(compound.m_128469_(INVENTORY_TAG));
        // A missing or non-positive stored number is replaced by a fresh random one.
        this.cleanerNumber = compound.m_128441_(CLEANER_NUMBER_TAG) ? compound.m_128451_(CLEANER_NUMBER_TAG) : generateCleanerNumber();
        if (this.cleanerNumber <= 0) {
            this.cleanerNumber = generateCleanerNumber();
        }
        this.workAreaEnabled = compound.m_128471_(AREA_ENABLED_TAG);
        this.workAreaMinX = compound.m_128451_(AREA_MIN_X_TAG);
        this.workAreaMinZ = compound.m_128451_(AREA_MIN_Z_TAG);
        this.workAreaMaxX = compound.m_128451_(AREA_MAX_X_TAG);
        this.workAreaMaxZ = compound.m_128451_(AREA_MAX_Z_TAG);
        // The profession lock and memory clear are re-applied after super.m_7378_ has read the
        // base villager data.
        this.lockCleanerProfession();
        this.clearVillagePoiMemories();
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        // Copies of each non-empty slot are dropped after the base drops; the handler itself is
        // not emptied here.
        for (int i = 0; i < this.inventory.getSlots(); i++) {
            ItemStack stack = this.inventory.getStackInSlot(i);
            if (!stack.m_41619_()) {
                this.m_19983_(stack.m_41777_());
            }
        }
    }

    /**
     * FUR_ITEM targets are tracked by UUID through itemTargetId; the other kinds are found by
     * reading the block at cleanTarget.
     */
    private enum TargetKind {
        NONE,
        POOP,
        URINE,
        FUR_BLOCK,
        FUR_ITEM
    }
}
