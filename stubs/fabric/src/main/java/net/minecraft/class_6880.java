// Stand-in for Minecraft's RegistryEntry (intermediary net.minecraft.class_6880), written from the mod's callers.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
	T comp_349();

	Optional<class_5321<T>> method_40230();

	default boolean method_40225(class_5321<T> key) { return method_40230().filter(key::equals).isPresent(); }

	/**
	 * Minecraft checks the tags bound to the entry at reload, while this stub asks the tag's
	 * classpath contents.
	 */
	default boolean method_40220(class_6862<T> tag) {
		return method_40230().filter(k -> k.method_41185().equals(tag.comp_326().method_29177()) && tag.contains(k.method_29177())).isPresent();
	}

	final class class_6883<T> implements class_6880<T> {
		private final class_5321<T> key;
		private final T value;

		public class_6883(class_5321<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public T comp_349() { return value; }

		@Override
		public Optional<class_5321<T>> method_40230() { return Optional.of(key); }

		@Override
		public String toString() { return "Reference{" + key + "=" + value + "}"; }
	}
}
