/*
 * Registers every petrabbit command on Forge's FORGE bus when RegisterCommandsEvent fires, handing
 * the event's dispatcher to each command class's static register method.
 */
package com.valbetor.petrabbit.command;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommandRegistry {
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Each call adds its own root literals to the shared dispatcher. BunnyTpCommand uses
        // BunnyTeamCommand's static helpers directly, so it does not depend on this call order.
        BunnyTpCommand.register(event.getDispatcher());
        BunnyNameCommand.register(event.getDispatcher());
        BunnyTeamCommand.register(event.getDispatcher());
        BunnyRemoveCommand.register(event.getDispatcher());
        BunnyPoopCleanerCommand.register(event.getDispatcher());
        BunnyHutchCommand.register(event.getDispatcher());
        PetRabbitCommand.register(event.getDispatcher());
        RabbitConfigCommand.register(event.getDispatcher());
        BunnyShotCommand.register(event.getDispatcher());
    }
}
