// Stand-in for Minecraft's RandomizableContainerBlockEntity (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A container whose contents a loot table fills on first open (its save keeps "LootTable" until then). */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
	protected ResourceLocation f_59605_;
	protected long f_59606_;

	protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public void m_59626_(ResourceLocation lootTable, long seed) {
		f_59605_ = lootTable;
		f_59606_ = seed;
	}

	/**
	 * Fills the slots in order from the table at data/NS/loot_tables/PATH.json on the classpath, once: each pool
	 * rolls "rolls" times a weighted item entry, its count from a "minecraft:set_count" function (default 1).
	 */
	public void m_59640_(Player player) {
		if (f_59605_ == null || f_58857_ == null || f_58857_.f_46443_) return;
		String file = "data/" + f_59605_.m_135827_() + "/loot_tables/" + f_59605_.m_135815_() + ".json";
		f_59605_ = null;
		RandomSource random = RandomSource.m_216335_(f_59606_);
		int slot = 0;
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file)) {
			if (in == null) return;
			for (JsonElement p : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools")) {
				JsonObject pool = p.getAsJsonObject();
				for (int roll = 0; roll < pool.get("rolls").getAsInt(); roll++) {
					JsonObject entry = pick(pool, random);
					if (entry != null && slot < m_6643_()) m_6836_(slot++, stack(entry));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		m_6596_();
	}

	private static JsonObject pick(JsonObject pool, RandomSource random) {
		int total = 0;
		for (JsonElement e : pool.getAsJsonArray("entries")) total += weight(e.getAsJsonObject());
		int r = total <= 0 ? -1 : random.m_188503_(total);
		for (JsonElement e : pool.getAsJsonArray("entries")) if ((r -= weight(e.getAsJsonObject())) < 0) return e.getAsJsonObject();
		return null;
	}

	private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }

	private static ItemStack stack(JsonObject entry) {
		int count = 1;
		if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions"))
			if ("minecraft:set_count".equals(f.getAsJsonObject().get("function").getAsString())) count = f.getAsJsonObject().get("count").getAsInt();
		return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.get("name").getAsString())), count);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		f_59605_ = tag.m_128425_("LootTable", 8) ? new ResourceLocation(tag.m_128461_("LootTable")) : null;
		f_59606_ = tag.m_128454_("LootTableSeed");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		if (f_59605_ == null) return;
		tag.m_128359_("LootTable", f_59605_.toString());
		if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
	}
}
