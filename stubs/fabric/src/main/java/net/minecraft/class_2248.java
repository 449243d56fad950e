// Stand-in for Minecraft's Block (intermediary net.minecraft.class_2248), written from the mod's callers.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 implements class_1935 {
	private static final Map<class_2680, Integer> STATE_IDS = new IdentityHashMap<>();
	protected final class_2689<class_2248, class_2680> field_10647;
	private class_2680 defaultState;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		field_10647 = builder.method_11668(class_2680::new);
		for (class_2680 s : field_10647.method_11662()) {
			STATE_IDS.put(s, STATE_IDS.size());
		}
		defaultState = field_10647.method_11664();
	}

	public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
		return class_259.method_1081(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
	}

	public static int method_9507(class_2680 state) { return state == null ? 0 : STATE_IDS.getOrDefault(state, 0); }

	/** True when the shape fully covers the block's face on that side. */
	public static boolean method_9501(class_265 shape, class_2350 side) {
		int a = side.method_10166().ordinal(), b = (a + 1) % 3, c = (a + 2) % 3;
		boolean positive = side.method_10148() + side.method_10164() + side.method_10165() > 0;
		for (double[] box : shape.boxes) {
			boolean touches = positive ? box[a + 3] >= 1 : box[a] <= 0;
			// Only one box covering the whole face counts here, while the game also counts a face
			// covered by several boxes together.
			if (touches && box[b] <= 0 && box[b + 3] >= 1 && box[c] <= 0 && box[c + 3] >= 1) return true;
		}
		return false;
	}

	/**
	 * Drops what the block's loot table, data/NS/loot_tables/blocks/PATH.json on the class path, gives where it stood: each
	 * pool whose conditions hold rolls "rolls" times a weighted item entry whose conditions hold, its count from the
	 * "minecraft:set_count" functions whose conditions hold (default 1). Conditions: "minecraft:block_state_property" on
	 * the broken state; nothing explodes here, so "minecraft:survives_explosion" holds. A block without a table drops
	 * nothing, but the game's own blocks, whose tables this stand-in does not ship, drop their item.
	 */
	public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
		if (world.method_8608() || state.method_26204().field_23155.dropsNothing) return;
		class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
		String file = "data/" + id.method_12836() + "/loot_tables/blocks/" + id.method_12832() + ".json";
		List<class_1799> drops = new ArrayList<>();
		try (InputStream in = class_2248.class.getClassLoader().getResourceAsStream(file)) {
			if (in == null && id.method_12836().equals("minecraft")) drops.add(new class_1799(state.method_26204()));
			if (in != null) for (JsonElement p : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools")) {
				JsonObject pool = p.getAsJsonObject();
				if (!holds(pool, state)) continue;
				List<JsonObject> entries = new ArrayList<>();
				int total = 0;
				for (JsonElement e : pool.getAsJsonArray("entries")) if (holds(e.getAsJsonObject(), state)) {
					entries.add(e.getAsJsonObject());
					total += weight(e.getAsJsonObject());
				}
				// Rolls must be a plain integer here and bonus_rolls is ignored, while the game
				// also accepts number providers such as uniform ranges.
				for (int roll = 0; roll < pool.get("rolls").getAsInt() && total > 0; roll++) {
					int r = world.field_9229.method_43048(total);
					for (JsonObject entry : entries) {
						if ((r -= weight(entry)) < 0) {
							drops.add(stack(entry, state));
							break;
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (class_1799 stack : drops) {
			if (!stack.method_7960()) class_1264.method_5449(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
		}
	}

	private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }

	private static class_1799 stack(JsonObject entry, class_2680 state) {
		int count = 1;
		if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
			JsonObject function = f.getAsJsonObject();
			// Counts must be plain integers here and add is ignored, while the game also takes
			// number providers such as uniform ranges.
			if (function.get("function").getAsString().equals("minecraft:set_count") && holds(function, state)) count = function.get("count").getAsInt();
		}
		// Every entry is treated as an item entry here, whatever its type field says.
		return new class_1799(class_7923.field_41178.method_10223(new class_2960(entry.get("name").getAsString())), count);
	}

	private static boolean holds(JsonObject o, class_2680 state) {
		if (o.has("conditions")) for (JsonElement c : o.getAsJsonArray("conditions")) {
			JsonObject condition = c.getAsJsonObject();
			String type = condition.get("condition").getAsString();
			if (type.equals("minecraft:survives_explosion")) continue;
			// Any other condition type throws here, while the game's loot tables support many
			// more, such as tool or random-chance checks.
			if (!type.equals("minecraft:block_state_property")) throw new IllegalArgumentException("Unsupported loot condition " + type);
			if (!condition.get("block").getAsString().equals(class_7923.field_41175.method_10221(state.method_26204()).toString())) return false;
			for (Map.Entry<String, JsonElement> p : condition.getAsJsonObject("properties").entrySet()) {
				if (!p.getValue().getAsString().equals(state.valueName(p.getKey()))) return false;
			}
		}
		return true;
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	public class_2689<class_2248, class_2680> method_9595() { return field_10647; }

	public final class_2680 method_9564() { return defaultState; }

	protected final void method_9590(class_2680 state) { defaultState = state; }

	public class_2680 method_9605(class_1750 context) { return method_9564(); }

	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
	}

	@Override
	public class_1792 method_8389() { return class_1792.method_7867(this); }

	@Override
	public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
