/*
 * Registers the /bunnyteam command tree and runs its subcommands, which let a player group the
 * rabbits they own into named teams kept in the server's BunnyIndex. Each handler first resolves
 * the executing player and returns 0 if the source is not one. It then reads or changes that
 * player's teams through BunnyIndex, keyed by an id taken from the player. Typed names are matched
 * by BunnyNameParser against the player's owned rabbit names, or against the team's members for
 * remove, before anything is stored. Tab completion works only on the last name being typed.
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

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class BunnyTeamCommand {
    private BunnyTeamCommand() {
    }

    /**
     * Builds the literals list, show, delete, set, add and remove. Team arguments are single words
     * and complete from the player's existing team names, except under set, which has no
     * suggestion provider. Names is a greedy string, so it swallows the rest of the line and must
     * stay the last node of its branch.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("bunnyteam")
                .then(class_2170.method_9247("list")
                        .executes(BunnyTeamCommand::listTeams))
                .then(class_2170.method_9247("show")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests((ctx, suggestions) -> class_2172.method_9265(teamNames(ctx), suggestions))
                                .executes(ctx -> showTeam(ctx, StringArgumentType.getString(ctx, "team")))))
                .then(class_2170.method_9247("delete")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests((ctx, suggestions) -> class_2172.method_9265(teamNames(ctx), suggestions))
                                .executes(ctx -> deleteTeam(ctx, StringArgumentType.getString(ctx, "team")))))
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .then(class_2170.method_9244("names", StringArgumentType.greedyString())
                                        .suggests(BunnyTeamCommand::suggestOwnedNameToken)
                                        .executes(ctx -> setTeam(ctx,
                                                StringArgumentType.getString(ctx, "team"),
                                                StringArgumentType.getString(ctx, "names"))))))
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests((ctx, suggestions) -> class_2172.method_9265(teamNames(ctx), suggestions))
                                .then(class_2170.method_9244("names", StringArgumentType.greedyString())
                                        .suggests(BunnyTeamCommand::suggestOwnedNameToken)
                                        .executes(ctx -> addTeam(ctx,
                                                StringArgumentType.getString(ctx, "team"),
                                                StringArgumentType.getString(ctx, "names"))))))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests((ctx, suggestions) -> class_2172.method_9265(teamNames(ctx), suggestions))
                                .then(class_2170.method_9244("names", StringArgumentType.greedyString())
                                        .suggests(BunnyTeamCommand::suggestOwnedNameToken)
                                        .executes(ctx -> removeTeam(ctx,
                                                StringArgumentType.getString(ctx, "team"),
                                                StringArgumentType.getString(ctx, "names")))))));
    }

    /**
     * Keeps only the typed names that match owned rabbits, dropping the others without a message;
     * an error is sent only when none match. Returns the count of names stored, so 0 signals
     * failure to the dispatcher.
     */
    private static int setTeam(CommandContext<class_2168> ctx, String team, String rawNames) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }
        List<String> names = validNames(ctx, rawNames);
        if (names.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43471("petrabbit.command.team.no_valid_names"));
            return 0;
        }
        BunnyIndex.get(player.method_5682()).setTeam(player.method_5667(), team, names);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.team.set", team, String.join(", ", names)), false);
        return names.size();
    }

    /**
     * Validates names the same way as setTeam, but passes the matched names to addTeamMembers
     * instead of setTeam.
     */
    private static int addTeam(CommandContext<class_2168> ctx, String team, String rawNames) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }
        List<String> names = validNames(ctx, rawNames);
        if (names.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43471("petrabbit.command.team.no_valid_names"));
            return 0;
        }
        BunnyIndex.get(player.method_5682()).addTeamMembers(player.method_5667(), team, names);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.team.add", team, String.join(", ", names)), false);
        return names.size();
    }

    /**
     * Matches the typed names against the team's current members rather than the owned list, so a
     * member can be removed even if it is no longer among the player's owned rabbits.
     */
    private static int removeTeam(CommandContext<class_2168> ctx, String team, String rawNames) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }
        List<String> names = BunnyNameParser.matchKnown(rawNames, BunnyIndex.get(player.method_5682()).teamMembers(player.method_5667(), team));
        // The || short-circuits, so removeTeamMembers only runs with at least one matched name; a
        // false result from it gets the same remove_none message as no match at all.
        if (names.isEmpty() || !BunnyIndex.get(player.method_5682()).removeTeamMembers(player.method_5667(), team, names)) {
            ctx.getSource().method_9213(class_2561.method_43469("petrabbit.command.team.remove_none", team));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.team.remove", team, String.join(", ", names)), false);
        return names.size();
    }

    /**
     * Returns 1 on success; a false result from deleteTeam is reported as not_found.
     */
    private static int deleteTeam(CommandContext<class_2168> ctx, String team) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }
        if (!BunnyIndex.get(player.method_5682()).deleteTeam(player.method_5667(), team)) {
            ctx.getSource().method_9213(class_2561.method_43469("petrabbit.command.team.not_found", team));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.team.deleted", team), false);
        return 1;
    }

    private static int showTeam(CommandContext<class_2168> ctx, String team) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }
        // A team whose member list is empty is reported as not_found, exactly like a team that
        // does not exist.
        List<String> members = BunnyIndex.get(player.method_5682()).teamMembers(player.method_5667(), team);
        if (members.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43469("petrabbit.command.team.not_found", team));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.team.show", team, String.join(", ", members)), false);
        return members.size();
    }

    /**
     * Sends one feedback line per team and returns the team count, or returns 0 with the empty
     * message when the player has no teams.
     */
    private static int listTeams(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return 0;
        }
        List<BunnyIndex.Team> teams = BunnyIndex.get(player.method_5682()).teams(player.method_5667());
        if (teams.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43471("petrabbit.command.team.empty"));
            return 0;
        }
        for (BunnyIndex.Team team : teams) {
            // The enhanced-for variable is effectively final, so each deferred message captures
            // its own team.
            ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.team.entry", team.name, String.join(", ", team.members)), false);
        }
        return teams.size();
    }

    /**
     * Names absent from the owned list are discarded here; which names survive depends entirely on
     * BunnyNameParser.matchKnown.
     */
    private static List<String> validNames(CommandContext<class_2168> ctx, String rawNames) {
        List<String> owned = ownedNames(ctx);
        return BunnyNameParser.matchKnown(rawNames, owned);
    }

    /**
     * Delegates to BunnyNameParser.split with no extra handling.
     */
    static List<String> splitNames(String raw) {
        return BunnyNameParser.split(raw);
    }

    /**
     * Returns an empty list when the source is not a player, so suggestions are empty too;
     * player() also sends the player_only error then, even during tab completion.
     */
    static List<String> ownedNames(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return List.of();
        }
        List<String> names = new ArrayList<>();
        // Prunes the index before reading so invalid entries are not offered; this changes shared
        // index state on every call, including each suggestion request.
        BunnyIndex.get(player.method_5682()).pruneInvalid();
        for (BunnyIndex.Entry entry : BunnyIndex.get(player.method_5682()).owned(player.method_5667())) {
            // Entries with null or blank names are skipped, and duplicate names are kept as they
            // come.
            if (entry.name != null && !entry.name.isBlank()) {
                names.add(entry.name);
            }
        }
        return names;
    }

    /**
     * Lists team names in the order BunnyIndex.teams returns them, or an empty list for
     * non-players.
     */
    static List<String> teamNames(CommandContext<class_2168> ctx) {
        class_3222 player = player(ctx);
        if (player == null) {
            return List.of();
        }
        List<String> names = new ArrayList<>();
        for (BunnyIndex.Team team : BunnyIndex.get(player.method_5682()).teams(player.method_5667())) {
            names.add(team.name);
        }
        return names;
    }

    /**
     * The builder is re-based at the start of the token being typed. Earlier names in the greedy
     * argument stay untouched, and only the current token is filtered and replaced.
     */
    static CompletableFuture<Suggestions> suggestOwnedNameToken(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        int offset = lastTokenOffset(builder.getInput());
        List<String> escaped = new ArrayList<>();
        for (String name : ownedNames(ctx)) {
            // escapeIfRequired quotes names containing characters not allowed unquoted, such as a
            // space, so an inserted name still reads as one token.
            escaped.add(StringArgumentType.escapeIfRequired(name));
        }
        return class_2172.method_9265(escaped, builder.createOffset(offset));
    }

    /**
     * Gives an offset into the full command input, from BunnyNameParser.lastTokenOffset;
     * suggestOwnedNameToken passes it straight to createOffset.
     */
    static int lastTokenOffset(String input) {
        return BunnyNameParser.lastTokenOffset(input);
    }

    private static String findIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }

    private static boolean containsIgnoreCase(List<String> values, String target) {
        for (String value : values) {
            if (value.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception from resolving the player is caught, the player_only error is sent, and null
     * is returned; every caller then stops with 0 without sending a second message.
     */
    private static class_3222 player(CommandContext<class_2168> ctx) {
        try {
            return ctx.getSource().method_9207();
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43471("petrabbit.command.common.player_only"));
            return null;
        }
    }
}
