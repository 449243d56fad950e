/*
 * Registers /bunnyremove <name>, which permanently deletes one of the player's pet rabbits whether
 * or not it is loaded. The name is looked up both in the persistent BunnyIndex and among the
 * loaded, tamed rabbits the player owns, and the loaded rabbit's id is preferred. Removal cancels
 * any pending teleport for that rabbit and clears the hutch link if the hutch is still bound to
 * it. A loaded rabbit is then taken out of the world before its index record is deleted.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.handler.BunnyTpHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5575;

public final class BunnyRemoveCommand {
    /**
     * These keys are read from an index snapshot to find the hutch when the rabbit is not loaded.
     */
    private static final String HUTCH_DIMENSION_KEY = "HutchDimension";
    private static final String HUTCH_X_KEY = "HutchX";
    private static final String HUTCH_Y_KEY = "HutchY";
    private static final String HUTCH_Z_KEY = "HutchZ";

    private BunnyRemoveCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("bunnyremove")
                .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                        .suggests((ctx, builder) -> class_2172.method_9265(BunnyTeamCommand.ownedNames(ctx), builder))
                        .executes(ctx -> remove(ctx, StringArgumentType.getString(ctx, "name").trim()))));
    }

    private static int remove(CommandContext<class_2168> ctx, String name) {
        class_3222 player = player(ctx);
        if (player == null) return 0;

        if (name.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43471("petrabbit.command.common.enter_bunny_name"));
            return 0;
        }

        BunnyIndex index = BunnyIndex.get(player.method_5682());
        // Invalid entries are pruned before the lookup, so a stale index record cannot be matched.
        index.pruneInvalid();
        BunnyIndex.Entry entry = index.find(player.method_5667(), name);
        PetRabbitEntity loaded = findOwnedLoaded(ctx, player, name);
        // A loaded match wins; the index entry's id is used only when no loaded rabbit has that
        // name, and null means neither source knows the name.
        UUID rabbitId = loaded != null ? loaded.method_5667() : (entry == null ? null : entry.id);

        if (rabbitId == null) {
            ctx.getSource().method_9213(class_2561.method_43469("petrabbit.command.remove.not_found", name));
            return 0;
        }

        // The pending teleport is cancelled before anything is removed, so it cannot act on a
        // rabbit that is being deleted.
        BunnyTpHandler.cancel(player.method_5682(), player.method_5667(), rabbitId);

        if (loaded != null) {
            // The hutch side is cleared using the entity's own dimension and position, then the
            // entity's binding, before the entity is taken out.
            clearHutchBinding(player, rabbitId, loaded.getHutchDimension(), loaded.getHutchPos());
            loaded.clearHutchBinding();
            loaded.method_31472();
        } else if (entry != null) {
            clearHutchBindingFromSnapshot(player, rabbitId, entry.snapshot);
        }

        index.permanentlyDelete(rabbitId);
        // The displayed name prefers the loaded rabbit's name, then the index entry's, and finally
        // the name as typed.
        String displayName = loaded != null ? loaded.getDisplayPetName() : (entry != null ? entry.name : name);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.remove.done", displayName), false);
        return 1;
    }

    private static PetRabbitEntity findOwnedLoaded(CommandContext<class_2168> ctx, class_3222 player, String name) {
        for (PetRabbitEntity rabbit : ownedLoaded(ctx, player)) {
            // The first case-insensitive match wins, in world order, so two owned rabbits with the
            // same name resolve to whichever comes first.
            if (rabbit.getDisplayPetName().equalsIgnoreCase(name)) return rabbit;
        }
        return null;
    }

    private static List<PetRabbitEntity> ownedLoaded(CommandContext<class_2168> ctx, class_3222 player) {
        List<PetRabbitEntity> result = new ArrayList<>();
        for (class_3218 level : ctx.getSource().method_9211().method_3738()) {
            for (var entity : level.method_18198(class_5575.method_31795(PetRabbitEntity.class),
                    e -> e.isPetRabbitTamed() && e.isOwner(player))) {
                result.add(entity);
            }
        }
        return result;
    }

    // Used when the rabbit is not loaded: reads the hutch location from its stored data.
    private static void clearHutchBindingFromSnapshot(class_3222 player, UUID rabbitId, class_2487 snapshot) {
        // Gives up unless the snapshot exists, is non-empty and has the dimension and X keys; Y
        // and Z are read without their own presence check.
        if (snapshot == null || snapshot.method_33133()) return;
        if (!snapshot.method_10545(HUTCH_DIMENSION_KEY) || !snapshot.method_10545(HUTCH_X_KEY)) return;
        String dimension = snapshot.method_10558(HUTCH_DIMENSION_KEY);
        int x = snapshot.method_10550(HUTCH_X_KEY);
        int y = snapshot.method_10550(HUTCH_Y_KEY);
        int z = snapshot.method_10550(HUTCH_Z_KEY);
        clearHutchBinding(player, rabbitId, dimension, new class_2338(x, y, z));
    }

    private static void clearHutchBinding(class_3222 player, UUID rabbitId, String dimension, class_2338 pos) {
        if (pos == null) return;
        class_3218 level = BunnyIndex.level(player.method_5682(), dimension);
        // Returns without changes if the dimension cannot be resolved or the position fails the
        // level's check.
        if (level == null || !level.method_22340(pos)) return;
        // The hutch is cleared only while it is still bound to this rabbit's id, so a hutch
        // already bound to another rabbit keeps its link.
        if (level.method_8321(pos) instanceof BunnyHutchBlockEntity hutch && hutch.isBoundTo(rabbitId)) {
            hutch.clearBinding();
        }
    }

    private static class_3222 player(CommandContext<class_2168> ctx) {
        // When the source is not a player, this sends a player_only message and returns null, and
        // remove then returns 0.
        try {
            return ctx.getSource().method_9207();
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43471("petrabbit.command.common.player_only"));
            return null;
        }
    }
}
