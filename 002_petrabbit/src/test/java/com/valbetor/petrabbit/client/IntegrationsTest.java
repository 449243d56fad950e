/*
 * Checks the mod's Jade and Patchouli hooks against the running client. A statically registered
 * JUnit extension writes a minimal Patchouli mods.toml and pack.mcmeta under dir and puts that
 * folder on the thread's context class loader before any test in the class runs. The Jade test
 * registers the plugin into a fresh WailaRegistration and compares the tooltip lines for a rabbit
 * before and after taming. The handbook test renders Patchouli's landing screen for this mod's
 * book and then for another book, and the title must be drawn only for the first.
 */
package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.integration.JadePlugin;
import com.valbetor.petrabbit.registry.ModItems;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;
import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.WailaRegistration;
import vazkii.patchouli.client.book.gui.GuiBookLanding;

/** Jade's tooltip lines for a rabbit and the handbook's title on Patchouli's landing page, with Patchouli installed. */
class IntegrationsTest extends PetGame {
	/** Patchouli's mods.toml and pack.mcmeta join the game's class path, as an installed mod's jar does, before the game starts. */
	@RegisterExtension
	static final BeforeAllCallback PATCHOULI = context -> {
		// The folder mods/patchouli plays the part of a jar root, so META-INF/mods.toml and
		// pack.mcmeta sit where a jar keeps them; patchouli is the only modId in the file.
		Path toml = dir.resolve("mods/patchouli/META-INF/mods.toml");
		Files.createDirectories(toml.getParent());
		Files.writeString(toml, "[[mods]]\nmodId=\"patchouli\"\n");
		Files.writeString(dir.resolve("mods/patchouli/pack.mcmeta"), "{\"pack\": {\"description\": \"Patchouli\", \"pack_format\": 15}}");
		// The new loader keeps the current context loader as its parent, so classes already on the
		// path still resolve from there, and resources the parent cannot find are searched for in
		// this folder.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.resolve("mods/patchouli").toUri().toURL()},
				Thread.currentThread().getContextClassLoader()));
	};

	/** Jade finds the plugin by its annotation, lets it register, then asks for the lines of the entity under the crosshair. */
	@Test
	void jadeTooltipShowsPersonalityThenModeAttackAndOwnerOnceTamed() {
		// Both register and registerClient are called on the same registration object that
		// tooltip() later reads.
		assertTrue(JadePlugin.class.isAnnotationPresent(WailaPlugin.class));
		WailaRegistration jade = new WailaRegistration();
		new JadePlugin().register(jade);
		new JadePlugin().registerClient(jade);
		PetRabbitEntity rabbit = place(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get(), PetRabbitEntity.class, new BlockPos(3, 0, 0));
		// Untamed, the rabbit gets a single line, its personality; the blue egg's rabbit is
		// expected to be brave.
		assertEquals(List.of("petrabbit.jade.personality [petrabbit.personality.brave]"), lines(jade, rabbit));
		tame(rabbit);
		RabbitTameData data = RabbitTameData.get(rabbit);
		// After taming, three lines follow the personality in fixed order: mode, attack and owner.
		// Mode and attack are built from the rabbit's own data rather than fixed values; for
		// example, an enum constant named X becomes petrabbit.mode.x. The owner is shown as the
		// player's name, Dev.
		assertEquals(List.of("petrabbit.jade.personality [petrabbit.personality.brave]",
				"petrabbit.jade.mode [petrabbit.mode." + data.getMode().name().toLowerCase() + "]",
				"petrabbit.jade.attack [petrabbit.attack." + (data.isAttackMode() ? "on" : "off") + "]",
				"petrabbit.jade.owner [Dev]"), lines(jade, rabbit));
	}

	/**
	 * Each tooltip component becomes its plain string, in the order Jade returned them.
	 */
	static List<String> lines(WailaRegistration jade, PetRabbitEntity rabbit) {
		return jade.tooltip(rabbit).stream().map(Component::getString).toList();
	}

	@Test
	void handbookLandingPageShowsTheTitleBanner() {
		GuiBookLanding landing = new GuiBookLanding(new ResourceLocation("petrabbit", "bunny_handbook"), Component.m_237113_("Handbook"));
		game.client().m_91152_(landing);
		game.client().render(0, 0, 0);
		List<GuiGraphics.Op> ops = game.client().lastGui.ops;
		GuiGraphics.Op banner = ops.stream().filter(o -> String.valueOf(o.value()).equals("petrabbit:textures/gui/bunny_handbook.png")).findFirst().orElseThrow();
		// The banner sits 8 left of bookLeft and 12 below bookTop and is 140 by 31; for example,
		// bookLeft 100 and bookTop 50 put it at (92, 62). The title key must be drawn in colour
		// 0xFFFF43.
		assertEquals(List.of(landing.bookLeft - 8f, landing.bookTop + 12f, 140f, 31f), List.of(banner.x(), banner.y(), banner.w(), banner.h()));
		assertTrue(ops.stream().anyMatch(o -> "petrabbit.handbook.name".equals(o.value()) && o.color() == 0xFFFF43));
		// A landing page for a book outside this mod, here patchouli:other_book, must not draw
		// this mod's title key.
		game.client().m_91152_(new GuiBookLanding(new ResourceLocation("patchouli", "other_book"), Component.m_237113_("Other")));
		game.client().render(0, 0, 0);
		assertTrue(game.client().lastGui.ops.stream().noneMatch(o -> "petrabbit.handbook.name".equals(o.value())));
	}
}
