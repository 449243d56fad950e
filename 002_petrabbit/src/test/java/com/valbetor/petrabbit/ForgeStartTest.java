/*
 * Starts an integrated game with the mod loaded from its @Mod class and checks typed commands
 * against the config file. A before-all extension writes the config file. It then proves that
 * loading fails for a mod that has no pack.mcmeta, before the game the tests use is started. The
 * tests read chat replies and the file itself.
 */
package com.valbetor.petrabbit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;

/** The part starts from its @Mod class in the integrated game; the player's typed commands answer. */
class ForgeStartTest extends PetGame {
	/** The config file the part reads at start; first, a start with a mod that has no pack.mcmeta is refused. */
	@RegisterExtension
	static final BeforeAllCallback CONFIG = context -> {
		Files.createDirectories(dir.resolve("config"));
		// brave.damage=9.0 comes back as the first value of the brave line that the config test
		// checks.
		Files.writeString(dir.resolve("config/petrabbit-rabbit.properties"), "configVersion=10\nbrave.damage=9.0\n");
		Files.createDirectories(dir.resolve("nopack/META-INF"));
		Files.writeString(dir.resolve("nopack/META-INF/mods.toml"), "[[mods]]\nmodId=\"nopack\"\n");
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Putting the nopack folder on the context class loader lets mod discovery find its
		// mods.toml, which names a mod but ships no pack.mcmeta.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.resolve("nopack").toUri().toURL()}, loader));
		// The start must be refused with the broken-resources loading error.
		assertTrue(assertThrows(IllegalStateException.class, () -> new IntegratedGame(dir, "Dev")).getMessage().startsWith("fml.modloading.brokenresources"));
		// The previous loader is restored, so the later real start does not see the nopack mod.
		Thread.currentThread().setContextClassLoader(loader);
	};

	@Test
	void configPrintsTheValuesReadFromItsFile() {
		assertTrue(run("/petrabbit config").contains("petrabbit.command.config.brave [9.0, 24.0, 0.15, 15]"));
	}

	@Test
	void gentleDamageIsWrittenToTheFile() throws IOException {
		run("/petrabbit gentle damage 5");
		// The command is given the integer 5, and the file stores it as the float 5.0.
		assertTrue(Files.readAllLines(dir.resolve("config/petrabbit-rabbit.properties")).contains("gentle.damage=5.0"));
	}

	@Test
	void bunnyTeamListAnswers() { assertEquals(List.of("No bunny teams saved."), run("/bunnyteam list")); }

	/**
	 * The parse error echoes the command without its slash, marked where parsing stopped.
	 */
	@Test
	void mistypedCommandGivesTheParseError() { assertEquals(List.of("Unknown command", "bunnyteem list<--[HERE]"), run("/bunnyteem list")); }
}
