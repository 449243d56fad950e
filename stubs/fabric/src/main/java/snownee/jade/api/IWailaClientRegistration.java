// Stand-in for Jade's IWailaClientRegistration, written from the mod's callers: components are stored and build a tooltip.
package snownee.jade.api;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1297;
import snownee.jade.api.config.IPluginConfig;

public class IWailaClientRegistration {
	private final Map<IEntityComponentProvider, Class<? extends class_1297>> entityComponents = new LinkedHashMap<>();

	public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends class_1297> entityClass) {
		entityComponents.put(provider, entityClass);
	}

	/** The client side of a look at an entity: every matching component adds its lines. */
	public ITooltip tooltip(EntityAccessor accessor) {
		ITooltip tooltip = new ITooltip();
		entityComponents.forEach((provider, type) -> {
			if (type.isInstance(accessor.getEntity())) {
				provider.appendTooltip(tooltip, accessor, new IPluginConfig());
			}
		});
		return tooltip;
	}
}
