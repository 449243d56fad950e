// Stand-in for Minecraft's ServerCommandSource (intermediary net.minecraft.class_2168), written from the mod's callers.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
	private static final SimpleCommandExceptionType REQUIRES_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
	private final MinecraftServer server;
	private final class_3218 world;
	private final class_243 pos;
	private final class_1297 entity;
	private final int level;

	public class_2168(MinecraftServer server, class_3218 world, class_243 pos, class_1297 entity, int level) {
		this.server = server;
		this.world = world;
		this.pos = pos;
		this.entity = entity;
		this.level = level;
	}

	public MinecraftServer method_9211() { return server; }

	public class_3218 method_9225() { return world; }

	public class_243 method_9222() { return pos; }

	public class_1297 method_9228() { return entity; }

	public class_3222 method_9207() throws CommandSyntaxException {
		if (entity instanceof class_3222 player) {
			return player;
		}
		throw REQUIRES_PLAYER.create();
	}

	@Override
	public boolean method_9259(int level) { return this.level >= level; }

	/**
	 * Feedback always goes out here and broadcastToOps is ignored, while the game skips feedback
	 * for silent sources and can also tell operators.
	 */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { send(feedback.get()); }

	public void method_9213(class_2561 message) { send(message.method_27661().method_27692(class_124.field_1061)); }

	private void send(class_2561 message) {
		if (entity instanceof class_3222 player) {
			player.method_7353(message, false);
		} else {
			server.method_43496(message);
		}
	}
}
