/*
 * Each test calls a packet's static send helper on one side, then checks the effect on the other
 * side. The effect is read from the PetRabbitMod client maps, the open client screen, a client
 * block entity or sound, CuriousPoolManager data queried through the server, or the chat keys
 * captured by shown. The server and one rabbit are set up once for the whole class, so rabbit
 * state such as its mode and head carrier carries over between tests, and assertions read that
 * state instead of assuming it. Pool contents, enabled flags, the fallback flag and the permission
 * level are put back inside the test that changes them.
 */
package com.valbetor.petrabbit.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;
import com.valbetor.petrabbit.client.CuriousPoolCreateScreen;
import com.valbetor.petrabbit.client.CuriousPoolEditorScreen;
import com.valbetor.petrabbit.client.CuriousPoolOverviewScreen;
import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.curious.CuriousPoolManager.PoolKey;
import com.valbetor.petrabbit.entity.BunnyBallEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.BraveLaserVisualHandler;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.registry.ModSounds;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Each message goes from its sender, encoded and decoded by the channel, to its handler's effect on the other side. */
class PacketRoundTripTest extends PetGame {
	/**
	 * Taken from the test level, so the CuriousPoolManager queries see the same data that the
	 * packet handlers change.
	 */
	static MinecraftServer server;
	/**
	 * Shared by every test and never reset between them, so its RabbitTameData holds whatever the
	 * previous test left.
	 */
	static PetRabbitEntity rabbit;
	/**
	 * Two existing overworld pools used as edit targets; after a reset their first entries are
	 * expected to be sand and wheat seeds.
	 */
	static final PoolKey DESERT = key("overworld", "desert"), PLAINS = key("overworld", "plains");

