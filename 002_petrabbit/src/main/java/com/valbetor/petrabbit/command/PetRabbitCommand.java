/*
 * Registers an operator-gated petrabbit command tree with two branches. The furdrops branch
 * switches or reports a fur-drop flag held in the server's PetRabbitSettings. The curious pools
 * branch sends an overview packet to the player who runs it. Each handler returns 1 to Brigadier
 * as its success count.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.entity.PetRabbitSettings;
import com.valbetor.petrabbit.network.CuriousPoolOverviewPacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PetRabbitCommand {

    /**
     * The requires check sits on the root node, so a source that fails it cannot reach any
     * furdrops or curious subcommand.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("petrabbit")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("furdrops")
                .then(Commands.m_82127_("on")
                    .executes(ctx -> setFurDrops(ctx, true)))
                .then(Commands.m_82127_("off")
                    .executes(ctx -> setFurDrops(ctx, false)))
                .then(Commands.m_82127_("status")
                    .executes(PetRabbitCommand::furDropStatus)))
            .then(Commands.m_82127_("curious")
                .then(Commands.m_82127_("pools")
                    .executes(PetRabbitCommand::openCuriousPools))));
    }

    /**
     * Both the on and off branches call this, and enabled is fixed by which word matched. It
     * writes the flag through the settings object looked up from the source's server, then echoes
     * the chosen state, so running on twice prints on both times.
     */
    private static int setFurDrops(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        PetRabbitSettings.get(ctx.getSource().m_81377_()).setFurDropsEnabled(enabled);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "PetRabbit natural bunny fur drops: " + (enabled ? "on" : "off")), false);
        return 1;
    }

    /**
     * This only reads the flag. It prints the same text that setFurDrops prints, so status output
     * matches what on or off last reported.
     */
    private static int furDropStatus(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = PetRabbitSettings.get(ctx.getSource().m_81377_()).isFurDropsEnabled();
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "PetRabbit natural bunny fur drops: " + (enabled ? "on" : "off")), false);
        return 1;
    }

    private static int openCuriousPools(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // The player comes from the command source, and that lookup is where the declared
        // CommandSyntaxException can arise.
        ServerPlayer player = ctx.getSource().m_81375_();
        CuriousPoolOverviewPacket.sendTo(player);
        return 1;
    }
}
