// Stand-in for Minecraft's ClientWorld (intermediary net.minecraft.class_638), written from the mod's callers.
package net.minecraft;

public class class_638 extends class_1937 {
	public class_638(class_5321<class_1937> key, long seed) {
		super(key, true, seed);
	}

	/** A tracked entity arrives: it takes the server's id. */
	public void method_2942(int id, class_1297 entity) {
		entities.removeIf(e -> e.method_5628() == id);
		entity.id = id;
		entities.add(entity);
	}

	public void method_2945(int id, class_1297.class_5529 reason) {
		class_1297 entity = method_8469(id);
		if (entity != null) entity.method_5650(reason);
		entities.remove(entity);
	}

	public Iterable<class_1297> method_18112() {
		return entities;
	}
}
