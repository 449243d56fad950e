// Stand-in for Minecraft's LootTable (Mojang name): the host's reading and rolling of a table, for chests and broken blocks.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A table at data/NS/loot_tables/PATH.json on the class path: each pool whose conditions hold rolls "rolls" times a
 * weighted item entry whose conditions hold, its count from the "minecraft:set_count" functions whose conditions hold
 * (default 1). Conditions: "minecraft:block_state_property" on the broken block's state; nothing explodes here, so
 * "minecraft:survives_explosion" holds.
 */
public final class LootTable {
	private LootTable() {
	}

	/** The stacks the table gives, in order; null when there is no such table. The state is null for a chest. */
	public static List<ItemStack> roll(ResourceLocation id, RandomSource random, BlockState state) {
		String file = "data/" + id.m_135827_() + "/loot_tables/" + id.m_135815_() + ".json";
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file)) {
			if (in == null) return null;
			List<ItemStack> stacks = new ArrayList<>();
			for (JsonElement p : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools")) {
				JsonObject pool = p.getAsJsonObject();
				if (!holds(pool, state)) continue;
				List<JsonObject> entries = new ArrayList<>();
				int total = 0;
				for (JsonElement e : pool.getAsJsonArray("entries")) if (holds(e.getAsJsonObject(), state)) {
					entries.add(e.getAsJsonObject());
					total += weight(e.getAsJsonObject());
				}
				for (int roll = 0; roll < pool.get("rolls").getAsInt() && total > 0; roll++) {
					int r = random.m_188503_(total);
					for (JsonObject entry : entries) {
						if ((r -= weight(entry)) < 0) {
							stacks.add(stack(entry, state));
							break;
						}
					}
				}
			}
			return stacks;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }

	private static ItemStack stack(JsonObject entry, BlockState state) {
		int count = 1;
		if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
			JsonObject function = f.getAsJsonObject();
			if (function.get("function").getAsString().equals("minecraft:set_count") && holds(function, state)) count = function.get("count").getAsInt();
		}
		return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.get("name").getAsString())), count);
	}

	private static boolean holds(JsonObject o, BlockState state) {
		if (o.has("conditions")) for (JsonElement c : o.getAsJsonArray("conditions")) {
			JsonObject condition = c.getAsJsonObject();
			String type = condition.get("condition").getAsString();
			if (type.equals("minecraft:survives_explosion")) continue;
			if (!type.equals("minecraft:block_state_property")) throw new IllegalArgumentException("Unsupported loot condition " + type);
			if (state == null || !condition.get("block").getAsString().equals(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString())) return false;
			for (Map.Entry<String, JsonElement> p : condition.getAsJsonObject("properties").entrySet()) {
				if (!p.getValue().getAsString().equals(valueName(state, p.getKey()))) return false;
			}
		}
		return true;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String valueName(BlockState state, String property) {
		for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
			if (e.getKey().m_61708_().equals(property)) return ((Property) e.getKey()).m_6940_((Comparable) e.getValue());
		}
		return null;
	}
}
