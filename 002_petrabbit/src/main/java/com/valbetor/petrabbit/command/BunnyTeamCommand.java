/*
 * Builds the per-player /bunnyteam command tree. Its list, show and delete subcommands take a team
 * word, and its set, add and remove subcommands also take a greedy list of bunny names. Every
 * executor first resolves the calling ServerPlayer through player(), then reads or changes that
 * player's teams in the server's BunnyIndex, keyed by the player's UUID, and returns a count as
 * the command result. Set and add pass the typed names through validNames, which keeps only names
 * of bunnies the player currently owns, in their stored spelling. The name helpers are
 * package-visible so BunnyTpCommand can reuse them for its own parsing and tab completion.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.entity.BunnyIndex;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class BunnyTeamCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The team argument of show, delete, add and remove suggests the caller's existing team
        // names, while set offers no team suggestions. The names argument completes only the last
        // token being typed, through suggestOwnedNameToken.
        dispatcher.register(Commands.m_82127_("bunnyteam")
                .then(Commands.m_82127_("list").executes(BunnyTeamCommand::listTeams))
                .then(Commands.m_82127_("show").then(Commands.m_82129_("team", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(teamNames(ctx), builder))
                        .executes(ctx -> showTeam(ctx, StringArgumentType.getString(ctx, "team")))))
                .then(Commands.m_82127_("delete").then(Commands.m_82129_("team", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(teamNames(ctx), builder))
                        .executes(ctx -> deleteTeam(ctx, StringArgumentType.getString(ctx, "team")))))
                .then(Commands.m_82127_("set").then(Commands.m_82129_("team", StringArgumentType.word())
                        .then(Commands.m_82129_("names", StringArgumentType.greedyString())
                                .suggests(BunnyTeamCommand::suggestOwnedNameToken)
                                .executes(ctx -> setTeam(ctx, StringArgumentType.getString(ctx, "team"),
                                        StringArgumentType.getString(ctx, "names"))))))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("team", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(teamNames(ctx), builder))
                        .then(Commands.m_82129_("names", StringArgumentType.greedyString())
                                .suggests(BunnyTeamCommand::suggestOwnedNameToken)
                                .executes(ctx -> addTeam(ctx, StringArgumentType.getString(ctx, "team"),
                                        StringArgumentType.getString(ctx, "names"))))))
                .then(Commands.m_82127_("remove").then(Commands.m_82129_("team", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(teamNames(ctx), builder))
                        .then(Commands.m_82129_("names", StringArgumentType.greedyString())
                                .suggests(BunnyTeamCommand::suggestOwnedNameToken)
                                .executes(ctx -> removeTeam(ctx, StringArgumentType.getString(ctx, "team"),
                                        StringArgumentType.getString(ctx, "names"))))))
        );
    }

    /**
     * Returns the number of accepted names. Unmatched names are dropped silently: with only Clover
     * owned, "Clover Bob" stores just Clover and returns 1. If nothing matches, nothing is stored
     * and the result is 0.
     */
    private static int setTeam(CommandContext<CommandSourceStack> ctx, String team, String rawNames) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        List<String> names = validNames(ctx, player, rawNames);
        if (names.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("No valid owned bunny names entered."));
            return 0;
        }
        BunnyIndex.get(player.m_20194_()).setTeam(player.m_20148_(), team, names);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny team " + team + " set: " + String.join(", ", names)), false);
        return names.size();
    }

    /**
     * Uses the same validation as setTeam, but the surviving names go to addTeamMembers instead of
     * setTeam.
     */
    private static int addTeam(CommandContext<CommandSourceStack> ctx, String team, String rawNames) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        List<String> names = validNames(ctx, player, rawNames);
        if (names.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("No valid owned bunny names entered."));
            return 0;
        }
        BunnyIndex.get(player.m_20194_()).addTeamMembers(player.m_20148_(), team, names);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Added to bunny team " + team + ": " + String.join(", ", names)), false);
        return names.size();
    }

    private static int removeTeam(CommandContext<CommandSourceStack> ctx, String team, String rawNames) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        // Unlike set and add, these names are only split and deduplicated, not checked against
        // owned bunnies, so deciding what matches is left to removeTeamMembers. An empty input or
        // a false return from it both report failure with result 0.
        List<String> names = splitNames(rawNames);
        if (names.isEmpty() || !BunnyIndex.get(player.m_20194_()).removeTeamMembers(player.m_20148_(), team, names)) {
            ctx.getSource().m_81352_(Component.m_237113_("No matching members removed from bunny team " + team + "."));
            return 0;
        }
        // The reported list and the result count are the names as entered, not the number of
        // members that removeTeamMembers actually matched.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Removed from bunny team " + team + ": " + String.join(", ", names)), false);
        return names.size();
    }

    private static int deleteTeam(CommandContext<CommandSourceStack> ctx, String team) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        // A false return from deleteTeam is reported as no team of that name; success always
        // returns 1.
        if (!BunnyIndex.get(player.m_20194_()).deleteTeam(player.m_20148_(), team)) {
            ctx.getSource().m_81352_(Component.m_237113_("No bunny team named " + team + "."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Deleted bunny team " + team + "."), false);
        return 1;
    }

    private static int showTeam(CommandContext<CommandSourceStack> ctx, String team) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        List<String> members = BunnyIndex.get(player.m_20194_()).teamMembers(player.m_20148_(), team);
        // An empty member list is handled the same as a missing team, so a team with no members is
        // reported as not existing.
        if (members.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("No bunny team named " + team + "."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny team " + team + ": " + String.join(", ", members)), false);
        return members.size();
    }

    private static int listTeams(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        List<BunnyIndex.Team> teams = BunnyIndex.get(player.m_20194_()).teams(player.m_20148_());
        if (teams.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("No bunny teams saved."));
            return 0;
        }
        // Each team is sent as its own feedback line, and the result is the number of teams.
        for (BunnyIndex.Team team : teams) {
            ctx.getSource().m_288197_(() -> Component.m_237113_(team.name + ": " + String.join(", ", team.members)), false);
        }
        return teams.size();
    }

    /**
     * Maps each typed token to the owned spelling and drops duplicates after mapping. For example,
     * with owned names Clover and Pip, "clover CLOVER bob" splits into three distinct tokens. Both
     * spellings of clover map to Clover, so it is kept once, and bob has no match, giving
     * [Clover].
     */
    private static List<String> validNames(CommandContext<CommandSourceStack> ctx, ServerPlayer player, String rawNames) {
        List<String> owned = ownedNames(ctx);
        List<String> result = new ArrayList<>();
        for (String name : splitNames(rawNames)) {
            String exact = findIgnoreCase(owned, name);
            if (exact != null && !result.contains(exact)) result.add(exact);
        }
        return result;
    }

    private static String findIgnoreCase(List<String> list, String value) {
        // Returns the list's own spelling of the first case-insensitive match, or null when there
        // is none.
        for (String item : list) if (item.equalsIgnoreCase(value)) return item;
        return null;
    }

    /**
     * Trims, splits on runs of whitespace and drops exact, case-sensitive duplicates, so "  Pip
     * pip Pip " yields [Pip, pip]. A null input returns an empty list. An all-blank input also
     * ends empty, because splitting the trimmed empty string gives one blank token that the
     * isBlank check drops.
     */
    static List<String> splitNames(String raw) {
        List<String> result = new ArrayList<>();
        if (raw == null) return result;
        for (String token : raw.trim().split("\\s+")) {
            if (!token.isBlank() && !result.contains(token)) result.add(token);
        }
        return result;
    }

    static List<String> ownedNames(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) return List.of();
        List<String> names = new ArrayList<>();
        // pruneInvalid runs before the owned entries are read, so every suggestion and validation
        // built on this list follows a prune. Entries with a null or blank name are skipped
        // because they cannot be typed.
        BunnyIndex.get(player.m_20194_()).pruneInvalid();
        for (BunnyIndex.Entry entry : BunnyIndex.get(player.m_20194_()).owned(player.m_20148_())) {
            if (entry.name != null && !entry.name.isBlank()) names.add(entry.name);
        }
        return names;
    }

    static List<String> teamNames(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) return List.of();
        List<String> names = new ArrayList<>();
        // Team names come in the order BunnyIndex.teams returns them; a non-player source gets an
        // empty list.
        for (BunnyIndex.Team team : BunnyIndex.get(player.m_20194_()).teams(player.m_20148_())) names.add(team.name);
        return names;
    }

    static CompletableFuture<Suggestions> suggestOwnedNameToken(CommandContext<CommandSourceStack> ctx,
                                                                SuggestionsBuilder builder) {
        // The suggestion range starts at the last separator instead of at the start of the greedy
        // argument, so only the word being typed is replaced. With the builder input "bunnyteam
        // add pets Clover Pi", the last space is at index 25, giving offset 26, so a suggestion
        // such as Pip replaces just "Pi".
        int offset = lastTokenOffset(builder.getInput());
        SuggestionsBuilder tokenBuilder = builder.createOffset(offset);
        return SharedSuggestionProvider.m_82970_(ownedNames(ctx), tokenBuilder);
    }

    // Start index of the last space- or tab-separated token in the input.
    static int lastTokenOffset(String input) {
        // Whichever separator occurs later wins. With neither present, both indexes are -1 and the
        // token starts at 0: "Pip" gives 0, and "Pi\tClo" gives 3.
        int idx = Math.max(input.lastIndexOf(' '), input.lastIndexOf('\t'));
        return idx < 0 ? 0 : idx + 1;
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
        // Any exception from the player lookup is treated as a non-player source: the player_only
        // message is sent and null is returned, which each caller turns into result 0 or an empty
        // list.
        try { return ctx.getSource().m_81375_(); }
        catch (Exception e) { ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.name.player_only")); return null; }
    }
}
