// Stand-in for DataFixerUpper's Codec (com.mojang.serialization.Codec), written from the mod's callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.LongStream;

/**
 * DataFixerUpper's Codec also has encode and decode, which work with a prefix and leftover input;
 * this stub has only encodeStart and parse on whole values.
 */
public interface Codec<A> {
	Codec<Boolean> BOOL = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) { return DataResult.success(ops.createBoolean(value)); }

		public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
	};
	Codec<Integer> INT = number(Number::intValue);
	Codec<Long> LONG = number(Number::longValue);
	Codec<Float> FLOAT = number(Number::floatValue);
	Codec<Double> DOUBLE = number(Number::doubleValue);
	Codec<String> STRING = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) { return DataResult.success(ops.createString(value)); }

		public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
	};
	Codec<LongStream> LONG_STREAM = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LongStream value) { return DataResult.success(ops.createLongList(value)); }

		public <T> DataResult<LongStream> parse(DynamicOps<T> ops, T input) { return ops.getLongStream(input); }
	};

	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	private static <N extends Number> Codec<N> number(Function<Number, N> cast) {
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) { return DataResult.success(ops.createNumeric(value)); }

			public <T> DataResult<N> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(cast); }
		};
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		Codec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) { return self.encodeStart(ops, from.apply(value)); }

			public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).map(to); }
		};
	}

	default Codec<List<A>> listOf() {
		Codec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
				List<T> out = new ArrayList<>();
				for (A a : value) {
					DataResult<T> r = self.encodeStart(ops, a);
					if (r.result().isEmpty()) return DataResult.error(r.error().orElse("?"));
					out.add(r.result().get());
				}
				return DataResult.success(ops.createList(out.stream()));
			}

			public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
				DataResult<java.util.stream.Stream<T>> stream = ops.getStream(input);
				if (stream.result().isEmpty()) return DataResult.error(stream.error().orElse("?"));
				List<A> out = new ArrayList<>();
				List<String> errors = new ArrayList<>();
				stream.result().get().forEach(t -> self.parse(ops, t).resultOrPartial(errors::add).ifPresent(out::add));
				return errors.isEmpty() ? DataResult.success(out) : DataResult.error(String.join("; ", errors), out);
			}
		};
	}

	static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Either<F, S> value) {
				return value.map(l -> first.encodeStart(ops, l), r -> second.encodeStart(ops, r));
			}

			public <T> DataResult<Either<F, S>> parse(DynamicOps<T> ops, T input) {
				DataResult<F> l = first.parse(ops, input);
				if (l.result().isPresent()) return DataResult.success(Either.left(l.result().get()));
				DataResult<S> r = second.parse(ops, input);
				if (r.result().isPresent()) return DataResult.success(Either.right(r.result().get()));
				return DataResult.error("Failed to parse either: " + l.error().orElse("?") + "; " + r.error().orElse("?"));
			}
		};
	}

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(name, true, this, Optional::get, Optional::ofNullable);
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		return new MapCodec<>(name, false, this, o -> o, o -> o);
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return new MapCodec<>(name, false, this, o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
	}
}
