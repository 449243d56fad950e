/*
 * Hooks one command-registration callback that adds four command trees to each dispatcher handed
 * to it.
 */
package com.valbetor.petrabbit.command;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public final class BunnyCommands {
    private BunnyCommands() {
    }

    public static void register() {
        // Registration happens inside the callback, so nothing is added until the event fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            PetRabbitCommand.register(dispatcher);
            BunnyPoopCleanerCommand.register(dispatcher);
            BunnyRemoveCommand.register(dispatcher);
            BunnyTeamCommand.register(dispatcher);
        });
    }
}
