// Stand-in for Forge's LazyOptional, written from the mod's callers.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
	private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
	private final Supplier<T> supplier;
	private T value;
	private boolean valid = true;

	private LazyOptional(Supplier<T> supplier) {
		this.supplier = supplier;
	}

	public static <T> LazyOptional<T> of(Supplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }

	@SuppressWarnings("unchecked")
	public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

	@SuppressWarnings("unchecked")
	public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

	public boolean isPresent() { return supplier != null && valid; }

	public Optional<T> resolve() {
		if (!isPresent()) return Optional.empty();
		// A null from the supplier gives an empty Optional here, and the supplier is asked again
		// on the next call; Forge throws IllegalStateException instead.
		if (value == null) value = supplier.get();
		return Optional.ofNullable(value);
	}

	public void invalidate() { valid = false; }
}
