// Stand-in for Jade's IWailaCommonRegistration, written from the mod's callers: providers are stored and run for an entity.
package snownee.jade.api;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1297;
import net.minecraft.class_2487;

public class IWailaCommonRegistration {
	private final Map<IServerDataProvider<EntityAccessor>, Class<? extends class_1297>> entityProviders = new LinkedHashMap<>();

	public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends class_1297> entityClass) {
		entityProviders.put(provider, entityClass);
	}

	/** The server side of a look at an entity: every matching provider writes its data. */
	public class_2487 serverData(class_1297 entity) {
		class_2487 data = new class_2487();
		entityProviders.forEach((provider, type) -> {
			if (type.isInstance(entity)) {
				provider.appendServerData(data, new EntityAccessor(entity, data));
			}
		});
		return data;
	}
}
