// Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization.DynamicOps), written from the mod's callers.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
	T createNumeric(Number n);

	T createBoolean(boolean b);

	T createString(String s);

	T createList(Stream<T> values);

	T createLongList(LongStream values);

	/**
	 * Map keys are plain strings here; DataFixerUpper's ops use values of T.
	 */
	T createMap(Map<String, T> map);

	DataResult<Number> getNumberValue(T input);

	default DataResult<Boolean> getBooleanValue(T input) {
		return getNumberValue(input).map(n -> n.byteValue() != 0);
	}

	DataResult<String> getStringValue(T input);

	DataResult<Stream<T>> getStream(T input);

	DataResult<LongStream> getLongStream(T input);

	DataResult<Map<String, T>> getMapValues(T input);
}
