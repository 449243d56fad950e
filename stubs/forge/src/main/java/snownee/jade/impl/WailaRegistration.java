// Stand-in for Jade's registration and tooltip machinery, written from the mod's callers.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.config.IPluginConfig;

public class WailaRegistration implements IWailaCommonRegistration, IWailaClientRegistration {
	public final List<Map.Entry<Class<? extends Entity>, IServerDataProvider<EntityAccessor>>> dataProviders = new ArrayList<>();
	public final List<Map.Entry<Class<? extends Entity>, IEntityComponentProvider>> components = new ArrayList<>();

	@Override
	public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> entityClass) { dataProviders.add(Map.entry(entityClass, provider)); }

	@Override
	public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass) { components.add(Map.entry(entityClass, provider)); }

	// What Jade shows when the crosshair rests on the entity: server data first, then each component's lines.
	public List<Component> tooltip(Entity entity) {
		CompoundTag data = new CompoundTag();
		EntityAccessor accessor = new EntityAccessor() {
			public Entity getEntity() { return entity; }

			public CompoundTag getServerData() { return data; }
		};
		// Server data providers run in this same call and their tag goes straight to the
		// components; in Jade they run on the server and the tag reaches the client over the
		// network.
		for (var e : dataProviders) if (e.getKey().isInstance(entity)) e.getValue().appendServerData(data, accessor);
		List<Component> lines = new ArrayList<>();
		IPluginConfig config = new IPluginConfig() {};
		for (var e : components) if (e.getKey().isInstance(entity)) e.getValue().appendTooltip(lines::add, accessor, config);
		return lines;
	}
}
