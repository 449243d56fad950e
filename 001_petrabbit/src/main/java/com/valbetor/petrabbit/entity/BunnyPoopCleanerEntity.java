/*
 * Runs a villager-based helper entity that, in daytime on the server, roams near its position to
 * clear bunny poop, bunny urine, fur blocks and dropped fur items, and store what it collects in
 * its own 32-slot inventory. The mob tick first forces the profession and clears some brain
 * memories, then walks the entity back into an optional rectangular work area, and otherwise runs
 * a cleanup pass every 20 ticks. A pass picks up fur lying nearby, drops stale blacklist entries,
 * checks or picks a target, and then paths to it or cleans it. Targets that cannot be reached are
 * blacklisted by position for a while. Player interaction either binds the entity through a
 * starfluff tuft or opens its inventory screen, and the inventory, cleaner number and work area
 * are saved to and loaded from NBT.
 */
package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.block.BunnyFurBlock;
import com.valbetor.petrabbit.item.StarfluffTuftItem;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.screen.BunnyPoopCleanerScreenHandler;
import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_4140;

import org.jetbrains.annotations.Nullable;

/**
 * Doubles as the screen factory for its own inventory: the entity itself is passed to the screen
 * handler, and its entity id is sent to the client as opening data.
 */
public final class BunnyPoopCleanerEntity extends class_1646 implements ExtendedScreenHandlerFactory {
    /**
     * Every slot loop in this class runs from zero to this value, so the inventory constructor,
     * the save loop and the load bounds check all have to agree with it.
     */
    public static final int INVENTORY_SIZE = 32;

    private static final String INVENTORY_KEY = "CleanerInventory";
    private static final String ITEMS_KEY = "Items";
    private static final String SLOT_KEY = "Slot";
    private static final String CLEANER_NUMBER_KEY = "CleanerNumber";
    private static final String AREA_ENABLED_KEY = "CleanerWorkAreaEnabled";
    private static final String AREA_MIN_X_KEY = "CleanerWorkAreaMinX";
    private static final String AREA_MIN_Z_KEY = "CleanerWorkAreaMinZ";
    private static final String AREA_MAX_X_KEY = "CleanerWorkAreaMaxX";
    private static final String AREA_MAX_Z_KEY = "CleanerWorkAreaMaxZ";
    /**
     * Horizontal reach of both the block scan and the fur-item query; vertically both reach 3
     * blocks each way, so the block scan covers 31 by 7 by 31 positions around the entity.
     */
    private static final int SEARCH_RADIUS = 15;
    /**
     * Counted in world ticks: a blacklisted position is skipped for 400 ticks, which is 20 cleanup
     * passes.
     */
    private static final int TARGET_BLACKLIST_TICKS = 20 * 20;
    private static final int SEARCH_INTERVAL = 20;
    /**
     * Squared distance, so cleaning happens once the entity is within 2 blocks of the target's
     * centre.
     */
    private static final double CLEAN_DISTANCE_SQ = 4.0D;

    private final class_1277 inventory = new class_1277(INVENTORY_SIZE);
    /**
     * Maps a blacklisted position to the world time at which it becomes usable again; entries are
     * only removed by pruneBlockedTargets at the start of each pass.
     */
    private final Map<class_2338, Long> blockedTargets = new HashMap<>();
    /**
     * Null means there is no current target; in that case itemTargetId is null and targetKind is
     * NONE as well, because clearCleanTarget resets all three together.
     */
    private class_2338 cleanTarget;
    /**
     * Set only for FUR_ITEM targets, so the item entity can be found again by UUID after it has
     * drifted from the position stored in cleanTarget.
     */
    private UUID itemTargetId;
    private TargetKind targetKind = TargetKind.NONE;
    /**
     * Position at the last stuck check; together with pathCheckCooldown and stuckChecks it drives
     * checkStuck.
     */
    private class_243 lastPathCheck = class_243.field_1353;
    private int pathCheckCooldown;
    private int stuckChecks;
    /**
     * While false, isInsideWorkArea accepts every position and the four bounds are ignored;
     * setWorkArea keeps min no greater than max on each axis.
     */
    private boolean workAreaEnabled;
    private int workAreaMinX;
    private int workAreaMinZ;
    private int workAreaMaxX;
    private int workAreaMaxZ;
    /**
     * Assigned at construction and replaced by the saved value on load; getCleanerNumber
     * regenerates it if it is ever zero or negative.
     */
    private int cleanerNumber = generateCleanerNumber();

