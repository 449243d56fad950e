// Stand-in for Minecraft's ScreenHandlerType (intermediary net.minecraft.class_3917), written from the mod's callers.
package net.minecraft;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public class class_3917<T extends class_1703> {
	/** Client side of an opened screen (set by the host): the client builds its own handler from the opening data, shows its screen and returns the handler. */
	public static ClientScreens clientScreens = (type, syncId, buf, title) -> null;

	@FunctionalInterface
	public interface ClientScreens {
		class_1703 open(ExtendedScreenHandlerType<?> type, int syncId, class_2540 buf, class_2561 title);
	}

	/** Opens a factory's screen for a server player: builds the server handler, then the client its own from the opening data, which the server handler keeps in step. */
	public static class_1703 open(class_3222 player, class_3908 factory, int syncId) {
		class_1703 server = factory.createMenu(syncId, player.method_31548(), player);
		if (server == null) {
			return null;
		}
		if (factory instanceof ExtendedScreenHandlerFactory extended && server.method_17358() instanceof ExtendedScreenHandlerType<?> type) {
			class_2540 buf = new class_2540(Unpooled.buffer());
			extended.writeScreenOpeningData(player, buf);
			class_1703 client = clientScreens.open(type, syncId, buf, factory.method_5476());
			if (client != null) {
				server.linkClient(client);
				server.method_7623();
			}
		}
		return server;
	}
}
