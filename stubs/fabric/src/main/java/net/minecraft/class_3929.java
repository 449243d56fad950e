// Stand-in for Minecraft's HandledScreens (intermediary net.minecraft.class_3929), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
	public static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

	public static <M extends class_1703, U extends class_465<M>> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
		PROVIDERS.put(type, provider);
	}

	/** Opens the screen registered for the handler's type on the client (one JVM: the host passes the client handler). */
	@SuppressWarnings("unchecked")
	public static <T extends class_1703> class_465<T> open(T handler, class_1661 inventory, class_2561 title) {
		class_465<T> screen = ((class_3930<T, class_465<T>>) PROVIDERS.get(handler.method_17358())).create(handler, inventory, title);
		class_310.method_1551().method_1507(screen);
		return screen;
	}

	@FunctionalInterface
	public interface class_3930<T extends class_1703, U extends class_465<T>> {
		U create(T handler, class_1661 inventory, class_2561 title);
	}
}
