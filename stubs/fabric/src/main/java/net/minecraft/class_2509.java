// Stand-in for Minecraft's NbtOps (intermediary net.minecraft.class_2509), written from the mod's callers.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
	public static final class_2509 field_11560 = new class_2509();

	@Override
	public class_2520 createNumeric(Number n) { return class_2514.of(n); }

	@Override
	public class_2520 createBoolean(boolean b) { return class_2514.of((byte) (b ? 1 : 0)); }

	@Override
	public class_2520 createString(String s) { return class_2519.method_23256(s); }

	@Override
	public class_2520 createList(Stream<class_2520> values) {
		class_2499 list = new class_2499();
		values.forEach(list::add);
		return list;
	}

	@Override
	public class_2520 createLongList(LongStream values) { return new class_2501(values.toArray()); }

	@Override
	public class_2520 createMap(Map<String, class_2520> map) {
		class_2487 c = new class_2487();
		map.forEach(c::method_10566);
		return c;
	}

	@Override
	public DataResult<Number> getNumberValue(class_2520 input) {
		return input instanceof class_2514 n ? DataResult.success(n.method_10702()) : DataResult.error("Not a number: " + input);
	}

	@Override
	public DataResult<String> getStringValue(class_2520 input) {
		return input instanceof class_2519 s ? DataResult.success(s.method_10714()) : DataResult.error("Not a string: " + input);
	}

	@Override
	public DataResult<Stream<class_2520>> getStream(class_2520 input) {
		// Only a list tag gives a stream here; Minecraft's NbtOps also streams the elements of
		// byte, int and long array tags.
		return input instanceof class_2499 l ? DataResult.success(l.stream()) : DataResult.error("Not a list: " + input);
	}

	@Override
	public DataResult<LongStream> getLongStream(class_2520 input) {
		if (input instanceof class_2501 a) return DataResult.success(LongStream.of(a.method_10615()));
		if (input instanceof class_2499 l && l.stream().allMatch(e -> e instanceof class_2514))
			return DataResult.success(l.stream().mapToLong(e -> ((class_2514) e).method_10699()));
		return DataResult.error("Not a long array: " + input);
	}

	@Override
	public DataResult<Map<String, class_2520>> getMapValues(class_2520 input) {
		if (!(input instanceof class_2487 c)) return DataResult.error("Not a map: " + input);
		Map<String, class_2520> map = new LinkedHashMap<>();
		for (String k : c.method_10541()) map.put(k, c.method_10580(k));
		return DataResult.success(map);
	}
}