    public BunnyPoopCleanerEntity(class_1299<? extends class_1646> entityType, class_1937 world) {
        super(entityType, world);
        // Applied at construction so the profession is fixed before the first tick or save.
        this.lockCleanerProfession();
    }

    public class_1277 getCleanerInventory() {
        return this.inventory;
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Sneaking while holding a starfluff tuft in either hand toggles the binding instead of
        // opening the screen; the main-hand stack wins when both hands hold one.
        if (player.method_5715()
                && (StarfluffTuftItem.isStarfluff(player.method_6047()) || StarfluffTuftItem.isStarfluff(player.method_6079()))) {
            // Off-hand calls only report success, so binding runs from the main-hand call and
            // happens once per click even when the tuft is in the off hand.
            if (hand == class_1268.field_5810) {
                return class_1269.method_29236(this.method_37908().method_8608());
            }
            // Binding and screen opening happen only on the server, where the player is a server
            // player; the client side just reports success.
            if (!this.method_37908().method_8608() && player instanceof class_3222 serverPlayer) {
                class_1799 starfluff = StarfluffTuftItem.isStarfluff(player.method_6047()) ? player.method_6047() : player.method_6079();
                StarfluffTuftItem.bindOrUnbindCleaner(starfluff, serverPlayer, this);
            }
            return class_1269.method_29236(this.method_37908().method_8608());
        }
        if (!this.method_37908().method_8608() && player instanceof class_3222 serverPlayer) {
            serverPlayer.method_17355(this);
        }
        return class_1269.method_29236(this.method_37908().method_8608());
    }

