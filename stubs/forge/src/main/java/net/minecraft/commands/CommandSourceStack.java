// Stand-in for Minecraft's CommandSourceStack (Mojang name), written from the mod's callers.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
	private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
	private final CommandSource source;
	private final Vec3 position;
	private final ServerLevel level;
	private final int permission;
	private final MinecraftServer server;
	private final Entity entity;

	public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permission, MinecraftServer server, Entity entity) {
		this.source = source;
		this.position = position;
		this.level = level;
		this.permission = permission;
		this.server = server;
		this.entity = entity;
	}

	@Override
	public boolean m_6761_(int level) { return permission >= level; }

	public Vec3 m_81371_() { return position; }

	public ServerLevel m_81372_() { return level; }

	public Entity m_81373_() { return entity; }

	public MinecraftServer m_81377_() { return server; }

	public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

	public ServerPlayer m_81375_() throws CommandSyntaxException {
		if (entity instanceof ServerPlayer p) return p;
		throw NOT_PLAYER.create();
	}

	/**
	 * The broadcastToAdmins flag is ignored and the message is always delivered, whereas the game
	 * can also broadcast to operators and can skip sources that do not take success output.
	 */
	public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { source.m_213846_(message.get()); }

	public void m_81352_(Component message) { source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED)); }
}
