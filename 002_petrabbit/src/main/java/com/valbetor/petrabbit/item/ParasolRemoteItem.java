/*
 * Keeps a list of bindings on the item stack, each holding a dimension id, a packed position and,
 * when known, a parasol instance id, and uses them to open or close every bound parasol at once.
 * Sneak-using the item on a parasol toggles that parasol's binding. A plain use, on a parasol or
 * in the air, checks every binding, drops stale ones, and opens all loaded targets if any is not
 * set open, otherwise closes them all. The inventory tick prunes stale bindings about once a
 * second. The public removal helpers let other code strip a position from stacks.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.block.GiantSummerParasolBlock;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ParasolRemoteItem extends Item {
    private static final String BINDINGS_TAG = "BoundParasols";
    private static final String DIMENSION_TAG = "Dimension";
    private static final String POSITION_TAG = "Position";
    private static final String PARASOL_ID_TAG = "ParasolId";
    /**
     * Once the list reaches this size, new bindings are refused until one is removed.
     */
    private static final int MAX_BINDINGS = 64;

    public ParasolRemoteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }

        // The clicked block is resolved to its parasol anchor, which is the position that gets
        // stored; clicks that don't resolve to one pass.
        BlockPos pos = com.valbetor.petrabbit.block.GiantSummerParasolBlock.findPrototypeAnchor(
                context.m_43725_(), context.m_8083_(), context.m_43720_());
        if (pos == null) {
            return InteractionResult.PASS;
        }

        // A plain click on a parasol activates every binding instead of binding this one.
        if (!player.m_6144_()) {
            if (!context.m_43725_().f_46443_) {
                activate(context.m_43722_(), player);
            }
            return InteractionResult.m_19078_(context.m_43725_().f_46443_);
        }

        if (!context.m_43725_().f_46443_) {
            toggleBinding(context.m_43722_(), player, pos);
        }

        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            activate(stack, player);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
        // Spread the check over slots so only one pass per second runs for each remote
        if (level.f_46443_ || !(entity instanceof ServerPlayer player) || Math.floorMod(player.f_19797_ + slotId, 20) != 0) {
            return;
        }

        if (pruneLoadedBindings(stack, player.m_20194_())) {
            // The inventory is marked changed only when the pruning actually edited the stack.
            player.m_150109_().m_6596_();
        }
    }

    private static boolean pruneLoadedBindings(ItemStack stack, @Nullable MinecraftServer server) {
        if (server == null) {
            return false;
        }

        ListTag bindings = getBindings(stack);
        boolean changed = false;
        // Walks backwards so removing entry i doesn't shift entries that are still to be visited.
        for (int i = bindings.size() - 1; i >= 0; i--) {
            CompoundTag binding = bindings.m_128728_(i);
            ResourceLocation dimensionId = ResourceLocation.m_135820_(binding.m_128461_(DIMENSION_TAG));
            // Bindings whose dimension can't be parsed, or whose dimension the server doesn't
            // have, are dropped.
            if (dimensionId == null) {
                bindings.remove(i);
                changed = true;
                continue;
            }

            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) {
                bindings.remove(i);
                changed = true;
                continue;
            }

            // Bindings in unloaded chunks cannot be verified and are kept
            BlockPos pos = BlockPos.m_122022_(binding.m_128454_(POSITION_TAG));
            if (!level.m_46805_(pos)) {
                continue;
            }

            // A loaded binding survives only if its block is a parasol block entity in a prototype
            // state and its stored id equals that parasol's instanceId; a binding with no stored
            // id is dropped here.
            if (!(level.m_7702_(pos) instanceof GiantSummerParasolBlockEntity parasol)
                    || !GiantSummerParasolBlock.isPrototype(level.m_8055_(pos))
                    || !binding.m_128403_(PARASOL_ID_TAG)
                    || !binding.m_128342_(PARASOL_ID_TAG).equals(parasol.instanceId())) {
                bindings.remove(i);
                changed = true;
            }
        }

        if (changed) {
            saveBindings(stack, bindings);
        }

        return changed;
    }

    private static void toggleBinding(ItemStack stack, Player player, BlockPos pos) {
        // Bindings are keyed by the player's current dimension, because the clicked block is in
        // that level.
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        ListTag bindings = getBindings(stack);
        for (int i = 0; i < bindings.size(); i++) {
            CompoundTag binding = bindings.m_128728_(i);
            // A match needs both the same dimension string and the same packed position, so the
            // same spot in another dimension is a separate binding.
            if (dimension.equals(binding.m_128461_(DIMENSION_TAG)) && pos.m_121878_() == binding.m_128454_(POSITION_TAG)) {
                bindings.remove(i);
                saveBindings(stack, bindings);
                if (player.m_9236_().m_7702_(pos) instanceof GiantSummerParasolBlockEntity parasol) {
                    // The parasol is told about the removal so its own record of remote bindings
                    // stays in step with the stack.
                    parasol.removeRemoteBinding();
                }
                player.m_5661_(Component.m_237110_("message.petrabbit.parasol_remote.unbound", bindings.size()), true);
                // Unbinding plays the click at a low pitch of 0.75, binding plays it at 1.25.
                player.m_9236_().m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.PLAYERS, 0.55F, 0.75F);
                return;
            }
        }

        // Checked only after the unbind search, so a full remote can still unbind a parasol.
        if (bindings.size() >= MAX_BINDINGS) {
            player.m_5661_(Component.m_237110_("message.petrabbit.parasol_remote.full", MAX_BINDINGS), true);
            return;
        }

        CompoundTag binding = new CompoundTag();
        binding.m_128359_(DIMENSION_TAG, dimension);
        binding.m_128356_(POSITION_TAG, pos.m_121878_());
        // The id is stored only when a parasol block entity is present; activate later fills in
        // any missing id.
        if (player.m_9236_().m_7702_(pos) instanceof GiantSummerParasolBlockEntity parasol) {
            binding.m_128362_(PARASOL_ID_TAG, parasol.instanceId());
        }
        bindings.add(binding);
        saveBindings(stack, bindings);
        if (player.m_9236_().m_7702_(pos) instanceof GiantSummerParasolBlockEntity parasol) {
            parasol.addRemoteBinding();
        }
        player.m_5661_(Component.m_237110_("message.petrabbit.parasol_remote.bound", bindings.size()), true);
        player.m_9236_().m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.PLAYERS, 0.55F, 1.25F);
    }

    private static void activate(ItemStack stack, Player player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        List<BoundParasol> targets = new ArrayList<>();
        // Set to true by any target that is not set open, so mixed states resolve to opening: with
        // three targets of which one is closed, all three open, and only when every target is open
        // do they all close.
        boolean shouldOpen = false;
        ListTag bindings = getBindings(stack);
        boolean changed = false;

        // The index advances only when a binding is kept, because a removal moves the next entry
        // into slot i.
        for (int i = 0; i < bindings.size(); ) {
            CompoundTag binding = bindings.m_128728_(i);
            ResourceLocation dimensionId = ResourceLocation.m_135820_(binding.m_128461_(DIMENSION_TAG));
            if (dimensionId == null) {
                bindings.remove(i);
                changed = true;
                continue;
            }

            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) {
                bindings.remove(i);
                changed = true;
                continue;
            }

            BlockPos pos = BlockPos.m_122022_(binding.m_128454_(POSITION_TAG));
            // Bindings in unloaded chunks are kept but not targeted, so a remote whose parasols
            // are all unloaded reports none.
            if (!level.m_46805_(pos)) {
                i++;
                continue;
            }

            // Unlike pruning, the id check applies only when an id is stored.
            if (!(level.m_7702_(pos) instanceof GiantSummerParasolBlockEntity parasol)
                    || !GiantSummerParasolBlock.isPrototype(level.m_8055_(pos))
                    || binding.m_128403_(PARASOL_ID_TAG) && !binding.m_128342_(PARASOL_ID_TAG).equals(parasol.instanceId())) {
                bindings.remove(i);
                changed = true;
                continue;
            }

            // Bindings without an id take over the id of the parasol they point at
            if (!binding.m_128403_(PARASOL_ID_TAG)) {
                binding.m_128362_(PARASOL_ID_TAG, parasol.instanceId());
                changed = true;
            }
            targets.add(new BoundParasol(level, pos, parasol));
            // Marks the parasol as remote-bound if it isn't already.
            if (!parasol.hasRemoteBinding()) {
                parasol.addRemoteBinding();
            }
            if (!parasol.isTargetOpen()) {
                shouldOpen = true;
            }
            i++;
        }

        // Cleanup is saved before the early returns below, so removed or updated bindings persist
        // even when nothing is toggled.
        if (changed) {
            saveBindings(stack, bindings);
        }

        if (targets.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.petrabbit.parasol_remote.none"), true);
            return;
        }

        // Opening is all or nothing: if any target's prototype can't open with its current facing,
        // no parasol changes.
        if (shouldOpen && targets.stream().anyMatch(target -> !com.valbetor.petrabbit.block.GiantSummerParasolBlock.canOpenPrototype(
                target.level(), target.pos(), target.level().m_8055_(target.pos()).m_61143_(com.valbetor.petrabbit.block.GiantSummerParasolBlock.FACING)))) {
            player.m_5661_(Component.m_237115_("message.petrabbit.parasol_remote.blocked"), true);
            return;
        }

        // Play the sound only once per dimension
        Set<ResourceKey<Level>> soundedDimensions = new HashSet<>();
        for (BoundParasol target : targets) {
            target.parasol().setTargetOpen(shouldOpen);
            if (soundedDimensions.add(target.level().m_46472_())) {
                target.level().m_5594_(null, target.pos(), SoundEvents.f_12088_, SoundSource.BLOCKS, 0.45F, shouldOpen ? 1.2F : 0.8F);
            }
        }

        player.m_5661_(Component.m_237110_(shouldOpen
                ? "message.petrabbit.parasol_remote.opening"
                : "message.petrabbit.parasol_remote.closing", targets.size()), true);
        // Puts the remote item on an 8-tick cooldown after a successful toggle.
        player.m_36335_().m_41524_(stack.m_41720_(), 8);
    }

    private static ListTag getBindings(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Reads the list only when the key holds a list of compounds; otherwise an empty list is
        // returned, and changes reach the stack only through saveBindings.
        return tag != null && tag.m_128425_(BINDINGS_TAG, 9) ? tag.m_128437_(BINDINGS_TAG, 10) : new ListTag();
    }

    private static void saveBindings(ItemStack stack, ListTag bindings) {
        CompoundTag tag = stack.m_41784_();
        // An empty list removes the key, so a stack with no bindings carries no binding data.
        if (bindings.isEmpty()) {
            tag.m_128473_(BINDINGS_TAG);
        } else {
            tag.m_128365_(BINDINGS_TAG, bindings);
        }
    }

    /**
     * Returns the number of entries removed, and 0 for stacks that aren't remotes, so callers can
     * pass any inventory slot, including empty ones. It removes every duplicate match and leaves
     * the parasol's own binding record untouched.
     */
    public static int removeBinding(ItemStack stack, ResourceKey<Level> dimension, BlockPos pos) {
        if (!(stack.m_41720_() instanceof ParasolRemoteItem)) {
            return 0;
        }

        String dimensionId = dimension.m_135782_().toString();
        ListTag bindings = getBindings(stack);
        int removed = 0;
        for (int i = bindings.size() - 1; i >= 0; i--) {
            CompoundTag binding = bindings.m_128728_(i);
            if (dimensionId.equals(binding.m_128461_(DIMENSION_TAG)) && pos.m_121878_() == binding.m_128454_(POSITION_TAG)) {
                bindings.remove(i);
                removed++;
            }
        }

        if (removed > 0) {
            saveBindings(stack, bindings);
        }
        return removed;
    }

    public static void removeBindingsFromOnlinePlayers(ServerLevel level, BlockPos pos) {
        // Only the inventories of players who are online are scanned.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            boolean changed = false;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                changed |= removeBinding(player.m_150109_().m_8020_(i), level.m_46472_(), pos) > 0;
            }

            if (changed) {
                player.m_150109_().m_6596_();
                // Changes are pushed through the player's inventory menu, and through the open
                // container too when it is a different menu.
                player.f_36095_.m_38946_();
                if (player.f_36096_ != player.f_36095_) {
                    player.f_36096_.m_38946_();
                }
            }
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true whenever the stack holds at least one binding, otherwise defers to the base
        // item.
        return !getBindings(stack).isEmpty() || super.m_5812_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.petrabbit.parasol_remote.bindings", getBindings(stack).size()));
    }

    /**
     * A target that has already been checked, kept so the open and close pass doesn't have to look
     * up its level, position and block entity again.
     */
    private record BoundParasol(ServerLevel level, BlockPos pos, GiantSummerParasolBlockEntity parasol) {
    }
}
