// Stand-in for Minecraft's CommandSource (intermediary net.minecraft.class_2172), written from the mod's callers.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
	boolean method_9259(int level);

	static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		for (String candidate : candidates) {
			// Only prefixes match here, while the game also matches the typed text after an
			// underscore in the candidate.
			if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
				builder.suggest(candidate);
			}
		}
		return builder.buildFuture();
	}
}