    @Override
    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
        // The client-side screen handler uses this entity id to locate the cleaner whose inventory
        // it shows.
        buf.method_10804(this.method_5628());
    }

    @Override
    public class_2561 method_5476() {
        // A custom name replaces the default label entirely; without one the name is a
        // translatable key followed by " #" and the cleaner number, for example " #123456".
        return this.method_5797() != null
                ? this.method_5797()
                : class_2561.method_43471("entity.petrabbit.bunny_poop_cleaner")
                        .method_27693(" #" + this.getCleanerNumber());
    }

    @Override
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return new BunnyPoopCleanerScreenHandler(syncId, playerInventory, this);
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        // All of the cleaning logic below runs only on the server world.
        if (!(this.method_37908() instanceof class_3218 world)) {
            return;
        }

        // Run every tick so that no trade or workstation logic in the base class can leave a
        // different profession or level in place.
        this.lockCleanerProfession();
        this.clearVillageMemories();

        // Walking back into the work area takes priority over cleaning and is retried every tick,
        // not only on search ticks.
        if (this.returnToWorkArea()) {
            return;
        }

        // The age counter throttles cleanup to one pass per 20 ticks, so any counter inside a pass
        // (such as the stuck cooldown) counts passes, not ticks.
        if (this.field_6012 % SEARCH_INTERVAL != 0) {
            return;
        }

        // Sleeping or nighttime cancels the current target, so navigation is stopped and a fresh
        // target is picked on the next daytime pass.
        if (this.method_6113() || !world.method_8530()) {
            this.clearCleanTarget();
            return;
        }

        this.tickCleanup(world);
    }

    private void tickCleanup(class_3218 world) {
        // Fur items within 1.25 blocks are absorbed every pass, whatever the current target is.
        this.pickupNearbyFurItems(world);
        this.pruneBlockedTargets(world.method_8510());
        // Revalidation catches targets that vanished, left the work area or can no longer be
        // handled because tools or space ran out.
        if (this.cleanTarget != null && !this.isValidTarget(world, this.cleanTarget, this.targetKind)) {
            this.clearCleanTarget();
        }
        if (this.cleanTarget == null) {
            this.chooseTarget(world);
        }
        if (this.cleanTarget == null) {
            return;
        }

        // Aim at the horizontal centre of the target block and its bottom y, which is also the
        // point that the distance test measures to.
        double x = this.cleanTarget.method_10263() + 0.5D;
        double y = this.cleanTarget.method_10264();
        double z = this.cleanTarget.method_10260() + 0.5D;
        if (this.method_5649(x, y, z) > CLEAN_DISTANCE_SQ) {
            // A new path is requested only when navigation is idle; a failed request blacklists
            // the position so the next pass picks something else.
            if (this.method_5942().method_6357() && !this.method_5942().method_6337(x, y, z, 0.65D)) {
                this.blacklistCurrentTarget(world.method_8510());
                return;
            }
            // While navigation is still running the target is kept, and checkStuck decides whether
            // progress is too slow.
            this.checkStuck(world.method_8510());
            return;
        }

        this.cleanCurrentTarget(world);
    }

    private void chooseTarget(class_3218 world) {
        // Tool availability is checked once up front so blocks that cannot be cleaned are skipped
        // during the scan instead of being chosen and then dropped.
        boolean canCleanPoop = this.findShovelSlot() >= 0;
        boolean canCleanUrine = this.findGlassBottleSlot() >= 0;
        class_1542 nearestFur = this.findNearestFurItem(world);
        // A reachable loose fur item always beats any block target, however much closer the block
        // is.
        if (nearestFur != null) {
            this.cleanTarget = nearestFur.method_24515();
            this.itemTargetId = nearestFur.method_5667();
            this.targetKind = TargetKind.FUR_ITEM;
            this.resetPathCheck();
            return;
        }

        class_2338 origin = this.method_24515();
        class_2338 best = null;
        TargetKind bestKind = TargetKind.NONE;
        double bestDistance = Double.MAX_VALUE;

        // Iterates every position in the box; method_10062 copies the position so the stored best
        // is not changed as the iterator reuses its mutable position.
        for (class_2338 candidate : class_2338.method_10097(origin.method_10069(-SEARCH_RADIUS, -3, -SEARCH_RADIUS), origin.method_10069(SEARCH_RADIUS, 3, SEARCH_RADIUS))) {
            class_2338 pos = candidate.method_10062();
            if (!this.isInsideWorkArea(pos) || this.isBlocked(pos, world.method_8510())) {
                continue;
            }

            class_2680 state = world.method_8320(pos);
            TargetKind kind = targetKindFor(state);
            // Fur blocks are only chosen when all of their yield fits in the inventory, as checked
            // by a simulated insert.
            if ((kind == TargetKind.POOP && !canCleanPoop)
                    || (kind == TargetKind.URINE && !canCleanUrine)
                    || (kind == TargetKind.FUR_BLOCK && !canStore(furStackForBlock(state)))
                    || kind == TargetKind.NONE) {
                continue;
            }

            double distance = origin.method_10262(pos);
            // Strict comparison keeps the first-visited position among equally distant candidates.
            if (distance < bestDistance) {
                best = pos;
                bestKind = kind;
                bestDistance = distance;
            }
        }

        if (best != null) {
            this.cleanTarget = best;
            this.targetKind = bestKind;
            this.resetPathCheck();
        }
    }

    private void cleanCurrentTarget(class_3218 world) {
        if (this.cleanTarget == null) {
            return;
        }

        // The item is picked up only if it is still within 2 blocks; either way the target is
        // cleared and the next pass rescans.
        if (this.targetKind == TargetKind.FUR_ITEM) {
            this.pickupTargetFurItem(world);
            this.clearCleanTarget();
            return;
        }

        if (this.targetKind == TargetKind.FUR_BLOCK) {
            class_1799 stack = furStackForBlock(world.method_8320(this.cleanTarget));
            // An empty stack means the block is no longer fur, so it is left in place.
            if (!stack.method_7960()) {
                world.method_8650(this.cleanTarget, false);
                this.addOrDrop(world, stack);
            }
            this.clearCleanTarget();
            return;
        }

        if (this.targetKind == TargetKind.POOP) {
            int slot = this.findShovelSlot();
            if (slot < 0) {
                this.clearCleanTarget();
                return;
            }

            class_1799 shovel = this.inventory.method_5438(slot);
            // Only damageable stacks take wear; a shovel that breaks leaves an empty stack, which
            // setStack then writes back to the slot.
            if (shovel.method_7963()) {
                shovel.method_7956(1, this, entity -> entity.method_20235(class_1304.field_6173));
            }
            this.inventory.method_5447(slot, shovel);
            world.method_8650(this.cleanTarget, false);
            this.addOrDrop(world, new class_1799(ModItems.BUNNY_POOP));
            this.clearCleanTarget();
            return;
        }

        if (this.targetKind == TargetKind.URINE) {
            int slot = this.findGlassBottleSlot();
            if (slot < 0) {
                this.clearCleanTarget();
                return;
            }

            class_1799 bottles = this.inventory.method_5438(slot);
            // One bottle is consumed per urine block; the product goes into the inventory or is
            // dropped at the entity if no space remains.
            bottles.method_7934(1);
            this.inventory.method_5447(slot, bottles);
            world.method_8650(this.cleanTarget, false);
            this.addOrDrop(world, new class_1799(ModItems.BOTTLED_BUNNY_URINE));
            this.clearCleanTarget();
        }
    }

    /**
     * Returns the first qualifying slot index, or -1 when no slot holds a digging tool.
     */
    private int findShovelSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            class_1799 stack = this.inventory.method_5438(i);
            if (isShovelDigTool(stack)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isShovelDigTool(class_1799 stack) {
        // Accepts a stack in the shovel item tag, or any stack that counts as suitable for mining
        // the block this check names.
        return !stack.method_7960()
                && (stack.method_31573(class_3489.field_42615) || stack.method_7951(class_2246.field_10491.method_9564()));
    }

    private int findGlassBottleSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (this.inventory.method_5438(i).method_31574(class_1802.field_8469)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whatever does not fit is dropped as an item entity at the cleaner, so nothing collected is
     * lost.
     */
    private void addOrDrop(class_3218 world, class_1799 stack) {
        class_1799 remaining = this.insertStack(stack, false);
        if (!remaining.method_7960()) {
            this.method_5775(remaining);
        }
    }

    /**
     * An empty stack returns false, so furStackForBlock's empty result for a non-fur state also
     * rules out that target.
     */
    private boolean canStore(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        // Simulation runs on a copy and never touches the inventory, so this check has no side
        // effects.
        return this.insertStack(stack.method_7972(), true).method_7960();
    }

    // Merges into matching stacks first, then fills empty slots; returns what did not fit.
    private class_1799 insertStack(class_1799 input, boolean simulate) {
        // The input is copied so the caller's stack is never decremented; the caller learns what
        // was left only from the return value.
        class_1799 remaining = input.method_7972();

        for (int i = 0; i < INVENTORY_SIZE && !remaining.method_7960(); i++) {
            class_1799 current = this.inventory.method_5438(i);
            if (current.method_7960() || !class_1799.method_31577(current, remaining)) {
                continue;
            }

            // Room left in a matching slot; for example, 10 fur into a slot holding 60 of 64 moves
            // 4 and carries 6 over to the empty-slot pass.
            int moved = Math.min(remaining.method_7947(), current.method_7914() - current.method_7947());
            if (moved <= 0) {
                continue;
            }

            if (!simulate) {
                // A copy is grown and written back through setStack instead of changing the stored
                // stack in place.
                class_1799 updated = current.method_7972();
                updated.method_7933(moved);
                this.inventory.method_5447(i, updated);
            }
            remaining.method_7934(moved);
        }

        for (int i = 0; i < INVENTORY_SIZE && !remaining.method_7960(); i++) {
            class_1799 current = this.inventory.method_5438(i);
            if (current.method_7960()) {
                // Each empty slot takes at most one max-size stack, so an oversized input is
                // spread across several empty slots.
                int moved = Math.min(remaining.method_7947(), remaining.method_7914());
                if (!simulate) {
                    this.inventory.method_5447(i, remaining.method_46651(moved));
                }
                remaining.method_7934(moved);
            }
        }

        return remaining;
    }

    private boolean isValidTarget(class_3218 world, class_2338 pos, TargetKind kind) {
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
            class_1542 item = this.findTargetFurItem(world);
            // The fur item must still exist, still be inside the work area, and still fit in full
            // in the inventory.
            return item != null && this.isInsideWorkArea(item.method_24515()) && this.canStore(item.method_6983());
        }
        if (kind == TargetKind.FUR_BLOCK) {
            return this.canStore(furStackForBlock(world.method_8320(pos)));
        }
        // For poop and urine the block at the position must still be of the same kind, which
        // handles blocks removed by others.
        return targetKindFor(world.method_8320(pos)) == kind;
    }

    private TargetKind targetKindFor(class_2680 state) {
        class_2248 block = state.method_26204();
        if (block == ModBlocks.BUNNY_POOP) {
            return TargetKind.POOP;
        }
        if (block == ModBlocks.BUNNY_URINE) {
            return TargetKind.URINE;
        }
        if (isBunnyFurBlock(block)) {
            return TargetKind.FUR_BLOCK;
        }
        return TargetKind.NONE;
    }

    private static boolean isBunnyFurBlock(class_2248 block) {
        return block == ModBlocks.BLACK_BUNNY_FUR
                || block == ModBlocks.WHITE_BUNNY_FUR
                || block == ModBlocks.BLUE_BUNNY_FUR
                || block == ModBlocks.YELLOW_BUNNY_FUR;
    }

    private static boolean isBunnyFurItem(class_1799 stack) {
        return stack.method_31574(ModItems.BLACK_BUNNY_FUR)
                || stack.method_31574(ModItems.WHITE_BUNNY_FUR)
                || stack.method_31574(ModItems.BLUE_BUNNY_FUR)
                || stack.method_31574(ModItems.YELLOW_BUNNY_FUR);
    }

    private static class_1799 furStackForBlock(class_2680 state) {
        // A block with a stage property yields stage plus one items, so stage 2 gives 3 fur; a
        // block without one yields 1.
        int count = state.method_28498(BunnyFurBlock.STAGE) ? state.method_11654(BunnyFurBlock.STAGE) + 1 : 1;
        if (state.method_27852(ModBlocks.BLACK_BUNNY_FUR)) {
            return new class_1799(ModItems.BLACK_BUNNY_FUR, count);
        }
        if (state.method_27852(ModBlocks.WHITE_BUNNY_FUR)) {
            return new class_1799(ModItems.WHITE_BUNNY_FUR, count);
        }
        if (state.method_27852(ModBlocks.BLUE_BUNNY_FUR)) {
            return new class_1799(ModItems.BLUE_BUNNY_FUR, count);
        }
        if (state.method_27852(ModBlocks.YELLOW_BUNNY_FUR)) {
            return new class_1799(ModItems.YELLOW_BUNNY_FUR, count);
        }
        // Non-fur states map to an empty stack, which the callers treat as nothing to collect.
        return class_1799.field_8037;
    }

    private class_1542 findNearestFurItem(class_3218 world) {
        class_1542 best = null;
        double bestDistance = Double.MAX_VALUE;
        // Only live entities holding one of the four fur items are considered; blacklisted,
        // out-of-area or unstorable ones are skipped.
        for (class_1542 item : world.method_8390(
                class_1542.class,
                this.method_5829().method_1009(SEARCH_RADIUS, 3.0D, SEARCH_RADIUS),
                entity -> entity.method_5805() && isBunnyFurItem(entity.method_6983()))) {
            if (!this.isInsideWorkArea(item.method_24515())
                    || this.isBlocked(item.method_24515(), world.method_8510())
                    || !this.canStore(item.method_6983())) {
                continue;
            }
            double distance = this.method_24515().method_10262(item.method_24515());
            if (distance < bestDistance) {
                best = item;
                bestDistance = distance;
            }
        }
        return best;
    }

    private class_1542 findTargetFurItem(class_3218 world) {
        if (this.itemTargetId == null) {
            return null;
        }
        for (class_1542 item : world.method_8390(
                class_1542.class,
                this.method_5829().method_1009(17.0D, 4.0D, 17.0D),
                entity -> entity.method_5805() && this.itemTargetId.equals(entity.method_5667()) && isBunnyFurItem(entity.method_6983()))) {
            return item;
        }
        return null;
    }

    private void pickupNearbyFurItems(class_3218 world) {
        // Items partly absorbed keep the rest in their stack; fully absorbed items are removed
        // from the world.
        for (class_1542 item : world.method_8390(class_1542.class, this.method_5829().method_1014(1.25D), entity -> entity.method_5805() && isBunnyFurItem(entity.method_6983()))) {
            if (!this.isInsideWorkArea(item.method_24515())) {
                continue;
            }
            class_1799 remaining = this.insertStack(item.method_6983(), false);
            if (remaining.method_7960()) {
                // Discarding the entity only after a full insert means a full inventory never
                // destroys fur.
                item.method_31472();
            } else {
                item.method_6979(remaining);
            }
        }
    }

    private void pickupTargetFurItem(class_3218 world) {
        class_1542 item = this.findTargetFurItem(world);
        if (item == null || this.method_5858(item) > CLEAN_DISTANCE_SQ) {
            return;
        }

        class_1799 remaining = this.insertStack(item.method_6983(), false);
        if (remaining.method_7960()) {
            item.method_31472();
        } else {
            item.method_6979(remaining);
        }
    }

    private void resetPathCheck() {
        // Starting a new target resets the baseline position, the 40-pass cooldown and the stuck
        // count.
        this.lastPathCheck = this.method_19538();
        this.pathCheckCooldown = 40;
        this.stuckChecks = 0;
    }

    // Gives up on the target after several checks without noticeable movement.
    private void checkStuck(long time) {
        // The cooldown counts cleanup passes, so with one pass per 20 ticks a check happens about
        // every 800 ticks.
        this.pathCheckCooldown--;
        if (this.pathCheckCooldown > 0) {
            return;
        }

        this.pathCheckCooldown = 40;
        // Moving less than 0.4 blocks (squared 0.16) since the last check counts as no progress;
        // three such checks in a row blacklist the target.
        if (this.method_19538().method_1025(this.lastPathCheck) < 0.16D) {
            this.stuckChecks++;
            if (this.stuckChecks >= 3) {
                this.blacklistCurrentTarget(time);
            }
            // The baseline is kept while stuck, so slow creeping adds up across checks instead of
            // resetting each time.
            return;
        }

        this.stuckChecks = 0;
        this.lastPathCheck = this.method_19538();
    }

    private void blacklistCurrentTarget(long time) {
        if (this.cleanTarget != null) {
            // The expiry is stored as an absolute world time, so isBlocked compares it straight
            // with the current time.
            this.blockedTargets.put(this.cleanTarget, time + TARGET_BLACKLIST_TICKS);
        }
        this.clearCleanTarget();
    }

    private boolean isBlocked(class_2338 pos, long time) {
        // Unknown positions default to 0, which is never later than a non-negative world time, so
        // they count as not blocked.
        return this.blockedTargets.getOrDefault(pos, 0L) > time;
    }

    private void pruneBlockedTargets(long time) {
        this.blockedTargets.entrySet().removeIf(entry -> entry.getValue() <= time);
    }

    private void clearCleanTarget() {
        this.cleanTarget = null;
        this.itemTargetId = null;
        this.targetKind = TargetKind.NONE;
        this.stuckChecks = 0;
        // Navigation is stopped too, so the entity does not keep walking toward a dropped target.
        this.method_5942().method_6340();
    }

    /**
     * Corners can be given in any order; the bounds are normalised, so x1 = 10 and x2 = 2 give
     * minX 2 and maxX 10.
     */
    public void setWorkArea(int x1, int z1, int x2, int z2) {
        this.workAreaEnabled = true;
        this.workAreaMinX = Math.min(x1, x2);
        this.workAreaMinZ = Math.min(z1, z2);
        this.workAreaMaxX = Math.max(x1, x2);
        this.workAreaMaxZ = Math.max(z1, z2);
        // The old target may lie outside the new area, so it is dropped and rechosen.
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

    public int getCleanerNumber() {
        // Zero or negative numbers, as could come from saved data, are replaced by a fresh random
        // number.
        if (this.cleanerNumber <= 0) {
            this.cleanerNumber = generateCleanerNumber();
        }
        return this.cleanerNumber;
    }

    public String getCleanerLookupName() {
        // Returns an empty string when the entity has no custom name.
        return this.method_5797() == null ? "" : this.method_5797().getString();
    }

    public String getCleanerLabel() {
        String name = this.getCleanerLookupName();
        // For example, name "Fluffy" and number 123456 give "Fluffy #123456", while no name gives
        // "#123456".
        return name.isBlank() ? "#" + this.getCleanerNumber() : name + " #" + this.getCleanerNumber();
    }

    public void setCleanerName(String name) {
        String clean = name == null ? "" : name.trim();
        // A null or blank name clears the custom name instead of setting an empty one.
        this.method_5665(clean.isEmpty() ? null : class_2561.method_43470(clean));
        // The name is not shown above the entity, even after it is set.
        this.method_5880(false);
    }

    // Walks back toward the nearest point of the work area when outside it.
    private boolean returnToWorkArea() {
        if (!this.workAreaEnabled || this.isInsideWorkArea(this.method_24515())) {
            return false;
        }

        this.clearCleanTarget();
        // Clamps the entity's coordinates to the block centres of the area's edges; with an area
        // spanning x 0 to 10, an entity at x 14.3 heads for 10.5.
        double x = Math.max(this.workAreaMinX + 0.5D, Math.min(this.workAreaMaxX + 0.5D, this.method_23317()));
        double z = Math.max(this.workAreaMinZ + 0.5D, Math.min(this.workAreaMaxZ + 0.5D, this.method_23321()));
        // Starting navigation every tick while outside replaces any current path with the route
        // back toward the area.
        this.method_5942().method_6337(x, this.method_23318(), z, 0.75D);
        return true;
    }

    private boolean isInsideWorkArea(class_2338 pos) {
        // Only x and z are tested; any height counts as inside when the column fits.
        return !this.workAreaEnabled
                || (pos.method_10263() >= this.workAreaMinX
                && pos.method_10263() <= this.workAreaMaxX
                && pos.method_10260() >= this.workAreaMinZ
                && pos.method_10260() <= this.workAreaMaxZ);
    }

    private int generateCleanerNumber() {
        // Gives a six-digit value from 100000 to 999999.
        return 100_000 + this.method_6051().method_43048(900_000);
    }

    private void lockCleanerProfession() {
        class_3852 profession = class_3852.field_17062;
        class_3850 data = this.method_7231();
        // Data is rewritten only when the profession or level differs, so a matching state is left
        // untouched on every tick.
        if (!data.method_16924().equals(profession) || data.method_16925() != 1) {
            // Calls the base setter directly; the override below would force the same values
            // anyway.
            super.method_7195(data.method_16921(profession).method_16920(1));
        }
    }

    private void clearVillageMemories() {
        // Three memory types are forgotten each tick and after loading, so remembered entries of
        // those types do not remain.
        this.method_18868().method_18875(class_4140.field_18439);
        this.method_18868().method_18875(class_4140.field_25160);
        this.method_18868().method_18875(class_4140.field_18440);
    }

    // Any profession change is forced back to the fixed profession at level 1.
    @Override
    public void method_7195(class_3850 data) {
        super.method_7195(data.method_16921(class_3852.field_17062).method_16920(1));
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        WriteView view = new WriteView(nbt);
        WriteView inventoryView = view.get(INVENTORY_KEY);
        // The size is written for readers of the data; loading ignores it and checks slots against
        // INVENTORY_SIZE.
        inventoryView.putInt("Size", INVENTORY_SIZE);
        WriteView.ListView list = inventoryView.getList(ITEMS_KEY);
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            class_1799 stack = this.inventory.method_5438(i);
            // Only non-empty slots are saved, each tagged with its slot index as a byte, which
            // fits all 32 indices.
            if (!stack.method_7960()) {
                WriteView item = list.add();
                item.putByte(SLOT_KEY, (byte) i);
                item.putItemStack(stack);
            }
        }
        // Goes through getCleanerNumber so a non-positive value is replaced before it is saved.
        view.putInt(CLEANER_NUMBER_KEY, this.getCleanerNumber());
        view.putBoolean(AREA_ENABLED_KEY, this.workAreaEnabled);
        view.putInt(AREA_MIN_X_KEY, this.workAreaMinX);
        view.putInt(AREA_MIN_Z_KEY, this.workAreaMinZ);
        view.putInt(AREA_MAX_X_KEY, this.workAreaMaxX);
        view.putInt(AREA_MAX_Z_KEY, this.workAreaMaxZ);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        ReadView view = new ReadView(nbt);
        // Clearing first makes any slot missing from the saved list come back empty instead of
        // keeping old contents.
        this.inventory.method_5448();
        ReadView inventoryView = view.getReadView(INVENTORY_KEY);
        for (ReadView item : inventoryView.getListReadView(ITEMS_KEY)) {
            // A missing slot tag defaults to -1 and, like any index outside 0 to 31, that item is
            // skipped.
            int slot = item.getByte(SLOT_KEY, (byte) -1);
            if (slot >= 0 && slot < INVENTORY_SIZE) {
                this.inventory.method_5447(slot, item.readItemStack());
            }
        }
        // Data without a saved number gets a new random one.
        this.cleanerNumber = view.getInt(CLEANER_NUMBER_KEY, this.generateCleanerNumber());
        this.workAreaEnabled = view.getBoolean(AREA_ENABLED_KEY, false);
        this.workAreaMinX = view.getInt(AREA_MIN_X_KEY, 0);
        this.workAreaMinZ = view.getInt(AREA_MIN_Z_KEY, 0);
        this.workAreaMaxX = view.getInt(AREA_MAX_X_KEY, 0);
        this.workAreaMaxZ = view.getInt(AREA_MAX_Z_KEY, 0);
        // Re-applied after load because the base class load may have restored other villager data
        // or memories.
        this.lockCleanerProfession();
        this.clearVillageMemories();
    }

    @Override
    protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {
        super.method_6099(source, lootingMultiplier, allowDrops);
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            // Each slot is emptied as it is read, so the contents are dropped once and not left in
            // the inventory.
            class_1799 stack = this.inventory.method_5441(i);
            if (!stack.method_7960()) {
                this.method_5775(stack);
            }
        }
    }

    @Nullable
    public class_1296 method_5613(class_3218 world, class_1296 mate) {
        // Breeding delegates to the base class's child creation.
        return super.method_7225(world, mate);
    }

    /**
     * The kind chosen when a target is picked decides how isValidTarget rechecks it and which
     * branch of cleanCurrentTarget runs.
     */
    private enum TargetKind {
        NONE,
        POOP,
        URINE,
        FUR_BLOCK,
        FUR_ITEM
    }

}
