// Stand-in for Carry On's CarryOnDataManager (carry data kept on the player), written from the Forge part's callers.
package tschipp.carryon.common.carry;

import net.minecraft.world.entity.player.Player;

public final class CarryOnDataManager {
	private static final String KEY = "CarryOnData";

	private CarryOnDataManager() {
	}

	public static CarryOnData getCarryData(Player player) { return new CarryOnData(player.getPersistentData().m_128469_(KEY)); }

	public static void setCarryData(Player player, CarryOnData data) { player.getPersistentData().m_128365_(KEY, data.save()); }
}
