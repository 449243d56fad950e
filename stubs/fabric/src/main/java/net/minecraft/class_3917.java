// Stand-in for Minecraft's ScreenHandlerType (intermediary net.minecraft.class_3917), written from the mod's callers.
package net.minecraft;

import io.netty.buffer.Unpooled;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public class class_3917<T extends class_1703> {
	/** Client side of an opened screen: the client handler and its title (set by the client's HandledScreens). */
	public static BiConsumer<class_1703, class_2561> clientScreens = (handler, title) -> { };

	/** Opens a factory's screen for a server player: builds the server handler, then the client one (from the opening data when extended). */
	public static class_1703 open(class_3222 player, class_3908 factory, int syncId) {
		class_1703 server = factory.createMenu(syncId, player.method_31548(), player);
		if (server == null) {
			return null;
		}
		class_1703 client = server;
		if (factory instanceof ExtendedScreenHandlerFactory extended && server.method_17358() instanceof ExtendedScreenHandlerType<?> type) {
			class_2540 buf = new class_2540(Unpooled.buffer());
			extended.writeScreenOpeningData(player, buf);
			client = type.create(syncId, player.method_31548(), buf);
			server.linkClient(client);
			server.method_7623();
		}
		clientScreens.accept(client, factory.method_5476());
		return server;
	}
}
