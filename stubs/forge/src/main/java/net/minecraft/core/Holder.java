// Stand-in for Minecraft's Holder (Mojang name), written from the mod's callers.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
	T m_203334_();

	Optional<ResourceKey<T>> m_203543_();

	default boolean m_203373_(ResourceLocation id) { return m_203543_().map(k -> k.m_135782_().equals(id)).orElse(false); }

	/**
	 * Membership is asked of the tag key, whereas the game checks tags bound to this holder.
	 */
	default boolean m_203656_(TagKey<T> tag) { return m_203543_().map(k -> tag.contains(k.m_135782_())).orElse(false); }

	final class Reference<T> implements Holder<T> {
		private final ResourceKey<T> key;
		private final T value;

		public Reference(ResourceKey<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		public ResourceKey<T> m_205785_() { return key; }

		public T m_203334_() { return value; }

		public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
	}
}
