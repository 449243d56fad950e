/*
 * Adds a chat command that lets a player permanently delete one of their own tamed pet rabbits by
 * name, whether the rabbit is loaded in a world or known only through the server-wide BunnyIndex.
 * On execution the index is pruned, then the name is matched against loaded owned rabbits and
 * against the index. Any hutch bound to that rabbit is unbound, using either the live tame data or
 * the entity NBT saved in the index entry. Then the loaded entity is removed and the index entry
 * deleted. Tab suggestions come from the player's names in the index.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Rabbit;

public class BunnyRemoveCommand {
    private static final String RABBIT_DATA_CAP = "petrabbit:rabbit_tame_data";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The argument is greedy, so names containing spaces work; it is trimmed, and an all-blank
        // name is rejected in remove.
        dispatcher.register(Commands.m_82127_("bunnyremove")
            .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(ownedNames(ctx), builder))
                .executes(ctx -> remove(ctx, StringArgumentType.getString(ctx, "name").trim()))));
    }

    private static int remove(CommandContext<CommandSourceStack> ctx, String name) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        if (name.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237113_("Enter a bunny name."));
            return 0;
        }
        BunnyIndex index = BunnyIndex.get(player.m_20194_());
        // Stale entries are pruned before the lookup so they can never supply a rabbit id.
        index.pruneInvalid();
        BunnyIndex.Entry entry = index.find(player.m_20148_(), name);
        Rabbit loaded = findOwnedLoaded(ctx, player, name);
        // A loaded match wins over the index entry for the id. For example, if a loaded rabbit
        // named "Clover" matches, its own UUID is used even when the index holds no entry.
        UUID rabbitId = loaded != null ? loaded.m_20148_() : (entry == null ? null : entry.id);
        if (rabbitId == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No bunny named " + name + " belongs to you."));
            return 0;
        }
        if (loaded != null) {
            RabbitTameData data = RabbitTameData.get(loaded);
            if (data != null) {
                // The hutch must be cleared before the data's own binding, because the dimension
                // and position passed here are read from that data.
                clearHutchBinding(player, rabbitId, data.getHutchDimension(), data.getHutchPos());
                data.clearHutchBinding();
            }
            loaded.m_146870_();
        } else if (entry != null) {
            clearHutchBindingFromSnapshot(player, rabbitId, entry.snapshot);
        }
        index.remove(rabbitId);
        // The name shown prefers the live rabbit's pet name, then the index name, then the text as
        // typed.
        String displayName = loaded != null && RabbitTameData.get(loaded) != null
            ? RabbitTameData.get(loaded).ensurePetName(loaded)
            : (entry != null ? entry.name : name);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Removed bunny " + displayName + " permanently."), false);
        return 1;
    }

    /**
     * A source that is not a player throws here; it is turned into a failure message and a null
     * result.
     */
    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
        try {
            return ctx.getSource().m_81375_();
        } catch (Exception ignored) {
            ctx.getSource().m_81352_(Component.m_237113_("Only players can use this command."));
            return null;
        }
    }

    /**
     * The first owned rabbit whose pet name equals the argument, ignoring case, is returned, in
     * level and then entity iteration order.
     */
    private static Rabbit findOwnedLoaded(CommandContext<CommandSourceStack> ctx, ServerPlayer player, String name) {
        for (Rabbit rabbit : ownedLoaded(ctx, player)) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null && name.equalsIgnoreCase(data.ensurePetName(rabbit))) return rabbit;
        }
        return null;
    }

    /**
     * Every loaded entity in every level is scanned, but only tamed PetRabbitEntity instances
     * owned by this player are kept. ensurePetName gives each one a name before matching.
     */
    private static List<Rabbit> ownedLoaded(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        List<Rabbit> result = new ArrayList<>();
        for (ServerLevel level : ctx.getSource().m_81377_().m_129785_()) {
            for (Entity entity : level.m_8583_()) if (entity instanceof PetRabbitEntity rabbit) {
                RabbitTameData data = RabbitTameData.get(rabbit);
                if (data != null && data.isTamed() && data.isOwner(player)) {
                    data.ensurePetName(rabbit);
                    result.add(rabbit);
                }
            }
        }
        return result;
    }

    /**
     * Non-player sources get an empty suggestion list without any message, unlike remove.
     */
    private static List<String> ownedNames(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().m_81375_();
        } catch (Exception ignored) {
            return List.of();
        }
        List<String> names = new ArrayList<>();
        BunnyIndex.get(player.m_20194_()).pruneInvalid();
        for (BunnyIndex.Entry entry : BunnyIndex.get(player.m_20194_()).owned(player.m_20148_())) {
            if (entry.name != null && !entry.name.isBlank()) names.add(entry.name);
        }
        return names;
    }

    // Reads the hutch binding from the saved entity NBT of an unloaded rabbit.
    private static void clearHutchBindingFromSnapshot(ServerPlayer player, UUID rabbitId, CompoundTag snapshot) {
        // No snapshot or an empty one means there is no recorded binding to clear.
        if (snapshot == null || snapshot.m_128456_()) return;
        CompoundTag caps = snapshot.m_128469_("ForgeCaps");
        CompoundTag data = caps.m_128469_(RABBIT_DATA_CAP);
        // Both the dimension key and HutchX must be present before a position is built.
        if (data.m_128456_() || !data.m_128441_("HutchDimension") || !data.m_128441_("HutchX")) return;
        BlockPos pos = new BlockPos(data.m_128451_("HutchX"), data.m_128451_("HutchY"), data.m_128451_("HutchZ"));
        clearHutchBinding(player, rabbitId, data.m_128461_("HutchDimension"), pos);
    }

    private static void clearHutchBinding(ServerPlayer player, UUID rabbitId, String dimension, BlockPos pos) {
        if (pos == null) return;
        ServerLevel level = BunnyIndex.level(player.m_20194_(), dimension);
        // Nothing is cleared when the dimension does not resolve to a level or the position check
        // fails.
        if (level == null || !level.m_46805_(pos)) return;
        // The hutch is unbound only when it is still bound to this rabbit, so a hutch that now
        // belongs to another rabbit is left alone.
        if (level.m_7702_(pos) instanceof BunnyHutchBlockEntity hutch && hutch.isBoundTo(rabbitId)) hutch.clearBinding();
    }
}
