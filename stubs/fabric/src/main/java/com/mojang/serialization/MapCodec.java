// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization.MapCodec), written from the mod's callers.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * DataFixerUpper's MapCodec reads a MapLike and writes through a RecordBuilder; this one holds a
 * single named field and uses plain string-keyed maps.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class MapCodec<A> {
	private final String name;
	private final boolean required;
	private final Codec<Object> codec;
	private final Function<Optional<Object>, A> wrap;
	private final Function<A, Optional<Object>> unwrap;

	<E> MapCodec(String name, boolean required, Codec<E> codec, Function<Optional<E>, A> wrap, Function<A, Optional<E>> unwrap) {
		this.name = name;
		this.required = required;
		this.codec = (Codec) codec;
		this.wrap = (Function) wrap;
		this.unwrap = (Function) unwrap;
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}

	public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> map) {
		T value = map.get(name);
		if (value == null) return required ? DataResult.error("No key " + name + " in map") : DataResult.success(wrap.apply(Optional.empty()));
		DataResult<Object> parsed = codec.parse(ops, value);
		if (required) return parsed.map(v -> wrap.apply(Optional.of(v)));
		return DataResult.success(wrap.apply(parsed.result()));
	}

	public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> map) {
		Optional<Object> element = unwrap.apply(value);
		if (element.isEmpty()) return DataResult.success(map);
		DataResult<T> encoded = codec.encodeStart(ops, element.get());
		encoded.result().ifPresent(t -> map.put(name, t));
		return encoded.map(t -> map);
	}
}
