// Stand-in for Minecraft's DataTracker (intermediary net.minecraft.class_2945), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
	private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
	private final class_1297 entity;
	private final Map<Integer, Object> values = new HashMap<>();

	public class_2945(class_1297 entity) {
		this.entity = entity;
	}

	/** Gives the class its next id: one past the last id of the class, or of its nearest registering superclass. */
	public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
		Integer last = LAST_IDS.get(entityClass);
		for (Class<?> c = entityClass.getSuperclass(); last == null && c != null; c = c.getSuperclass()) last = LAST_IDS.get(c);
		int id = last == null ? 0 : last + 1;
		if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
		LAST_IDS.put(entityClass, id);
		return handler.method_12717(id);
	}

	public <T> void method_12784(class_2940<T> data, T value) {
		if (values.containsKey(data.method_12713())) throw new IllegalArgumentException("Duplicate id value for " + data.method_12713() + " in " + entity + "!");
		values.put(data.method_12713(), value);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> data) {
		if (!values.containsKey(data.method_12713())) throw new IllegalArgumentException("Unknown data id " + data.method_12713() + " in " + entity);
		return (T) values.get(data.method_12713());
	}

	/** Host: what the server sends its client, every value into the client copy's tracker. */
	public void assignTo(class_2945 copy) {
		copy.values.putAll(values);
	}

	public <T> void method_12778(class_2940<T> data, T value) {
		method_12789(data);
		values.put(data.method_12713(), value);
	}
}
