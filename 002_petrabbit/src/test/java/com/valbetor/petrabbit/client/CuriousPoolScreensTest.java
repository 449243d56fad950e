/*
 * Opens the curious pool overview with a command before every test, then walks its screens by
 * typing characters and clicking text drawn in the latest frame, checking each result through
 * CuriousPoolManager on the server. setUp runs once: it sizes the window, keeps the server, and
 * registers a the_void biome at runtime in one chunk so the create screen offers a biome without a
 * pool. Pool state lives on the shared server, so edits in one test stay for later ones;
 * assertions compare with values read before each change rather than fixed numbers where they can.
 */
package com.valbetor.petrabbit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.curious.CuriousPoolManager.EntryView;
import com.valbetor.petrabbit.curious.CuriousPoolManager.PoolKey;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each curious-pool screen sends its edit to CuriousPoolManager and shows the server's answer. */
class CuriousPoolScreensTest extends PetGame {
	/**
	 * The same desert key CuriousTreasureTest uses.
	 */
	static final PoolKey DESERT = new PoolKey(new ResourceLocation("overworld"), new ResourceLocation("desert"));
	static MinecraftServer server;

	/** A 1920x1080 window at GUI scale 4; one chunk of the world has a biome no built-in pool covers (as from a data pack). */
	@BeforeAll
	@SuppressWarnings("unchecked")
	static void setUp() {
		// 480 by 270 scaled pixels is 1920 by 1080 at scale 4.
		game.client().m_91268_().setSize(480, 270);
		server = game.level().m_7654_();
		// Cast to MappedRegistry so a new biome can be registered after the registry is loaded.
		MappedRegistry<Biome> biomes = (MappedRegistry<Biome>) server.m_206579_().<Biome>m_175515_(Registries.f_256952_);
		biomes.register(new ResourceLocation("the_void"), new Biome());
		// Chunk 5,5 gets the new biome's holder, looked up by its key.
		game.level().biomes.put(ChunkPos.m_45589_(5, 5), biomes.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("the_void"))));
	}

	@BeforeEach
	void openOverview() {
		// Every test begins on the overview, so the first presses refer to overview buttons.
		game.command("/petrabbit curious pools");
		assertInstanceOf(CuriousPoolOverviewScreen.class, game.client().f_91080_);
	}

	/** The texts of the next frame starting with this prefix. */
	static List<GuiGraphics.Op> starting(String prefix) {
		game.client().render(0, 0, 0);
		// Only text ops count; a prefix match also keeps texts that carry arguments, such as "key
		// [a, b]".
		return game.client().lastGui.ops.stream().filter(o -> o.kind().equals("text") && String.valueOf(o.value()).startsWith(prefix)).toList();
	}

	/** The texts of the next frame reading this key, with or without arguments. */
	static List<GuiGraphics.Op> texts(String key) {
		// Keeps the exact key or the key followed by " [", so a key does not also pick up another
		// key that merely starts with it.
		return starting(key).stream().filter(o -> o.value().equals(key) || String.valueOf(o.value()).startsWith(key + " [")).toList();
	}

	/**
	 * Clicks the text's horizontal middle, 4 below its top.
	 */
	static void click(GuiGraphics.Op text) { game.client().mouseClick(text.x() + text.w() / 2, text.y() + 4, 0); }

	/** Clicks the middle of the n-th button drawn with this label. */
	static void press(String key, int n) { click(texts(key).get(n)); }

	static void press(String key) { press(key, 0); }

	static void type(String text) {
		// Sends each character as typed input to whatever field has focus.
		for (char c : text.toCharArray()) game.client().charTyped(c);
	}

	/**
	 * Variant 0 entries are read straight from the server, not from the screen.
	 */
	static List<EntryView> entries(PoolKey key) { return CuriousPoolManager.variantView(server, key, 0).entries(); }

	@Test
	void overviewTogglesAGroupAndTheFallbackOnTheServer() {
		// The first summary's key serves as a sample: all_on turns every pool off, and the button
		// then reads all_off.
		PoolKey first = CuriousPoolManager.summaries(server).get(0).key();
		press("petrabbit.menu.curious_pool.all_on");
		assertFalse(CuriousPoolManager.view(server, first).enabled());
		assertEquals("petrabbit.menu.curious_pool.all_off", starting("petrabbit.menu.curious_pool.all_").get(0).value());
		boolean fallback = CuriousPoolManager.fallbackEnabled(server);
		// The fallback button is pressed by its current label and must invert the setting.
		press(fallback ? "petrabbit.menu.curious_pool.fallback_on" : "petrabbit.menu.curious_pool.fallback_off");
		assertEquals(!fallback, CuriousPoolManager.fallbackEnabled(server));
		// Pressing all_off turns the pools back on, restoring the state for later tests.
		press("petrabbit.menu.curious_pool.all_off");
		assertTrue(CuriousPoolManager.view(server, first).enabled());
	}

	@Test
	void createScreenMakesACustomPoolForTheChosenBiome() {
		// Types the name Burrow, ticks the unchecked "[ ] minecraft:the_void" row and creates the
		// pool under overworld/the_void.
		press("petrabbit.menu.curious_pool.new_pool");
		assertInstanceOf(CuriousPoolCreateScreen.class, game.client().f_91080_);
		type("Burrow");
		click(starting("[ ] minecraft:the_void").get(0));
		press("petrabbit.menu.curious_pool.create");
		PoolKey key = new PoolKey(new ResourceLocation("overworld"), new ResourceLocation("the_void"));
		assertEquals("Burrow", CuriousPoolManager.view(server, key).name());
		assertEquals("petrabbit.message.curious_pool.created", lastMessage());
		// Typing Burrow again then shows exactly one text reading Burrow.
		type("Burrow");
		assertEquals(1, texts("Burrow").size());
	}

	@Test
	void editorSavesEditedWeights() {
		// Manage button index 1 opens the desert pool's editor; index 0 opens the default pool, as
		// in the emerald copy test.
		press("petrabbit.menu.curious_pool.manage", 1);
		assertInstanceOf(CuriousPoolEditorScreen.class, game.client().f_91080_);
		List<EntryView> before = entries(DESERT);
		// Moves 500 weight, 5%, from the first row to the second, e.g. 3500 and 2500 become 3000
		// and 3000, leaving the total unchanged.
		setPercent(0, before.get(0).weight() - 500);
		setPercent(1, before.get(1).weight() + 500);
		press("petrabbit.menu.curious_pool.save");
		assertEquals(before.get(0).weight() - 500, entries(DESERT).get(0).weight());
		assertEquals(before.get(1).weight() + 500, entries(DESERT).get(1).weight());
		assertEquals("petrabbit.message.curious_pool.saved", lastMessage());
		// After saving, the short undo text is drawn in colour 0xA0A0A0.
		assertEquals(0xA0A0A0, texts("petrabbit.menu.curious_pool.undo_short").get(0).color());
	}

	/** Clicks the row's percent box (left of its "%" sign), clears it and types the new weight. */
	static void setPercent(int row, int weight) {
		GuiGraphics.Op percent = texts("%").get(row);
		// The box sits left of its "%" text, so x-20 lands inside it; six presses of key 259
		// (backspace) clear it.
		game.client().mouseClick(percent.x() - 20, percent.y() + 2, 0);
		for (int i = 0; i < 6; i++) game.client().keyPress(259, 0, 1);
		// Whole percents are typed without decimals: 3000 types "30", 3050 types "30.5".
		type(weight % 100 == 0 ? Integer.toString(weight / 100) : weight / 100.0 + "");
	}

	@Test
	void itemPickerAddsTheChosenItemToThePool() {
		press("petrabbit.menu.curious_pool.manage", 1);
		press("petrabbit.menu.curious_pool.add_items_short");
		assertInstanceOf(CuriousItemPickerScreen.class, game.client().f_91080_);
		// Search for bone_meal, select it and add it, which returns to the editor; after saving,
		// the pool has a new entry with weight 0.
		type("bone_meal");
		press("petrabbit.menu.curious_pool.select");
		press("petrabbit.menu.curious_pool.add_selected");
		assertInstanceOf(CuriousPoolEditorScreen.class, game.client().f_91080_);
		press("petrabbit.menu.curious_pool.save");
		EntryView added = entries(DESERT).stream().filter(e -> e.stack().m_41720_() == Items.f_42499_).findFirst().orElseThrow();
		assertEquals(0, added.weight());
	}

	@Test
	void copyScreenCopiesTheDraftToTheChosenPool() {
		PoolKey jungle = new PoolKey(new ResourceLocation("overworld"), new ResourceLocation("jungle"));
		press("petrabbit.menu.curious_pool.manage", 1);
		press("petrabbit.menu.curious_pool.copy_to_short");
		assertInstanceOf(CuriousPoolCopyScreen.class, game.client().f_91080_);
		type("minecraft:jungle");
		press("petrabbit.menu.curious_pool.select");
		press("petrabbit.menu.curious_pool.confirm_copy");
		assertInstanceOf(CuriousPoolEditorScreen.class, game.client().f_91080_);
		// The jungle pool's entry labels now equal the desert pool's, in the same order.
		assertEquals(entries(DESERT).stream().map(EntryView::label).toList(), entries(jungle).stream().map(EntryView::label).toList());
		assertEquals("petrabbit.message.curious_pool.copied", lastMessage());
	}

	@Test
	void copyScreenCopiesTheDefaultPoolMergingItsTwoEmeraldEntries() {
		PoolKey jungle = new PoolKey(new ResourceLocation("overworld"), new ResourceLocation("jungle"));
		press("petrabbit.menu.curious_pool.manage", 0);
		press("petrabbit.menu.curious_pool.copy_to_short");
		type("minecraft:jungle");
		press("petrabbit.menu.curious_pool.select");
		press("petrabbit.menu.curious_pool.confirm_copy");
		assertEquals("petrabbit.message.curious_pool.copied", lastMessage());
		// The default pool's two emerald entries become a single jungle entry of weight 480.
		assertEquals(List.of(480), entries(jungle).stream().filter(e -> BuiltInRegistries.f_257033_.m_7981_(e.stack().m_41720_()).m_135815_().equals("emerald")).map(EntryView::weight).toList());
	}

	@Test
	void luckyMappingScreenSavesTheFirstTiersVariant() {
		int before = CuriousPoolManager.luckyMappings(server, DESERT).get(0);
		press("petrabbit.menu.curious_pool.manage", 1);
		press("petrabbit.menu.curious_pool.lucky_mapping");
		assertInstanceOf(CuriousLuckyPoolMappingScreen.class, game.client().f_91080_);
		click(starting("options.generic_value [, petrabbit.menu.curious_pool.lucky_mapping_value").get(0));
		press("petrabbit.menu.curious_pool.save_lucky_mapping");
		// Clicking the first tier's value steps it by one through three variants, so after saving
		// it reads (before+1)%3, e.g. 2 becomes 0.
		assertEquals((before + 1) % 3, CuriousPoolManager.luckyMappings(server, DESERT).get(0));
		// The saved message is drawn exactly once.
		assertEquals(1, texts("petrabbit.message.curious_pool.lucky_mapping_saved").size());
	}
}
