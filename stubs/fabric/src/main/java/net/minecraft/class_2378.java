// Stand-in for Minecraft's Registry (intermediary net.minecraft.class_2378), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> implements Iterable<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final class_2960 defaultId;
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_6880.class_6883<T>> entries = new HashMap<>();
	private final List<T> byRawId = new ArrayList<>();

	public class_2378(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
		this.key = key;
		this.defaultId = defaultId;
	}

	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		return method_39197(registry, class_5321.method_29179(registry.key, id), entry);
	}

	public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
		// Only duplicate ids are refused here; Minecraft also throws when an entry is registered
		// after its registries are frozen, which this stub never does.
		if (registry.byId.containsKey(key.method_29177())) throw new IllegalStateException("Duplicate registration " + key);
		registry.byId.put(key.method_29177(), entry);
		registry.entries.put(entry, new class_6880.class_6883<>(key, entry));
		registry.byRawId.add(entry);
		return entry;
	}

	public class_2960 method_10221(T value) {
		class_6880.class_6883<T> e = entries.get(value);
		return e != null ? e.method_40230().get().method_29177() : defaultId;
	}

	public T method_10223(class_2960 id) {
		T v = byId.get(id);
		return v != null || defaultId == null ? v : byId.get(defaultId);
	}

	public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(byId.get(id)); }

	public int method_10206(T value) { return byRawId.indexOf(value); }

	public T method_10200(int rawId) { return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null; }

	public class_6880<T> method_47983(T value) {
		class_6880.class_6883<T> e = entries.get(value);
		if (e == null) throw new IllegalStateException("Unregistered entry in " + key + ": " + value);
		return e;
	}

	@Override
	public Iterator<T> iterator() { return byRawId.iterator(); }
}
