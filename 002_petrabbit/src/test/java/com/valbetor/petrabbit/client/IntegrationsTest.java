package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.integration.JadePlugin;
import com.valbetor.petrabbit.registry.ModItems;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.IntegratedGame;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.WailaRegistration;
import vazkii.patchouli.client.book.gui.GuiBookLanding;

/** Jade's tooltip lines for a rabbit and the handbook's title on Patchouli's landing page, with Patchouli installed. */
class IntegrationsTest {
	@TempDir
	static Path dir;
	static IntegratedGame game;

	/** Patchouli's mods.toml joins the game's class path, as an installed mod's jar does. */
	@BeforeAll
	static void start() throws IOException {
		Path toml = dir.resolve("mods/patchouli/META-INF/mods.toml");
		Files.createDirectories(toml.getParent());
		Files.writeString(toml, "[[mods]]\nmodId=\"patchouli\"\n");
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.resolve("mods/patchouli").toUri().toURL()},
				Thread.currentThread().getContextClassLoader()));
		game = new IntegratedGame(dir, "Dev");
	}

	@AfterAll
	static void stop() { game.stop(); }

	/** Jade finds the plugin by its annotation, lets it register, then asks for the lines of the entity under the crosshair. */
	@Test
	void jadeTooltipShowsPersonalityThenModeAttackAndOwnerOnceTamed() {
		assertTrue(JadePlugin.class.isAnnotationPresent(WailaPlugin.class));
		WailaRegistration jade = new WailaRegistration();
		new JadePlugin().register(jade);
		new JadePlugin().registerClient(jade);
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get()));
		game.useItemOn(new BlockPos(3, -1, 0), Direction.UP);
		PetRabbitEntity rabbit = game.level().m_45976_(PetRabbitEntity.class, new AABB(new BlockPos(3, 0, 0)).m_82400_(1.0)).get(0);
		assertEquals(List.of("petrabbit.jade.personality [petrabbit.personality.brave]"), lines(jade, rabbit));
		game.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42619_, 64));
		for (int i = 0; i < 64 && !RabbitTameData.get(rabbit).isTamed(); i++) game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		RabbitTameData data = RabbitTameData.get(rabbit);
		assertEquals(List.of("petrabbit.jade.personality [petrabbit.personality.brave]",
				"petrabbit.jade.mode [petrabbit.mode." + data.getMode().name().toLowerCase() + "]",
				"petrabbit.jade.attack [petrabbit.attack." + (data.isAttackMode() ? "on" : "off") + "]",
				"petrabbit.jade.owner [Dev]"), lines(jade, rabbit));
	}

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
		assertEquals(List.of(landing.bookLeft - 8f, landing.bookTop + 12f, 140f, 31f), List.of(banner.x(), banner.y(), banner.w(), banner.h()));
		assertTrue(ops.stream().anyMatch(o -> "petrabbit.handbook.name".equals(o.value()) && o.color() == 0xFFFF43));
		game.client().m_91152_(new GuiBookLanding(new ResourceLocation("patchouli", "other_book"), Component.m_237113_("Other")));
		game.client().render(0, 0, 0);
		assertTrue(game.client().lastGui.ops.stream().noneMatch(o -> "petrabbit.handbook.name".equals(o.value())));
	}
}
