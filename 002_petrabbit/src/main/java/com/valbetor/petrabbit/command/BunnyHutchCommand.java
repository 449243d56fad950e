/*
 * Registers a /bunnyhutch command whose bind and unbind subcommands link the hutch the player aims
 * at to one of their tamed pet rabbits. Both branches resolve the executing player, then the aimed
 * hutch through BunnyHutchBindingService, and report each failure to the source with a 0 result
 * and success with 1. Binding looks rabbits up by name among loaded entities in all levels, while
 * name suggestions come from the BunnyIndex, so a suggested name can still fail if that rabbit is
 * not loaded. Unbinding clears the hutch and, when the rabbit is loaded and has tame data, that
 * data and its index entry.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.hutch.BunnyHutchBindingService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Rabbit;

public class BunnyHutchCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The name argument is greedy, so it takes the rest of the input, spaces included. It is
        // trimmed before bind sees it.
        dispatcher.register(Commands.m_82127_("bunnyhutch")
                .then(Commands.m_82127_("bind")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(ownedNames(ctx), builder))
                                .executes(ctx -> bind(ctx, StringArgumentType.getString(ctx, "name").trim()))))
                .then(Commands.m_82127_("unbind")
                        .executes(BunnyHutchCommand::unbind)));
    }

    private static int bind(CommandContext<CommandSourceStack> ctx, String name) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        if (name.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("Enter a bunny name."));
            return 0;
        }
        BunnyHutchBlockEntity hutch = BunnyHutchBindingService.aimedHutch(player);
        if (hutch == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Look at a bunny hutch within 6 blocks."));
            return 0;
        }
        // Matching is case-insensitive and the first match wins, so two owned rabbits with the
        // same name resolve to whichever is found first across levels.
        Rabbit rabbit = findOwnedLoaded(ctx, player, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No loaded bunny named " + name + " owned by you."));
            return 0;
        }
        BunnyHutchBindingService.BindResult result = BunnyHutchBindingService.bind(player, rabbit, hutch);
        // The switch expression has no default, so it must cover every BindResult status, and a
        // new status needs its own case here.
        return switch (result.status()) {
            case SUCCESS -> {
                ctx.getSource().m_288197_(() -> Component.m_237113_("Bound hutch to bunny " + result.rabbitName() + "."), false);
                yield 1;
            }
            case NOT_OWNER -> {
                ctx.getSource().m_81352_(Component.m_237113_("That bunny does not belong to you."));
                yield 0;
            }
            case BOUND_TO_OTHER -> {
                ctx.getSource().m_81352_(Component.m_237113_("This hutch is already bound to " + result.boundName() + "."));
                yield 0;
            }
            case OCCUPIED_BY_OTHER -> {
                ctx.getSource().m_81352_(Component.m_237113_("This hutch is occupied by another bunny."));
                yield 0;
            }
        };
    }

    private static int unbind(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        BunnyHutchBlockEntity hutch = BunnyHutchBindingService.aimedHutch(player);
        if (hutch == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Look at a bunny hutch within 6 blocks."));
            return 0;
        }
        if (!hutch.hasBinding()) {
            ctx.getSource().m_81352_(Component.m_237113_("This hutch is not bound to a bunny."));
            return 0;
        }
        UUID owner = hutch.getOwner();
        // A hutch with no recorded owner can be unbound by any player.
        if (owner != null && !owner.equals(player.m_20148_())) {
            ctx.getSource().m_81352_(Component.m_237113_("Only the bunny owner can unbind this hutch."));
            return 0;
        }

        // The rabbit side is only touched when a loaded rabbit with tame data is found, and its
        // index entry is then refreshed from the changed data. The hutch binding is cleared below
        // whether or not that happened.
        UUID rabbitId = hutch.getBoundRabbit();
        if (rabbitId != null) {
            Rabbit rabbit = findLoadedById(ctx, rabbitId);
            RabbitTameData data = RabbitTameData.getIfExists(rabbit);
            if (data != null) {
                data.clearHutchBinding();
                data.wakeUpOrClear();
                BunnyIndex.get(player.m_20194_()).update(rabbit, data);
            }
        }

        // Read before clearBinding so the confirmation can still name the former rabbit.
        String oldName = hutch.getBoundName();
        hutch.clearBinding();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Unbound hutch" + (oldName.isBlank() ? "." : " from " + oldName + ".")), false);
        return 1;
    }

    /**
     * Any exception from fetching the player is taken to mean a non-player source. The error is
     * sent here, and null tells the caller to stop with 0.
     */
    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
        try {
            return ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Only players can use this command."));
            return null;
        }
    }

    private static Rabbit findOwnedLoaded(CommandContext<CommandSourceStack> ctx, ServerPlayer player, String name) {
        for (Rabbit rabbit : ownedLoaded(ctx, player)) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null && name.equalsIgnoreCase(data.ensurePetName(rabbit))) return rabbit;
        }
        return null;
    }

    /**
     * Only a PetRabbitEntity with that UUID counts, and the result is null when none is loaded in
     * any level.
     */
    private static Rabbit findLoadedById(CommandContext<CommandSourceStack> ctx, UUID id) {
        for (ServerLevel level : ctx.getSource().m_81377_().m_129785_()) {
            var entity = level.m_8791_(id);
            if (entity instanceof PetRabbitEntity rabbit) return rabbit;
        }
        return null;
    }

    private static List<Rabbit> ownedLoaded(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        List<Rabbit> result = new ArrayList<>();
        for (ServerLevel level : ctx.getSource().m_81377_().m_129785_()) {
            for (var entity : level.m_8583_()) {
                if (entity instanceof PetRabbitEntity rabbit) {
                    RabbitTameData data = RabbitTameData.get(rabbit);
                    // Keeps only tamed PetRabbitEntity instances owned by this player, running
                    // ensurePetName on each kept rabbit before adding it.
                    if (data != null && data.isTamed() && data.isOwner(player)) {
                        data.ensurePetName(rabbit);
                        result.add(rabbit);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Feeds tab completion. A non-player source gets an empty list rather than an error, and
     * entries with a null or blank name are skipped.
     */
    private static List<String> ownedNames(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception e) {
            return List.of();
        }

        List<String> names = new ArrayList<>();
        // Prunes invalid index entries before the owned ones are listed.
        BunnyIndex.get(player.m_20194_()).pruneInvalid();
        for (var entry : BunnyIndex.get(player.m_20194_()).owned(player.m_20148_())) {
            if (entry.name != null && !entry.name.isBlank()) names.add(entry.name);
        }
        return names;
    }
}
