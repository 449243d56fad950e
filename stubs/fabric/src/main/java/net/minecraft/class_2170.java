// Stand-in for Minecraft's CommandManager (intermediary net.minecraft.class_2170), written from the mod's callers.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public class_2170(class_5364 environment, class_7157 registryAccess) {
		// Only the Fabric callback registers commands here, while the game's dispatcher also holds
		// the game's own commands.
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
	}

	public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
		return LiteralArgumentBuilder.literal(literal);
	}

	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** Runs a typed command line (a leading slash is allowed); a parse or run failure is sent to the source in red. */
	public int method_44252(class_2168 source, String command) {
		String line = command.startsWith("/") ? command.substring(1) : command;
		try {
			return dispatcher.execute(dispatcher.parse(line, source));
		} catch (CommandSyntaxException e) {
			Message raw = e.getRawMessage();
			source.method_9213(raw instanceof class_2561 text ? text : class_2561.method_43470(raw.getString()));
			if (e.getInput() != null && e.getCursor() >= 0) {
				int cursor = Math.min(e.getInput().length(), e.getCursor());
				// The context line is plain text here with a literal <--[HERE], while the game
				// styles it and uses a translated marker.
				source.method_9213(class_2561.method_43470((cursor > 10 ? "..." : "") + e.getInput().substring(Math.max(0, cursor - 10), cursor)
						+ e.getInput().substring(cursor) + "<--[HERE]"));
			}
		} catch (RuntimeException e) {
			source.method_9213(class_2561.method_43469("command.failed", String.valueOf(e.getMessage())));
		}
		return 0;
	}

	public enum class_5364 {
		field_25421
	}
}
