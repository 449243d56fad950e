// Stand-in for Minecraft's PersistentStateManager (intermediary net.minecraft.class_26), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
	private final Map<String, class_18> loaded = new HashMap<>();
	/** Saved data by id, each as {data: ...}; a host keeps it across restarts. */
	public final Map<String, class_2487> saved = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
		class_18 state = loaded.get(id);
		if (state == null) {
			class_2487 nbt = saved.get(id);
			state = nbt != null ? readFunction.apply(nbt.method_10562("data")) : supplier.get();
			loaded.put(id, state);
		}
		return (T) state;
	}

	/** Writes every dirty state through its own method_75. */
	public void method_125() {
		loaded.forEach((id, state) -> {
			if (!state.method_79()) return;
			class_2487 nbt = new class_2487();
			nbt.method_10566("data", state.method_75(new class_2487()));
			saved.put(id, nbt);
			state.method_78(false);
		});
	}
}
