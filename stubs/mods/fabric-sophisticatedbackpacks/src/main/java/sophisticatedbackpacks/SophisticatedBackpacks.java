// Stand-in for Sophisticated Backpacks' Fabric entrypoint (its two feeding upgrade items), written from the Fabric part's callers.
package sophisticatedbackpacks;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class SophisticatedBackpacks implements ModInitializer {
	@Override
	public void onInitialize() {
		for (String id : new String[] {"feeding_upgrade", "advanced_feeding_upgrade"}) {
			class_2378.method_10230(class_7923.field_41178, new class_2960("sophisticatedbackpacks", id), new class_1792(new class_1792.class_1793().method_7889(1)));
		}
	}
}
