/*
 * Lets a single-item stack remember up to eight pets (rabbits or poop cleaners) in its custom data
 * and bring them all to the player on use. The bind methods toggle an entry by UUID, write the
 * list back, stamp the current world tick under LastBindTick and resync the player's inventory.
 * The use handler reads that stamp and skips recall on the same tick, so a binding click does not
 * also trigger a recall. Recall walks each stored entry: loaded entities are teleported, and
 * unloaded rabbits are restored from the shared BunnyIndex or queued. A 100-tick cooldown starts
 * only when at least one target came back.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.command.BunnyPoopCleanerCommand;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.handler.BunnyTpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4844;

public final class StarfluffTuftItem extends class_1792 {
    /**
     * Checked only when adding a new entry, so unbinding still works on a full list.
     */
    public static final int MAX_BOUND_TARGETS = 8;
    /**
     * Set in recall only after a non-zero count, so an empty recall can be retried at once.
     */
    public static final int RECALL_COOLDOWN_TICKS = 100;

    private static final String BUNNIES_TAG = "BoundBunnies";
    private static final String ID_TAG = "Id";
    private static final String NAME_TAG = "Name";
    private static final String TYPE_TAG = "Type";
    private static final String LAST_BIND_TICK_TAG = "LastBindTick";
    /**
     * Entries with no Type tag, or a blank one, are read back as this type by boundTargets.
     */
    private static final String TYPE_RABBIT = "rabbit";
    private static final String TYPE_CLEANER = "cleaner";

    public StarfluffTuftItem(class_1792.class_1793 settings) {
        // Limits the stack to one item, so each bound list lives on exactly one stack.
        super(settings.method_7889(1));
    }

    public static boolean isStarfluff(class_1799 stack) {
        return stack.method_7909() instanceof StarfluffTuftItem;
    }

    /**
     * Only a tamed rabbit owned by this player may be toggled; anyone else gets the not-owner
     * message and the list is left unchanged.
     */
    public static class_1269 bindOrUnbind(class_1799 stack, class_3222 player, PetRabbitEntity rabbit) {
        if (!rabbit.isPetRabbitTamed() || !rabbit.isOwner(player)) {
            player.method_7353(class_2561.method_43471("petrabbit.message.not_owner"), true);
            return class_1269.field_21466;
        }

        return bindOrUnbind(
                stack,
                player,
                rabbit.method_5667(),
                rabbit.getDisplayPetName(),
                TYPE_RABBIT,
                "petrabbit.message.starfluff.bound",
                "petrabbit.message.starfluff.unbound"
        );
    }

    /**
     * Unlike the rabbit overload, this makes no tamed or owner check, so any cleaner the player
     * clicks can be toggled.
     */
    public static class_1269 bindOrUnbindCleaner(class_1799 stack, class_3222 player,
                                                 BunnyPoopCleanerEntity cleaner) {
        return bindOrUnbind(
                stack,
                player,
                cleaner.method_5667(),
                cleaner.getCleanerLabel(),
                TYPE_CLEANER,
                "petrabbit.message.starfluff.bound_cleaner",
                "petrabbit.message.starfluff.unbound_cleaner"
        );
    }

    /**
     * Removes the UUID if it is already listed, otherwise appends it unless eight entries exist.
     * For example, a full list of 8 that holds the target drops to 7, while a full list without it
     * only reports "full". Both changing paths write the list back, stamp the bind tick and resync
     * before messaging.
     */
    private static class_1269 bindOrUnbind(class_1799 stack,
                                           class_3222 player,
                                           UUID id,
                                           String name,
                                           String type,
                                           String boundMessageKey,
                                           String unboundMessageKey) {
        // Edits to this list take effect only once putBoundList stores it back under BoundBunnies.
        class_2499 bunnies = boundList(stack);
        int existing = findBoundIndex(bunnies, id);
        if (existing >= 0) {
            bunnies.method_10536(existing);
            putBoundList(stack, bunnies);
            // The item-use handler compares this tick with the world time and skips recall when
            // they match.
            markBindingInteraction(stack, player);
            // Pushes the changed stack data to the client, where the tooltip and glint read the
            // bound list.
            syncStack(player);
            player.method_7353(class_2561.method_43469(unboundMessageKey, name), true);
            return class_1269.field_21466;
        }

        if (bunnies.size() >= MAX_BOUND_TARGETS) {
            player.method_7353(class_2561.method_43471("petrabbit.message.starfluff.full"), true);
            return class_1269.field_21466;
        }

        class_2487 entry = new class_2487();
        // Stored as an int array; readers skip any Id that is not exactly four ints.
        entry.method_10539(ID_TAG, class_4844.method_26275(id));
        entry.method_10582(NAME_TAG, name);
        entry.method_10582(TYPE_TAG, type);
        bunnies.add(entry);
        putBoundList(stack, bunnies);
        markBindingInteraction(stack, player);
        syncStack(player);
        player.method_7353(class_2561.method_43469(boundMessageKey, name), true);
        return class_1269.field_21466;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // A use from the off hand while the main hand also holds a Starfluff returns without
        // acting, so one click never recalls twice.
        if (hand == class_1268.field_5810 && isStarfluff(player.method_6047())) {
            return class_1271.method_22430(stack);
        }
        // All binding and recall work happens only on the server side.
        if (world.method_8608()) {
            return class_1271.method_22427(stack);
        }

        if (player instanceof class_3222 serverPlayer) {
            class_2487 data = customData(stack);
            // Skip the recall on the same tick a binding interaction happened.
            if (data.method_10573(LAST_BIND_TICK_TAG, 99) && data.method_10537(LAST_BIND_TICK_TAG) == world.method_8510()) {
                return class_1271.method_22428(stack);
            }

            class_1269 result = recall(stack, serverPlayer);
            return new class_1271<>(result, stack);
        }

        return class_1271.method_22430(stack);
    }

    /**
     * Returns early for stacks of another item. While the cooldown is running it does nothing and
     * sends no message. A zero count reports "empty" and starts no cooldown.
     */
    public static class_1269 recall(class_1799 stack, class_3222 player) {
        if (!isStarfluff(stack)) {
            return class_1269.field_5811;
        }

        if (player.method_7357().method_7904(stack.method_7909())) {
            return class_1269.field_21466;
        }

        int count = recallBoundTargets(stack, player);
        if (count <= 0) {
            player.method_7353(class_2561.method_43471("petrabbit.message.starfluff.empty"), true);
            return class_1269.field_21466;
        }

        player.method_7357().method_7906(stack.method_7909(), RECALL_COOLDOWN_TICKS);
        player.method_7353(class_2561.method_43469("petrabbit.message.starfluff.recall", count), true);
        return class_1269.field_21466;
    }

    /**
     * Each target is tried in order. A cleaner is teleported only if it is loaded. A rabbit that
     * is loaded and owned is teleported. Otherwise the rabbit's index entry must belong to this
     * player, and it is either restored from its snapshot or queued. The running count is passed
     * to each helper and grows by one for each success.
     */
    private static int recallBoundTargets(class_1799 stack, class_3222 player) {
        BunnyIndex index = BunnyIndex.get(player.method_5682());
        // The index is pruned before any lookup below.
        index.pruneInvalid();

        List<BoundTarget> bound = boundTargets(stack);
        if (bound.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (BoundTarget target : bound) {
            // Cleaners are never looked up in the index, so an unloaded cleaner is simply not
            // counted.
            if (TYPE_CLEANER.equals(target.type)) {
                BunnyPoopCleanerEntity cleaner = findLoadedCleaner(player, target.id);
                if (cleaner != null && BunnyPoopCleanerCommand.teleportCleanerToPlayer(cleaner, player)) {
                    count++;
                }
                continue;
            }

            PetRabbitEntity loaded = findLoadedOwned(player, target.id);
            if (loaded != null) {
                PetRabbitEntity recalled = BunnyTpHandler.teleportLoaded(loaded, player, count);
                if (recalled != null) {
                    count++;
                }
                continue;
            }

            BunnyIndex.Entry entry = index.byRabbit(target.id);
            // Missing entries, and entries owned by another player, are skipped and not counted.
            if (entry == null || !player.method_5667().equals(entry.owner)) {
                continue;
            }

            // Only custom-named rabbits with a non-empty snapshot are rebuilt next to the player.
            // The index is then refreshed, its recalled mark cleared and the new dimension and
            // coordinates noted.
            if (entry.customName && entry.snapshot != null && !entry.snapshot.method_33133()) {
                PetRabbitEntity restored = BunnyTpHandler.restoreNamedToPlayer(player, entry, count);
                if (restored != null) {
                    index.update(restored);
                    index.clearRecalled(restored.method_5667());
                    index.noteExpectedLocation(
                            restored.method_5667(),
                            restored.method_37908().method_27983().method_29177().toString(),
                            restored.method_23317(),
                            restored.method_23318(),
                            restored.method_23321()
                    );
                    count++;
                    continue;
                }
            }

            // Reached by unnamed rabbits and by named ones whose restore returned null; a target
            // counts only if the queue accepted it.
            if (BunnyTpHandler.queue(player.method_5682(), player.method_5667(), entry, count)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Checks every server world for the UUID. An entity found but not tamed or not owned does not
     * end the search; the next world is tried.
     */
    private static PetRabbitEntity findLoadedOwned(class_3222 player, UUID id) {
        for (class_3218 world : player.method_5682().method_3738()) {
            class_1297 entity = world.method_14190(id);
            if (entity instanceof PetRabbitEntity rabbit
                    && rabbit.isPetRabbitTamed()
                    && rabbit.isOwner(player)) {
                return rabbit;
            }
        }
        return null;
    }

    private static BunnyPoopCleanerEntity findLoadedCleaner(class_3222 player, UUID id) {
        for (class_3218 world : player.method_5682().method_3738()) {
            class_1297 entity = world.method_14190(id);
            // Cleaners need only be alive, with no owner check.
            if (entity instanceof BunnyPoopCleanerEntity cleaner && cleaner.method_5805()) {
                return cleaner;
            }
        }
        return null;
    }

    /**
     * Entries whose Id is missing or not four ints are dropped, so the tooltip count and recall
     * ignore them.
     */
    private static List<BoundTarget> boundTargets(class_1799 stack) {
        List<BoundTarget> result = new ArrayList<>();
        class_2499 bunnies = boundList(stack);
        for (int i = 0; i < bunnies.size(); i++) {
            class_2487 tag = bunnies.method_10602(i);
            int[] uuid = tag.method_10561(ID_TAG);
            if (uuid == null || uuid.length != 4) {
                continue;
            }
            String type = tag.method_10573(TYPE_TAG, 8) ? tag.method_10558(TYPE_TAG) : TYPE_RABBIT;
            if (type.isBlank()) {
                type = TYPE_RABBIT;
            }
            result.add(new BoundTarget(
                    class_4844.method_26276(uuid),
                    tag.method_10558(NAME_TAG),
                    type
            ));
        }
        return result;
    }

    /**
     * Returns the position of the first entry whose Id equals id, or -1; malformed Ids never
     * match.
     */
    private static int findBoundIndex(class_2499 bunnies, UUID id) {
        for (int i = 0; i < bunnies.size(); i++) {
            class_2487 tag = bunnies.method_10602(i);
            int[] uuid = tag.method_10561(ID_TAG);
            if (uuid != null && uuid.length == 4 && id.equals(class_4844.method_26276(uuid))) {
                return i;
            }
        }
        return -1;
    }

    private static class_2487 customData(class_1799 stack) {
        return stack.method_7948();
    }

    private static class_2499 boundList(class_1799 stack) {
        // Tag type 10 reads only compound entries from the list.
        return customData(stack).method_10554(BUNNIES_TAG, 10).method_10612();
    }

    private static void putBoundList(class_1799 stack, class_2499 bunnies) {
        class_2487 data = customData(stack);
        data.method_10566(BUNNIES_TAG, bunnies);
        stack.method_7980(data);
    }

    private static void markBindingInteraction(class_1799 stack, class_3222 player) {
        class_2487 data = customData(stack);
        data.method_10544(LAST_BIND_TICK_TAG, player.method_37908().method_8510());
        stack.method_7980(data);
    }

    /**
     * Marks the inventory dirty and pushes updates through the player's own screen handler, and
     * also through the open one when a different screen is shown.
     */
    private static void syncStack(class_3222 player) {
        player.method_31548().method_5431();
        player.field_7498.method_7623();
        if (player.field_7512 != player.field_7498) {
            player.field_7512.method_7623();
        }
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // Shows the glint whenever at least one entry is bound, in addition to the default rule.
        return super.method_7886(stack) || !boundList(stack).isEmpty();
    }

    /**
     * First adds "count/8", then either the unbound hint or the joined names.
     */
    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
        List<BoundTarget> bound = boundTargets(stack);
        tooltip.add(class_2561.method_43469("petrabbit.tooltip.starfluff.count", bound.size(), MAX_BOUND_TARGETS)
                .method_27692(class_124.field_1080));
        if (bound.isEmpty()) {
            tooltip.add(class_2561.method_43471("petrabbit.tooltip.starfluff.unbound").method_27692(class_124.field_1063));
        } else {
            tooltip.add(class_2561.method_43469("petrabbit.tooltip.starfluff.bound", joinedNames(bound))
                    .method_27692(class_124.field_1075));
        }
    }

    private static String joinedNames(List<BoundTarget> targets) {
        List<String> names = new ArrayList<>();
        for (BoundTarget target : targets) {
            // Blank or missing names fall back to the UUID text's first 8 characters, e.g.
            // "c1cc7028-9dc3-..." becomes "c1cc7028".
            String name = target.name == null || target.name.isBlank()
                    ? target.id.toString().substring(0, 8)
                    : target.name;
            names.add(name);
        }
        return String.join(", ", names);
    }

    /**
     * Read-only view of one list entry, built fresh by boundTargets on each call.
     */
    private record BoundTarget(UUID id, String name, String type) {
    }
}
