/*
 * Keeps a list of up to eight bound pets, either tamed pet rabbits or cleaner entities, as
 * compound entries in the item stack's tag, and brings them to the holder when the item is used.
 * Binding goes through the two public bindOrUnbind entry points into one private toggle. That
 * toggle adds or removes an entry by UUID, stamps the current game tick and syncs the inventory.
 * Use compares that tick so the same click cannot also recall. Recall refreshes names from
 * BunnyIndex and honours the item cooldown. It then teleports loaded targets directly and queues
 * unloaded owned rabbits through BunnyTpHandler. Inventory ticks keep stored names current, and
 * the tooltip lists them.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.command.BunnyPoopCleanerCommand;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.BunnyTpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class StarfluffTuftItem extends Item {
    /**
     * Checked only when adding a new entry, so removing a bound target always works, even when the
     * list is full.
     */
    public static final int MAX_BOUND_TARGETS = 8;
    /**
     * Applied only after a recall moved or queued at least one target; at the standard 20 ticks
     * per second this is five seconds.
     */
    public static final int RECALL_COOLDOWN_TICKS = 100;

    private static final String BUNNIES_TAG = "BoundBunnies";
    private static final String ID_TAG = "Id";
    private static final String NAME_TAG = "Name";
    private static final String TYPE_TAG = "Type";
    /**
     * Holds the game time of the last bind or unbind, which the use handler compares against the
     * current tick.
     */
    private static final String LAST_BIND_TICK_TAG = "LastBindTick";
    private static final String TYPE_RABBIT = "rabbit";
    private static final String TYPE_CLEANER = "cleaner";

    public StarfluffTuftItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    public static boolean isStarfluff(ItemStack stack) {
        return stack.m_41720_() instanceof StarfluffTuftItem;
    }

    public static InteractionResult bindOrUnbind(ItemStack stack, ServerPlayer player, PetRabbitEntity rabbit, RabbitTameData data) {
        // Only the tamed owner may bind a rabbit. A refusal still returns CONSUME, so the click
        // counts as handled and nothing else reacts to it.
        if (!data.isTamed() || !data.isOwner(player)) {
            player.m_5661_(Component.m_237115_("petrabbit.message.not_owner"), true);
            return InteractionResult.CONSUME;
        }

        // The name returned here is stored in the entry and inserted into the bound or unbound
        // message.
        String name = data.ensurePetName(rabbit);
        return bindOrUnbind(stack, player, rabbit.m_20148_(), name, TYPE_RABBIT,
                "petrabbit.message.starfluff.bound", "petrabbit.message.starfluff.unbound");
    }

    /**
     * Unlike rabbits, cleaners get no tamed or owner check before the toggle.
     */
    public static InteractionResult bindOrUnbindCleaner(ItemStack stack, ServerPlayer player, BunnyPoopCleanerEntity cleaner) {
        return bindOrUnbind(stack, player, cleaner.m_20148_(), cleaner.getCleanerLabel(), TYPE_CLEANER,
                "petrabbit.message.starfluff.bound_cleaner", "petrabbit.message.starfluff.unbound_cleaner");
    }

    /**
     * Toggles membership by UUID. Example: with eight entries, clicking an already-bound target
     * removes it and leaves seven. Clicking an unbound target instead shows the full message and
     * changes nothing. Both changing paths write the list back, stamp the tick and sync.
     */
    private static InteractionResult bindOrUnbind(ItemStack stack, ServerPlayer player, UUID id, String name,
                                                  String type, String boundMessageKey, String unboundMessageKey) {
        // The list is edited and then written back with putBoundList; the stack is never changed
        // in place.
        ListTag list = boundList(stack);
        int existing = findBoundIndex(list, id);
        if (existing >= 0) {
            list.remove(existing);
            putBoundList(stack, list);
            markBindingInteraction(stack, player);
            syncStack(player);
            player.m_5661_(Component.m_237110_(unboundMessageKey, name), true);
            return InteractionResult.CONSUME;
        }

        if (list.size() >= MAX_BOUND_TARGETS) {
            player.m_5661_(Component.m_237115_("petrabbit.message.starfluff.full"), true);
            return InteractionResult.CONSUME;
        }

        CompoundTag entry = new CompoundTag();
        entry.m_128362_(ID_TAG, id);
        entry.m_128359_(NAME_TAG, name);
        entry.m_128359_(TYPE_TAG, type);
        list.add(entry);
        putBoundList(stack, list);
        markBindingInteraction(stack, player);
        syncStack(player);
        player.m_5661_(Component.m_237110_(boundMessageKey, name), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When both hands hold a Starfluff, the off-hand use passes, so only the main-hand stack
        // recalls.
        if (hand == InteractionHand.OFF_HAND && isStarfluff(player.m_21205_())) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // The client returns success without doing any work; the teleport and messages happen on
        // the server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // A bind/unbind happened this same tick; don't also trigger a recall.
            if (stack.m_41784_().m_128454_(LAST_BIND_TICK_TAG) == level.m_46467_()) {
                return InteractionResultHolder.m_19096_(stack);
            }

            InteractionResult result = recall(stack, serverPlayer);
            // recall returns PASS only for a non-Starfluff stack, so here it normally reports the
            // action as consumed.
            return result.m_19077_() ? InteractionResultHolder.m_19096_(stack) : InteractionResultHolder.m_19098_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    public static InteractionResult recall(ItemStack stack, ServerPlayer serverPlayer) {
        if (!isStarfluff(stack)) {
            return InteractionResult.PASS;
        }
        // Names are refreshed before the cooldown check, so stored names update even when the
        // recall is blocked.
        refreshNames(stack, BunnyIndex.get(serverPlayer.m_20194_()));
        // While the item is cooling down, the use is swallowed with no message.
        if (serverPlayer.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.CONSUME;
        }

        int count = recallBoundTargets(stack, serverPlayer);
        // With nothing moved or queued, no cooldown is set, so the player can try again at once.
        if (count <= 0) {
            serverPlayer.m_5661_(Component.m_237115_("petrabbit.message.starfluff.empty"), true);
            return InteractionResult.CONSUME;
        }

        serverPlayer.m_36335_().m_41524_(stack.m_41720_(), RECALL_COOLDOWN_TICKS);
        serverPlayer.m_5661_(Component.m_237110_("petrabbit.message.starfluff.recall", count), true);
        return InteractionResult.CONSUME;
    }

    private static int recallBoundTargets(ItemStack stack, ServerPlayer player) {
        BunnyIndex index = BunnyIndex.get(player.m_20194_());
        // Stale index entries are pruned before byRabbit lookups further down.
        index.pruneInvalid();

        List<BoundTarget> bound = boundTargets(stack);
        if (bound.isEmpty()) {
            return 0;
        }

        // The running count is passed to tpToPlayer and queue, so each successive target gets its
        // own ordinal.
        int count = 0;
        for (BoundTarget target : bound) {
            // Cleaners are recalled only when loaded and accepted by teleportCleanerToPlayer;
            // unloaded cleaners are skipped and never queued.
            if (TYPE_CLEANER.equals(target.type)) {
                BunnyPoopCleanerEntity cleaner = findLoadedCleaner(player, target.id);
                if (cleaner != null && BunnyPoopCleanerCommand.teleportCleanerToPlayer(cleaner, player)) {
                    count++;
                }
                continue;
            }

            // A loaded rabbit counts only if it is still tamed and owned by this player; otherwise
            // the index fallback below is tried.
            Rabbit loaded = findLoadedOwned(player, target.id);
            if (loaded != null) {
                PetRabbitEntity moved = BunnyTpHandler.tpToPlayer(loaded, player, count);
                if (moved != null) {
                    RabbitTameData data = RabbitTameData.get(moved);
                    if (data != null) {
                        data.noteCommand();
                        // After the move the rabbit's tame data notes the command, and its index
                        // entry is updated from the moved entity.
                        index.update(moved, data);
                    }
                    count++;
                }
                continue;
            }

            // For a rabbit not loaded in any level, the recorded owner in the index must match the
            // player. The queued teleport is counted now, although the move happens later.
            BunnyIndex.Entry entry = index.byRabbit(target.id);
            if (entry != null && player.m_20148_().equals(entry.owner)) {
                BunnyTpHandler.queue(player.m_20194_(), player.m_20148_(), entry, count);
                count++;
            }
        }

        return count;
    }

    @Nullable
    private static Rabbit findLoadedOwned(ServerPlayer player, UUID id) {
        // Every server level is searched by UUID, so a pet in another dimension is still found.
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            Entity entity = level.m_8791_(id);
            if (entity instanceof PetRabbitEntity rabbit) {
                RabbitTameData data = RabbitTameData.get(rabbit);
                if (data != null && data.isTamed() && data.isOwner(player)) {
                    return rabbit;
                }
            }
        }
        return null;
    }

    @Nullable
    private static BunnyPoopCleanerEntity findLoadedCleaner(ServerPlayer player, UUID id) {
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            Entity entity = level.m_8791_(id);
            // Returns the first cleaner with this UUID that also passes m_6084_; otherwise the
            // search continues through the remaining levels.
            if (entity instanceof BunnyPoopCleanerEntity cleaner && cleaner.m_6084_()) {
                return cleaner;
            }
        }
        return null;
    }

    private static List<BoundTarget> boundTargets(ItemStack stack) {
        List<BoundTarget> result = new ArrayList<>();
        ListTag list = boundList(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            // Entries without an ID are dropped. A missing or blank type is read as a rabbit, so
            // untyped entries follow the rabbit recall path.
            if (tag.m_128403_(ID_TAG)) {
                String type = tag.m_128461_(TYPE_TAG);
                if (type == null || type.isBlank()) {
                    type = TYPE_RABBIT;
                }
                result.add(new BoundTarget(tag.m_128342_(ID_TAG), tag.m_128461_(NAME_TAG), type));
            }
        }
        return result;
    }

    /**
     * A linear scan that returns -1 when the UUID is absent; the cap keeps the list at eight
     * entries or fewer.
     */
    private static int findBoundIndex(ListTag list, UUID id) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            if (tag.m_128403_(ID_TAG) && id.equals(tag.m_128342_(ID_TAG))) {
                return i;
            }
        }
        return -1;
    }

    private static ListTag boundList(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        // 9 = list tag, 10 = compound tag
        return tag.m_128425_(BUNNIES_TAG, 9) ? tag.m_128437_(BUNNIES_TAG, 10).m_6426_() : new ListTag();
    }

    private static void putBoundList(ItemStack stack, ListTag list) {
        stack.m_41784_().m_128365_(BUNNIES_TAG, list);
    }

    private static void markBindingInteraction(ItemStack stack, ServerPlayer player) {
        // Uses the game time of the player's current level; the use handler reads the time of the
        // level it is called with.
        stack.m_41784_().m_128356_(LAST_BIND_TICK_TAG, player.m_9236_().m_46467_());
    }

    private static void syncStack(ServerPlayer player) {
        // Marks the inventory changed and broadcasts the player's inventory menu, plus any other
        // open container, so the edited tag reaches the client.
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_38946_();
        }
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) {
            return;
        }
        // Runs once every 20 player ticks (about once a second) and syncs only when a stored name
        // actually changed.
        if (player.f_19797_ % 20 == 0 && refreshNames(stack, BunnyIndex.get(player.m_20194_()))) {
            syncStack(player);
        }
    }

    /**
     * Checks every inventory slot but syncs at most once, after the loop, if any stack changed.
     */
    public static void refreshNames(ServerPlayer player, BunnyIndex index) {
        boolean changed = false;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (isStarfluff(stack) && refreshNames(stack, index)) {
                changed = true;
            }
        }
        if (changed) {
            syncStack(player);
        }
    }

    public static boolean refreshNames(ItemStack stack, BunnyIndex index) {
        if (!isStarfluff(stack)) {
            return false;
        }
        ListTag list = boundList(stack);
        boolean changed = false;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag target = list.m_128728_(i);
            String type = target.m_128461_(TYPE_TAG);
            // Cleaner entries are skipped because names come from BunnyIndex.byRabbit; entries
            // without an ID are skipped too.
            if (!target.m_128403_(ID_TAG) || TYPE_CLEANER.equals(type)) {
                continue;
            }
            BunnyIndex.Entry entry = index.byRabbit(target.m_128342_(ID_TAG));
            // Only a non-blank index name that differs from the stored one overwrites it, so a
            // blank or missing index name keeps the old label.
            if (entry != null && entry.name != null && !entry.name.isBlank() && !entry.name.equals(target.m_128461_(NAME_TAG))) {
                target.m_128359_(NAME_TAG, entry.name);
                changed = true;
            }
        }
        if (changed) {
            putBoundList(stack, list);
        }
        return changed;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // The item glints whenever at least one target is bound, in addition to any glint from the
        // parent class.
        return super.m_5812_(stack) || !boundList(stack).isEmpty();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        List<BoundTarget> bound = boundTargets(stack);
        // The bound count and the cap are both passed to the translation, so the line can show
        // something like three of eight.
        tooltip.add(Component.m_237110_("petrabbit.tooltip.starfluff.count", bound.size(), MAX_BOUND_TARGETS)
                .m_130940_(ChatFormatting.GRAY));

        if (bound.isEmpty()) {
            tooltip.add(Component.m_237115_("petrabbit.tooltip.starfluff.unbound")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.m_237110_("petrabbit.tooltip.starfluff.bound", joinedNames(bound))
                    .m_130940_(ChatFormatting.AQUA));
        }
    }

    private static String joinedNames(List<BoundTarget> targets) {
        List<String> names = new ArrayList<>();
        for (BoundTarget target : targets) {
            // A blank name falls back to the first eight characters of the UUID text, for example
            // "123e4567" from "123e4567-e89b-12d3-a456-426614174000".
            String name = target.name != null && !target.name.isBlank()
                    ? target.name
                    : target.id.toString().substring(0, 8);
            names.add(name);
        }
        return String.join(", ", names);
    }

    /**
     * Holds one parsed entry; the name may be empty, and the type is already defaulted to rabbit.
     */
    private record BoundTarget(UUID id, String name, String type) {
    }
}
