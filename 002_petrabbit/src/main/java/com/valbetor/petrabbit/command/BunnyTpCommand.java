/*
 * Registers a bunny teleport command under two roots, bunnytp and bt, each with an all literal and
 * a greedy targets string. Targets text is resolved in order: first as one exact bunny name, then
 * as one of the caller's teams, then as several space-separated names. A loaded owned bunny is
 * moved at once through BunnyTpHandler.tpToPlayer, marked with noteCommand and written back to
 * BunnyIndex, while a bunny known only from the index is handed to BunnyTpHandler.queue. A running
 * success count is passed along as each bunny's offset, and messages use petrabbit.command.tp
 * translation keys.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.BunnyTpHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Rabbit;

public class BunnyTpCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Both roots are built by the same method, so any change in registerRoot applies to both
        // aliases.
        registerRoot(dispatcher, "bunnytp");
        registerRoot(dispatcher, "bt");
    }

    private static void registerRoot(CommandDispatcher<CommandSourceStack> dispatcher, String root) {
        dispatcher.register(Commands.m_82127_(root)
                .then(Commands.m_82127_("all").executes(BunnyTpCommand::tpAll))
                .then(Commands.m_82129_("targets", StringArgumentType.greedyString())
                        .suggests(BunnyTpCommand::suggestTargets)
                        .executes(ctx -> tpTargets(ctx, StringArgumentType.getString(ctx, "targets").trim()))));
    }

    private static int tpTargets(CommandContext<CommandSourceStack> ctx, String rawTargets) {
        ServerPlayer plr = player(ctx);
        if (plr == null) return 0;
        if (rawTargets.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.tp.empty"));
            return 0;
        }

        BunnyIndex index = BunnyIndex.get(plr.m_20194_());
        index.pruneInvalid();
        // The whole string is first tried as one name, before any splitting, both in the index and
        // among loaded rabbits. On a hit, tpSingle repeats both lookups for that same name with
        // offset 0.
        BunnyIndex.Entry exactEntry = index.find(plr.m_20148_(), rawTargets);
        Rabbit exactRabbit = findOwned(ctx, plr, rawTargets);
        if (exactEntry != null || exactRabbit != null) return tpSingle(ctx, plr, rawTargets, 0);

        // A team is consulted only when no bunny carries the whole text as its name, so a bunny
        // and a team with the same name resolve to the bunny.
        List<UUID> teamMembers = index.teamMemberIds(plr.m_20148_(), rawTargets);
        if (!teamMembers.isEmpty()) return tpManyById(ctx, plr, teamMembers);

        List<String> names = BunnyTeamCommand.splitNames(rawTargets);
        // With one token or none, the single-name lookup has already failed above, so the text is
        // reported as not found instead of being retried. For example, "Clover Pip", if it is
        // neither a bunny nor a team, splits into two names and goes to tpMany.
        if (names.size() <= 1) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.tp.not_found", rawTargets));
            return 0;
        }
        return tpMany(ctx, plr, names);
    }

    private static int tpMany(CommandContext<CommandSourceStack> ctx, ServerPlayer plr, List<String> names) {
        int count = 0;
        for (String name : names) {
            // count rises only on success and doubles as the offset, so offsets stay packed: for
            // names a, b and c where b fails, a gets 0 and c gets 1. Each per-name failure is
            // already reported inside tpSingle.
            if (tpSingle(ctx, plr, name, count) > 0) count++;
        }
        if (count == 0) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.tp.none"));
            return 0;
        }
        // The count is copied into an effectively final local because the feedback lambda cannot
        // capture count, which the loop modifies.
        int affected = count;
        ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny teleport requested for " + affected + " bunnies."), false);
        return count;
    }

    private static int tpManyById(CommandContext<CommandSourceStack> ctx, ServerPlayer player, List<UUID> ids) {
        int count = 0;
        for (UUID id : ids) {
            // The ids come from the team; as in tpMany, only a successful id advances the offset.
            if (tpSingleById(ctx, player, id, count) > 0) count++;
        }
        if (count == 0) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.tp.none"));
            return 0;
        }
        int affected = count;
        ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny teleport requested for " + affected + " bunnies."), false);
        return count;
    }

    private static int tpSingleById(CommandContext<CommandSourceStack> ctx, ServerPlayer player, UUID id, int indexOffset) {
        BunnyIndex index = BunnyIndex.get(player.m_20194_());
        BunnyIndex.Entry entry = index.byRabbit(id);
        Rabbit rabbit = findOwnedById(ctx, player, id);
        // Messages fall back to the UUID text when the index has no entry for this rabbit.
        String currentName = entry == null ? id.toString() : entry.name;
        if (rabbit == null) {
            // A bunny that is not loaded is queued only if its index entry names this player as
            // owner; otherwise it returns 0 with no message.
            if (entry == null || !player.m_20148_().equals(entry.owner)) return 0;
            BunnyTpHandler.queue(player.m_20194_(), player.m_20148_(), entry, indexOffset);
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.tp.queued", currentName), false);
            return 1;
        }
        Rabbit moved = BunnyTpHandler.tpToPlayer(rabbit, player, indexOffset);
        // A failed move returns 0 without a message, unlike tpSingle, which reports tp.failed;
        // tpManyById's tp.none message covers the case where every id fails.
        if (moved == null) return 0;
        RabbitTameData data = RabbitTameData.get(moved);
        if (data != null) {
            data.noteCommand();
            index.update(moved, data);
        }
        String displayName = data != null ? data.ensurePetName(moved) : currentName;
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.tp.done", displayName), false);
        return 1;
    }

    private static int tpSingle(CommandContext<CommandSourceStack> ctx, ServerPlayer plr, String name, int idx) {
        BunnyIndex index = BunnyIndex.get(plr.m_20194_());
        // Loaded rabbits match the name case-insensitively through findOwned, while the index side
        // follows BunnyIndex.find's own matching. An unloaded match with an index entry is queued,
        // and that counts as success.
        BunnyIndex.Entry entry = index.find(plr.m_20148_(), name);
        Rabbit rabbit = findOwned(ctx, plr, name);
        if (rabbit == null) {
            if (entry == null) {
                ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.tp.not_found", name));
                return 0;
            }
            BunnyTpHandler.queue(plr.m_20194_(), plr.m_20148_(), entry, idx);
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.tp.queued", entry.name), false);
            return 1;
        }
        // The rabbit returned by tpToPlayer replaces the local one, and it is that returned rabbit
        // whose data is noted and passed to index.update.
        rabbit = BunnyTpHandler.tpToPlayer(rabbit, plr, idx);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.tp.failed", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data != null) {
            data.noteCommand();
            index.update(rabbit, data);
        }
        // The feedback prefers the rabbit's pet name from ensurePetName and falls back to the name
        // as typed when there is no tame data.
        String displayName = data != null ? data.ensurePetName(rabbit) : name;
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.tp.done", displayName), false);
        return 1;
    }

    private static int tpAll(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer plr = player(ctx);
        if (plr == null) return 0;
        int count = 0;
        BunnyIndex index = BunnyIndex.get(plr.m_20194_());
        // After pruneInvalid, every owned index entry is queued, loaded or not, with the loop
        // counter as its offset. Nothing is teleported directly here, and the result is the number
        // queued.
        index.pruneInvalid();
        for (BunnyIndex.Entry entry : index.owned(plr.m_20148_())) {
            BunnyTpHandler.queue(plr.m_20194_(), plr.m_20148_(), entry, count);
            count++;
        }
        if (count == 0) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.tp.none"));
            return 0;
        }
        int affected = count;
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.tp.all", affected), false);
        return count;
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
        try { return ctx.getSource().m_81375_(); }
        catch (Exception e) { ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.name.player_only")); return null; }
    }

    private static Rabbit findOwned(CommandContext<CommandSourceStack> ctx, ServerPlayer plr, String name) {
        // Returns the first case-insensitive match in level and entity iteration order. Every call
        // rescans all entities, so tpMany scans once per name.
        for (Rabbit rabbit : ownedLoaded(ctx, plr)) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null && name.equalsIgnoreCase(data.ensurePetName(rabbit))) return rabbit;
        }
        return null;
    }

    private static Rabbit findOwnedById(CommandContext<CommandSourceStack> ctx, ServerPlayer player, UUID id) {
        for (Rabbit rabbit : ownedLoaded(ctx, player)) {
            if (id.equals(rabbit.m_20148_())) return rabbit;
        }
        return null;
    }

    /**
     * Walks each ServerLevel of the source's server and each entity in it, keeping PetRabbitEntity
     * instances whose tame data is tamed and owned by plr. ensurePetName is called on each rabbit
     * kept, as it is collected.
     */
    private static List<Rabbit> ownedLoaded(CommandContext<CommandSourceStack> ctx, ServerPlayer plr) {
        List<Rabbit> result = new ArrayList<>();
        for (ServerLevel level : ctx.getSource().m_81377_().m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof PetRabbitEntity rabbit) {
                    RabbitTameData data = RabbitTameData.get(rabbit);
                    if (data != null && data.isTamed() && data.isOwner(plr)) {
                        data.ensurePetName(rabbit);
                        result.add(rabbit);
                    }
                }
            }
        }
        return result;
    }

    private static CompletableFuture<Suggestions> suggestTargets(CommandContext<CommandSourceStack> ctx,
                                                                 SuggestionsBuilder builder) {
        // Owned bunny names and team names are offered together, completing only the last
        // whitespace-separated token, so several names can be typed in a row.
        List<String> suggestions = new ArrayList<>();
        suggestions.addAll(BunnyTeamCommand.ownedNames(ctx));
        suggestions.addAll(BunnyTeamCommand.teamNames(ctx));
        int offset = BunnyTeamCommand.lastTokenOffset(builder.getInput());
        return SharedSuggestionProvider.m_82970_(suggestions, builder.createOffset(offset));
    }
}
