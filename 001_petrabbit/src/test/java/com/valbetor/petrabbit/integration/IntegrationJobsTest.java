/*
 * Runs a standalone integrated game with one player to check three integrations. Bone meal on
 * grass now and then grows wild alfalfa nearby. The Jade plugin, found through the jade
 * entrypoint, turns server data into tooltip lines. Composters take poop and bottled urine at
 * their chances. useOn puts a fresh one-item stack in the main hand and right-clicks the top face
 * of a block; random outcomes are checked against loose bounds, not exact counts.
 */
package com.valbetor.petrabbit.integration;

import static com.valbetor.petrabbit.PetGame.tame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2741;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;

/** Alfalfa growth from bone meal, the Jade tooltip and the composting chances. */
class IntegrationJobsTest {
	private final IntegratedGame game = new IntegratedGame("Player");
	private final class_3222 player = game.player();

	private void useOn(class_2338 pos, class_1792 item) {
		// Replaces whatever the main hand held, so every call starts from a fresh one-item stack.
		player.method_6122(class_1268.field_5808, new class_1799(item));
		// The hit aims at the block centre with the up face, as a click on its top.
		new class_3225().method_14262(player, game.world(), player.method_6047(), class_1268.field_5808,
				new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
	}

	@Test
	void boneMealOnGrassSometimesGrowsWildAlfalfaNearby() {
		int grown = 0;
		// Ten origins 10 blocks apart on x, each checked over the 7 by 7 square one block above
		// it, so the squares of neighbouring origins never overlap.
		for (int i = 0; i < 10; i++) {
			class_2338 origin = new class_2338(i * 10, 63, 20);
			useOn(origin, class_1802.field_8324);
			for (class_2338 pos : class_2338.method_10097(origin.method_10069(-3, 1, -3), origin.method_10069(3, 1, 3))) {
				if (game.world().method_8320(pos).method_27852(ModBlocks.WILD_ALFALFA)) grown++;
			}
		}
		// At least one alfalfa must grow over ten uses, and no more than ten in total.
		assertTrue(grown > 0 && grown <= 10, "wild alfalfa grown: " + grown);
	}

	@Test
	void jadeShowsServerDataAsTooltipLines() {
		IWailaPlugin plugin = FabricLauncher.launch().entrypoints("jade", IWailaPlugin.class).get(0);
		IWailaCommonRegistration common = new IWailaCommonRegistration();
		IWailaClientRegistration client = new IWailaClientRegistration();
		plugin.register(common);
		plugin.registerClient(client);
		PetRabbitEntity rabbit = tame(game, ModEntities.BLACK_PET_RABBIT, 2.5);
		// The second rabbit is spawned untamed, so its tooltip must show only the personality
		// line, without mode, attack or owner.
		PetRabbitEntity wild = ModEntities.BLUE_PET_RABBIT.method_5883(game.world());
		game.world().method_8649(wild);
		assertEquals(List.of("petrabbit.jade.personality [petrabbit.personality.gentle]", "petrabbit.jade.mode [petrabbit.mode.stay]",
				"petrabbit.jade.attack [petrabbit.attack.on]", "petrabbit.jade.owner [Player]"), lines(common, client, rabbit));
		assertEquals(List.of("petrabbit.jade.personality [petrabbit.personality.brave]"), lines(common, client, wild));
	}

	private static List<String> lines(IWailaCommonRegistration common, IWailaClientRegistration client, PetRabbitEntity rabbit) {
		// Builds the accessor from the common registration's server data for this rabbit, then
		// turns each client tooltip line into plain text for comparison.
		return client.tooltip(new EntityAccessor(rabbit, common.serverData(rabbit))).lines.stream().map(class_2561::getString).toList();
	}

	@Test
	void composterTakesPoopAlwaysAndUrineAtAboutTwoInThree() {
		class_2338 pos = new class_2338(2, 64, 2);
		game.world().method_8501(pos, class_2246.field_17563.method_9564());
		// Three poop uses must raise the composter from level 0 to 3, one level per use.
		for (int i = 0; i < 3; i++) useOn(pos, ModItems.BUNNY_POOP);
		assertEquals(3, game.world().method_8320(pos).method_11654(class_2741.field_17586));
		int raised = 0;
		for (int i = 0; i < 100; i++) {
			// Resetting the composter before each try keeps every sampled level at 0 or 1, so the
			// sum counts the successes.
			game.world().method_8501(pos, class_2246.field_17563.method_9564());
			useOn(pos, ModItems.BOTTLED_BUNNY_URINE);
			assertTrue(player.method_6047().method_7960(), "the bottle is used up");
			raised += game.world().method_8320(pos).method_11654(class_2741.field_17586);
		}
		// Accepting 51 to 79 successes in 100 allows a chance near two in three with room for
		// random spread.
		assertTrue(raised > 50 && raised < 80, "urine raised the level " + raised + " times in 100");
	}
}
