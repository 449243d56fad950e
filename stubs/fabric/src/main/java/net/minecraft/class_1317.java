// Stand-in for Minecraft's SpawnRestriction (intermediary net.minecraft.class_1317), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1317 {
	private record Entry(class_1319 location, class_2902.class_2903 heightmap, class_4306<?> predicate) {
	}

	private static final Map<class_1299<?>, Entry> RESTRICTIONS = new HashMap<>();

	public enum class_1319 { field_6317, field_6318, field_6319, field_19425 }

	public interface class_4306<T extends class_1297> {
		boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random);
	}

	public static <T extends class_1308> void method_20637(class_1299<T> type, class_1319 location, class_2902.class_2903 heightmap, class_4306<T> predicate) {
		if (RESTRICTIONS.putIfAbsent(type, new Entry(location, heightmap, predicate)) != null)
			throw new IllegalStateException("Duplicate spawn restriction for " + type);
	}

	/** Whether the type's registered spawn rule (if any) allows a spawn here. */
	@SuppressWarnings("unchecked")
	public static <T extends class_1297> boolean canSpawn(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
		Entry e = RESTRICTIONS.get(type);
		return e == null || ((class_4306<T>) e.predicate).test(type, world, reason, pos, random);
	}
}
