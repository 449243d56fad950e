// Stand-in for Minecraft's ServerPlayerEntity (intermediary net.minecraft.class_3222), written from the mod's callers.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	/** A chat or action-bar message this player received. */
	public record Message(class_2561 text, boolean actionBar) {
	}

	private final MinecraftServer server;
	private final class_2985 advancements;
	public final List<Message> messages = new ArrayList<>();
	/** Called with each message as it arrives, so a host can show it. */
	public BiConsumer<class_2561, Boolean> messageListener = (text, actionBar) -> { };
	private int screenSyncId;

	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, class_2338.field_10980, 0.0F, profile);
		this.server = server;
		this.advancements = new class_2985(server, this);
	}

	/** Each tick the open screen handler sends its contents to the client. */
	@Override
	public void method_5773() {
		super.method_5773();
		field_7512.method_7623();
	}

	/** A server player is moved by its client, so the server runs no physics step for it. */
	@Override
	public void method_6007() {
	}

	@Override
	public MinecraftServer method_5682() { return server; }

	public class_3218 method_51469() { return (class_3218) method_37908(); }

	public class_2985 method_14236() { return advancements; }

	@Override
	public void method_7353(class_2561 message, boolean overlay) {
		messages.add(new Message(message, overlay));
		messageListener.accept(message, overlay);
	}

	@Override
	public OptionalInt method_17355(class_3908 factory) {
		if (factory == null) return OptionalInt.empty();
		if (field_7512 != field_7498) method_7346();
		screenSyncId = screenSyncId % 100 + 1;
		class_1703 handler = class_3917.open(this, factory, screenSyncId);
		if (handler == null) return OptionalInt.empty();
		field_7512 = handler;
		return OptionalInt.of(screenSyncId);
	}

	/** The server closes the open handler; its client, told so, closes its screen and that screen's handler. */
	@Override
	public void method_7346() {
		super.method_7346();
		class_310 client = class_310.method_1551();
		if (client.serverPlayer != this) return;
		if (client.field_1755 instanceof class_465<?> screen) screen.field_2797.method_7595(client.field_1724);
		client.method_1507(null);
	}

	/** Players keep their object across worlds: it leaves the old world's list and joins the new one. */
	@Override
	public boolean method_48105(class_3218 target, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
		class_3218 old = method_51469();
		if (target != old) {
			old.entities.remove(this);
			ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(this, old);
			world = target;
			method_5808(x, y, z, yaw, pitch);
			return target.method_8649(this);
		}
		method_5808(x, y, z, yaw, pitch);
		return true;
	}
}
