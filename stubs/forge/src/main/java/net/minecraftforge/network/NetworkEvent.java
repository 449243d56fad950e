// Stand-in for Forge's NetworkEvent, written from the mod's callers.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
	public static class Context {
		private final NetworkDirection direction;
		private final ServerPlayer sender;
		private boolean packetHandled;

		public Context(NetworkDirection direction, ServerPlayer sender) {
			this.direction = direction;
			this.sender = sender;
		}

		public NetworkDirection getDirection() { return direction; }

		public ServerPlayer getSender() { return sender; }

		/**
		 * Runs the work at once on the calling thread, where Forge queues it for the game's main
		 * thread.
		 */
		public CompletableFuture<Void> enqueueWork(Runnable work) { return CompletableFuture.runAsync(work, Runnable::run); }

		public void setPacketHandled(boolean handled) { packetHandled = handled; }

		public boolean getPacketHandled() { return packetHandled; }
	}
}
