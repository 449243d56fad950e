// Stand-in for Carry On's mod class (picking entities up with a sneaking empty-handed right click), written from the Forge part's callers.
package tschipp.carryon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;
import tschipp.carryon.events.EntityPickupEvent;

@Mod("carryon")
public final class CarryOn {
	public CarryOn() {
		MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerInteractEvent.EntityInteract.class, CarryOn::onEntityInteract);
	}

	private static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_36341_() || !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_()) return;
		// Any living entity but a player is picked up here, unlike Carry On, which also checks its
		// configured blacklist and other settings.
		if (!(event.getTarget() instanceof LivingEntity target) || target instanceof Player) return;
		CarryOnData data = CarryOnDataManager.getCarryData(player);
		if (data.isCarrying(CarryOnData.CarryType.ENTITY)) return;
		if (MinecraftForge.EVENT_BUS.post(new EntityPickupEvent(player, target))) return;
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
		data.setEntity(target);
		CarryOnDataManager.setCarryData(player, data);
		target.m_146870_();
	}
}
