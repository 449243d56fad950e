// Stand-in for DataFixerUpper's DataResult (com.mojang.serialization.DataResult), written from the mod's callers.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class DataResult<R> {
	private final R value;
	private final String error;

	private DataResult(R value, String error) {
		this.value = value;
		this.error = error;
	}

	public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

	public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }

	public static <R> DataResult<R> error(String message, R partial) { return new DataResult<>(partial, message); }

	public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }

	/**
	 * DataFixerUpper's error() gives a partial-result object holding the message; this stub gives
	 * the message string itself.
	 */
	public Optional<String> error() { return Optional.ofNullable(error); }

	public Optional<R> resultOrPartial(Consumer<String> onError) {
		if (error != null) onError.accept(error);
		return Optional.ofNullable(value);
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
		return new DataResult<>(value == null ? null : f.apply(value), error);
	}

	@Override
	public String toString() { return error == null ? "DataResult.success[" + value + "]" : "DataResult.error[" + error + "]"; }
}
