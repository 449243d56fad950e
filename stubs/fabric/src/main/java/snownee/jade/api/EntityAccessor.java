// Stand-in for Jade's EntityAccessor, written from the mod's callers: the looked-at entity and the data its server sent.
package snownee.jade.api;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

public class EntityAccessor {
	private final class_1297 entity;
	private final class_2487 serverData;

	public EntityAccessor(class_1297 entity, class_2487 serverData) {
		this.entity = entity;
		this.serverData = serverData;
	}

	public class_1297 getEntity() { return entity; }

	public class_2487 getServerData() { return serverData; }
}