	@BeforeAll
	static void setUp() {
		server = game.level().m_7654_();
		// Built once in BeforeAll, so each test works on this same rabbit instead of spawning its
		// own.
		rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), 2, 0, 1);
	}

	@AfterEach
	void closeScreen() { game.client().m_91152_(null); }

	/**
	 * A ResourceLocation with no namespace gets the minecraft namespace, so key("overworld",
	 * "desert") gives minecraft:overworld and minecraft:desert.
	 */
	static PoolKey key(String dimension, String biome) { return new PoolKey(new ResourceLocation(dimension), new ResourceLocation(biome)); }

	/** The messages the player is shown while the action runs. */
	static List<String> shown(Runnable action) {
		// Only messages added after this index are returned, so chat left over from setup or from
		// earlier tests does not count.
		int from = game.messages().size();
		action.run();
		return said(from);
	}

	static List<String> items(PoolKey key, int slot) {
		// Returns the item ids of the variant's entries in entry order, in the form the tests
		// compare against, such as minecraft:diamond.
		return CuriousPoolManager.variantView(server, key, slot).entries().stream().map(e -> e.stack().m_41720_().toString()).toList();
	}

	@Test
	void rabbitStateSyncsFillTheClientMaps() {
		// The entity id is the key in every client map checked below.
		int id = rabbit.m_19879_();
		// Warning and magnifier flags are sent straight to the player, while the action and
		// starbond states go to whoever tracks the rabbit, and the client maps only fill if that
		// includes the player.
		SyncWarningIconPacket.sendToClient(rabbit, true, game.player());
		SyncMagnifierIconPacket.sendToClient(rabbit, true, game.player());
		SyncRabbitActionPacket.sendToTracking(rabbit, 3, 40, 2, true);
		SyncStarbondPacket.sendToTracking(rabbit, RabbitTameData.get(rabbit));
		assertTrue(PetRabbitMod.wantedEntities.get(id) && PetRabbitMod.magnifierEntities.get(id));
		PetRabbitMod.ClientRabbitActionState action = PetRabbitMod.actionStates.get(id);
		assertEquals(List.of(3, 40, 2), List.of(action.actionType(), action.actionTicks(), action.earPose()));
		assertTrue(action.sleeping());
		PetRabbitMod.ClientStarbondState starbond = PetRabbitMod.starbondStates.get(id);
		assertEquals(RabbitTameData.get(rabbit).getPetName(), starbond.name());
		// The personality travels as its name; this rabbit's is expected to be CAUTIOUS.
		assertEquals("CAUTIOUS", starbond.personalityName());
		SyncWarningIconPacket.sendToClient(rabbit, false, game.player());
		SyncMagnifierIconPacket.sendToClient(rabbit, false, game.player());
		// Sending false removes the entry instead of storing false, so the check is on the keys.
		assertFalse(PetRabbitMod.wantedEntities.containsKey(id) || PetRabbitMod.magnifierEntities.containsKey(id));
	}

	@Test
	void headToggleDropsTheCarriedRabbitBeforeItsOwner() {
		// Making the player the head carrier gives the toggle a carried rabbit to drop.
		RabbitTameData.get(rabbit).setHeadCarrierUUID(game.player().m_20148_());
		// Exactly one message is expected: the disabled key.
		assertEquals(List.of("petrabbit.message.head.disabled"), shown(() -> ToggleHeadRabbitPacket.send(rabbit.m_19879_())));
		assertFalse(RabbitTameData.get(rabbit).isHeadCarried());
		assertTrue(rabbit.m_20280_(game.player()) < 1.0);
	}

	@Test
	void modeCommandCyclesTheModeOnlyWithinReach() {
		RabbitTameData data = RabbitTameData.get(rabbit);
		// Read first because the mode is left over from earlier tests.
		RabbitTameData.PetMode before = data.getMode();
		CommandRabbitModePacket.send(rabbit.m_19879_());
		// The mode advances one step through three values and wraps at ordinal 2 to FREE; for
		// example, a rabbit at ordinal 1 is expected at values()[2].
		assertEquals(before.ordinal() == 2 ? RabbitTameData.PetMode.FREE : RabbitTameData.PetMode.values()[before.ordinal() + 1], data.getMode());
		// Fixing the mode at STAY gives the out-of-reach check a known value to compare against.
		data.setMode(RabbitTameData.PetMode.STAY);
		Vec3 at = rabbit.m_20182_();
		rabbit.m_6034_(at.f_82479_ + 10, at.f_82480_, at.f_82481_);
		CommandRabbitModePacket.send(rabbit.m_19879_());
		rabbit.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
		assertEquals(RabbitTameData.PetMode.STAY, data.getMode());
	}

	@Test
	void poolKeyOpensTheOverviewScreen() {
		game.tick(1);
		game.client().keyPress(GLFW.GLFW_KEY_K, 0, GLFW.GLFW_PRESS);
		assertInstanceOf(CuriousPoolOverviewScreen.class, game.client().f_91080_);
	}

	@Test
	void detailRequestOpensTheEditorAndAMissingVariantIsRefused() {
		RequestCuriousPoolDetailPacket.send(DESERT, 0);
		assertInstanceOf(CuriousPoolEditorScreen.class, game.client().f_91080_);
		// Variant 4 is expected not to exist, so the server answers with a message instead of
		// opening the editor; contains is used because other messages may arrive as well.
		assertTrue(shown(() -> RequestCuriousPoolDetailPacket.send(DESERT, 4)).contains("petrabbit.message.curious_pool.invalid_variant"));
	}

	@Test
	void saveCopyAndResetEditThePools() {
		// A single-entry list reused for both the save and the copy.
		List<CuriousPoolDetailPacket.EntryData> diamond = List.of(new CuriousPoolDetailPacket.EntryData(new ResourceLocation("diamond"), "minecraft:diamond", 10000, true));
		SaveCuriousPoolPacket.send(DESERT, 0, true, diamond);
		assertEquals(List.of("minecraft:diamond"), items(DESERT, 0));
		// Copies DESERT variant 0 onto PLAINS variant 0 with the same entries, so both pools end
		// up holding only the diamond.
		CopyCuriousPoolPacket.send(DESERT, 0, PLAINS, 0, true, diamond);
		assertEquals(List.of("minecraft:diamond"), items(PLAINS, 0));
		// Both pools are reset so later tests find the default entries; only each pool's first
		// entry is checked.
		ResetCuriousPoolPacket.send(DESERT, 0);
		ResetCuriousPoolPacket.send(PLAINS, 0);
		assertEquals("minecraft:sand", items(DESERT, 0).get(0));
		assertEquals("minecraft:wheat_seeds", items(PLAINS, 0).get(0));
	}

	@Test
	void toggleDisablesPoolsAndTheClientIsTold() {
		assertEquals(List.of("petrabbit.message.curious_pool.disabled"), shown(() -> ToggleCuriousPoolPacket.send(List.of(DESERT), false)));
		assertFalse(CuriousPoolManager.variantView(server, DESERT, 0).enabled());
		// Re-enabling here keeps the enabled check in poolEditsNeedPermissionLevelTwo valid.
		ToggleCuriousPoolPacket.send(List.of(DESERT), true);
		assertTrue(CuriousPoolManager.variantView(server, DESERT, 0).enabled());
	}

	@Test
	void catalogFillsTheCreateScreenAndACreatedPoolCanBeDeleted() {
		ResourceLocation id = new ResourceLocation("the_void");
		// Registers a biome the default pools do not cover and places it at chunk 40, 40 of the
		// level, so the create screen's catalog has something new to offer.
		Biome biome = Registry.m_122965_(server.m_206579_().m_175515_(Registries.f_256952_), id, new Biome());
		game.level().biomes.put(ChunkPos.m_45589_(40, 40), new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, id), biome));
		game.client().m_91152_(new CuriousPoolCreateScreen());
		game.client().render(0.0F, 0, 0);
		// The create screen's render operations must mention minecraft:overworld, which shows that
		// the catalog reached the client.
		assertTrue(game.client().lastGui.ops.stream().anyMatch(op -> String.valueOf(op.value()).contains("minecraft:overworld")));
		PoolKey voidPool = key("overworld", "the_void");
		// The pool is created under the overworld for the_void, so its key is the voidPool built
		// just above.
		CreateCuriousPoolPacket.send(new ResourceLocation("overworld"), List.of(id), "Void");
		assertTrue(CuriousPoolManager.exists(server, voidPool));
		DeleteCuriousPoolPacket.send(List.of(voidPool), false);
		assertFalse(CuriousPoolManager.exists(server, voidPool));
	}

	@Test
	void fallbackLuckyMappingsAndVariantsAreSaved() {
		SetCuriousPoolFallbackPacket.send(false);
		assertFalse(CuriousPoolManager.fallbackEnabled(server));
		// Fallback is turned back on so the other tests run with its usual value.
		SetCuriousPoolFallbackPacket.send(true);
		SaveCuriousLuckyMappingsPacket.send(DESERT, List.of(0, 1, 1, 2, 2));
		// The five mappings come back unchanged and in order, duplicates included.
		assertEquals(List.of(0, 1, 1, 2, 2), CuriousPoolManager.luckyMappings(server, DESERT));
		CreateCuriousPoolVariantPacket.send(DESERT, 0);
		// The new variant is expected at index 3; deleting it again leaves DESERT's variant list
		// as it was for the other tests.
		assertTrue(CuriousPoolManager.variantExists(server, DESERT, 3));
		DeleteCuriousPoolVariantPacket.send(DESERT, 3);
		assertFalse(CuriousPoolManager.variantExists(server, DESERT, 3));
	}

	@Test
	void poolEditsNeedPermissionLevelTwo() {
		game.setPermissionLevel(1);
		List<String> shown = shown(() -> SaveCuriousPoolPacket.send(DESERT, 0, false, List.of()));
		// The level is restored before asserting, so a failed assertion cannot leave later tests
		// at level 1.
		game.setPermissionLevel(4);
		assertTrue(shown.contains("petrabbit.message.curious_pool.no_permission"));
		// The refused save passed false and an empty list; DESERT still being enabled shows that
		// none of it was applied.
		assertTrue(CuriousPoolManager.variantView(server, DESERT, 0).enabled());
	}

	@Test
	void braveLaserPreviewDrawsOnTheClient() {
		BraveLaserVisualHandler.preview(game.player(), new Vec3(0, 0, 3), 10);
		game.client().render(0.0F, 0, 0);
		// After one render, some drawn render type's name must contain petrabbit_brave.
		assertTrue(game.client().m_91269_().m_110104_().drawn.keySet().stream().anyMatch(t -> t.toString().contains("petrabbit_brave")));
	}

	@Test
	void parasolStateReachesTheClientBlockEntity() {
		BlockPos pos = new BlockPos(-6, 0, -6);
		// The parasol is placed in both the server level and the client level, so each side has
		// its own block entity to compare.
		game.level().m_46597_(pos, ModBlocks.GIANT_SUMMER_PARASOL_RED.get().m_49966_());
		game.client().f_91073_.m_46597_(pos, ModBlocks.GIANT_SUMMER_PARASOL_RED.get().m_49966_());
		// This local shadows the static server field within this method.
		GiantSummerParasolBlockEntity server = (GiantSummerParasolBlockEntity) game.level().m_7702_(pos);
		GiantSummerParasolBlockEntity client = (GiantSummerParasolBlockEntity) game.client().f_91073_.m_7702_(pos);
		server.addRemoteBinding();
		server.toggleOpen();
		// The client must show the one binding added and the same target-open state as the server,
		// whichever value the toggle produced.
		assertEquals(List.of(1, server.isTargetOpen()), List.of(client.remoteBindingCount(), client.isTargetOpen()));
	}

	@Test
	void ballKickSoundPlaysOnTheClient() {
		BunnyBallEntity ball = spawn(ModEntities.BUNNY_BALL.get(), 4, 4);
		game.tick(1);
		BunnyBallKickSoundPacket.send(ball, 1.5F, 0.9F);
		// The most recent sound recorded by the client level is taken to be the kick.
		Level.Emitted sound = game.client().f_91073_.sounds.get(game.client().f_91073_.sounds.size() - 1);
		// Only the sound and the ball's x and z (4.0, 4.0) are checked; y and the two float
		// arguments are not.
		assertEquals(List.of(ModSounds.BUNNY_BALL_KICK.get(), 4.0, 4.0), List.of(sound.what(), sound.x(), sound.z()));
		// Removed so the ball does not remain in the level for later tests.
		ball.m_146870_();
	}

	@Test
	void bindCarriedRabbitNeedsAnAimedHutch() {
		// With no hutch aimed at, the bind request is refused with only the no_hutch message.
		assertEquals(List.of("petrabbit.message.hutch.carryon.no_hutch"), shown(BindCarriedRabbitToHutchPacket::send));
	}
}
