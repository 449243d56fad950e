// Stand-in for DataFixerUpper's RecordCodecBuilder (com.mojang.serialization.codecs.RecordCodecBuilder), written from the mod's callers.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> codec;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
		this.codec = codec;
		this.getter = getter;
	}

	/**
	 * DataFixerUpper also offers RecordCodecBuilder.mapCodec for the map form; this stub builds
	 * only a full Codec.
	 */
	public static <O> Codec<O> create(Function<Instance<O>, Built<O>> builder) {
		Built<O> built = builder.apply(new Instance<>());
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O value) {
				Map<String, T> map = new LinkedHashMap<>();
				List<String> errors = new ArrayList<>();
				for (RecordCodecBuilder<O, ?> f : built.fields()) f.encodeInto(value, ops, map).resultOrPartial(errors::add);
				T out = ops.createMap(map);
				return errors.isEmpty() ? DataResult.success(out) : DataResult.error(String.join("; ", errors), out);
			}

			public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
				DataResult<Map<String, T>> map = ops.getMapValues(input);
				if (map.result().isEmpty()) return DataResult.error(map.error().orElse("?"));
				Object[] values = new Object[built.fields().size()];
				for (int i = 0; i < values.length; i++) {
					DataResult<?> r = built.fields().get(i).codec.decode(ops, map.result().get());
					if (r.result().isEmpty()) return DataResult.error(r.error().orElse("?"));
					values[i] = r.result().get();
				}
				return DataResult.success(built.ctor().apply(values));
			}
		};
	}

	private <T> DataResult<Map<String, T>> encodeInto(O value, DynamicOps<T> ops, Map<String, T> map) {
		return codec.encode(getter.apply(value), ops, map);
	}

	public record Built<O>(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> ctor) {}

	/**
	 * Only groups of 2, 3, 4, 5, 13 and 15 fields exist here, where DataFixerUpper's Instance
	 * offers every count from 1 to 16.
	 */
	public static final class Instance<O> {
		public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
			return new P2<>(List.of(a, b));
		}

		public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
			return new P3<>(List.of(a, b, c));
		}

		public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
			return new P4<>(List.of(a, b, c, d));
		}

		public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
			return new P5<>(List.of(a, b, c, d, e));
		}

		public <A, B, C, D, E, G, H, I, J, K, L, M, N> P13<O, A, B, C, D, E, G, H, I, J, K, L, M, N> group(
				RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e,
				RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k,
				RecordCodecBuilder<O, L> l, RecordCodecBuilder<O, M> m, RecordCodecBuilder<O, N> n) {
			return new P13<>(List.of(a, b, c, d, e, g, h, i, j, k, l, m, n));
		}

		public <A, B, C, D, E, G, H, I, J, K, L, M, N, P, Q> P15<O, A, B, C, D, E, G, H, I, J, K, L, M, N, P, Q> group(
				RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e,
				RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k,
				RecordCodecBuilder<O, L> l, RecordCodecBuilder<O, M> m, RecordCodecBuilder<O, N> n, RecordCodecBuilder<O, P> p, RecordCodecBuilder<O, Q> q) {
			return new P15<>(List.of(a, b, c, d, e, g, h, i, j, k, l, m, n, p, q));
		}
	}

	public record P2<O, A, B>(List<RecordCodecBuilder<O, ?>> fields) {
		public Built<O> apply(Instance<O> i, BiFunction<A, B, O> f) {
			return new Built<>(fields, v -> f.apply((A) v[0], (B) v[1]));
		}
	}

	public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fields) {
		public Built<O> apply(Instance<O> i, F3<A, B, C, O> f) {
			return new Built<>(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
		}
	}

	public record P4<O, A, B, C, D>(List<RecordCodecBuilder<O, ?>> fields) {
		public Built<O> apply(Instance<O> i, F4<A, B, C, D, O> f) {
			return new Built<>(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
		}
	}

	public record P5<O, A, B, C, D, E>(List<RecordCodecBuilder<O, ?>> fields) {
		public Built<O> apply(Instance<O> i, F5<A, B, C, D, E, O> f) {
			return new Built<>(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
		}
	}

	public record P13<O, A, B, C, D, E, G, H, I, J, K, L, M, N>(List<RecordCodecBuilder<O, ?>> fields) {
		public Built<O> apply(Instance<O> i, F13<A, B, C, D, E, G, H, I, J, K, L, M, N, O> f) {
			return new Built<>(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5], (H) v[6], (I) v[7], (J) v[8], (K) v[9], (L) v[10], (M) v[11], (N) v[12]));
		}
	}

	public record P15<O, A, B, C, D, E, G, H, I, J, K, L, M, N, P, Q>(List<RecordCodecBuilder<O, ?>> fields) {
		public Built<O> apply(Instance<O> i, F15<A, B, C, D, E, G, H, I, J, K, L, M, N, P, Q, O> f) {
			return new Built<>(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5], (H) v[6], (I) v[7], (J) v[8], (K) v[9], (L) v[10], (M) v[11], (N) v[12], (P) v[13], (Q) v[14]));
		}
	}

	public interface F3<A, B, C, R> { R apply(A a, B b, C c); }

	public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

	public interface F5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

	public interface F13<A, B, C, D, E, G, H, I, J, K, L, M, N, R> { R apply(A a, B b, C c, D d, E e, G g, H h, I i, J j, K k, L l, M m, N n); }

	public interface F15<A, B, C, D, E, G, H, I, J, K, L, M, N, P, Q, R> { R apply(A a, B b, C c, D d, E e, G g, H h, I i, J j, K k, L l, M m, N n, P p, Q q); }
}
